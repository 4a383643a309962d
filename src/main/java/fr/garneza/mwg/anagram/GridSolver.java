/*
 * Finds the best placements of the player's rack on a 15x15 board by walking a dictionary graph
 * along each line. solve scans every row of a board view, then transposes the view and scans again
 * so that the other direction is covered. For each line, computeSlots works out which letters each
 * empty square next to a tile accepts, given the crossing word it would make. scanColumn then
 * starts a search at each such anchor: fillGap adds letters to the left of the anchor, and search
 * extends to the right. The rack pool, score state and result set are shared fields, changed
 * before each recursive step and restored after it.
 */
package fr.garneza.mwg.anagram;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Orientation;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.SquareBonus;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.solver.DawgGraph;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class GridSolver extends Player {
    /**
     * Largest number of placements kept; when an addition goes past it, the set's last element is
     * dropped.
     */
    private int maxResults = 3;
    /**
     * Placements in the set's own ordering: solve plays the first element, while new scores are
     * compared against the last one, which is also the one evicted.
     */
    private TreeSet results = new TreeSet();
    /**
     * Only every stride-th finished word is considered for results; it must be nonzero because it
     * is the right operand of %.
     */
    private final int stride;
    TileSet alphabet;
    private LetterBag letterPool;
    private ScoreState searchState;
    private TileSequence wordBuilder;
    private BoardView window;
    private DawgGraph dictionary;
    /**
     * Counts every finished word seen during one solve, kept or not; solve resets it to zero.
     */
    private int counter;

    // Letters allowed on each square of the line, with the points of the crossing tiles
    private LetterSlot[] computeSlots(int y) {
        // Index x is the square in line y; null means no cross-word limit, either because the
        // square holds a tile or because no tile touches it, and search then accepts any letter
        // there.
        LetterSlot[] slots = new LetterSlot[15];
        BoardView view = this.window;
        int ordinal = 0;

        for(int x = 0; x < 15; ++x) {
            LetterSlot slot;
            // A slot is built only for an empty square next to a tile.
            if(!view.hasTileAt(x, y) && view.isAdjacent(x, y)) {
                slot = new LetterSlot();
                StringBuilder prefix = new StringBuilder();
                StringBuilder suffix = new StringBuilder();

                int pos;
                // Moves up past the contiguous run of tiles above the square; the while loop then
                // reads that run from top to bottom into prefix.
                for(pos = y - 1; view.hasTileAt(x, pos); --pos) {
                    ;
                }

                while (++pos < y) {
                    prefix.append(view.getLetter(x, pos));
                    slot.score += view.getTile(x, pos).getPoints();
                }

                // Reads the run below into suffix; the loop's update appends each letter after the
                // body has added that tile's points.
                for (pos = y; view.hasTileAt(x, ++pos); suffix.append(view.getLetter(x, pos)))
                    slot.score += view.getTile(x, pos).getPoints();

                // A letter ordinal is allowed only if prefix + letter + suffix is in the
                // dictionary; with prefix A and suffix T, trying R tests ART.
                for (pos = 0; pos < this.alphabet.getTileChars().length; ++pos) {
                    TileSet tileSet = this.alphabet;
                    DawgGraph graph = this.dictionary;
                    String before = prefix.toString();
                    char letter = this.alphabet.getTileByOrdinal(pos).getLetter();
                    if(graph.contains(tileSet.toBytes(before + letter + suffix))) {
                        slot.allowed.set(pos);
                    }
                }
            } else {
                slot = null;
            }

            slots[x] = slot;
        }

        // On an empty board every letter may go on the centre square
        if(view.isEmpty() && y == 7) {
            // It has score 0 and allows the first 26 ordinals, giving the first move an anchor at
            // the centre.
            LetterSlot center = new LetterSlot();

            for (ordinal = 0; ordinal < 26; ++ordinal) {
                center.allowed.set(ordinal);
            }

            slots[7] = center;
        }

        return slots;
    }

    // Walks the dictionary graph along the line, matching board tiles and trying rack letters
    private void search(int _x, int _y, int _node, LetterSlot[] _slots, boolean _had) {
        TileKind _wildcard = TileKind.WILDCARD, _none = TileKind.NONE;
        if (DawgGraph.isLast(_node)) return;
        // _header is the first edge out of _node; sibling edges are read by incrementing the index
        // until one is flagged last or its child index equals its own index.
        int _header = this.dictionary.nodeAt(_node);

        if (this.window.hasTileAt(_x, _y)) {
            Tile _tile = this.window.getTile(_x, _y);
            int _pts = _tile.getPoints();
            // A blank on the board is matched by the code of the letter it stands for, so it
            // follows the same dictionary path as a normal tile.
            byte _rawCode = _tile.isWildcard() ? this.alphabet.getTile(this.window.getLetter(_x, _y)).getCode() : _tile.getCode();

            while (DawgGraph.getChildIndex(_header) != _node) {
                int _child = DawgGraph.getChildIndex(_header);
                if ((byte) (_header & 0x1f) == _rawCode) {
                    // Board tiles go in with the rack flag false and no cross points, and come out
                    // after the recursive call so the shared state is unchanged for the next
                    // sibling.
                    ScoreState.placeTile(this.searchState, _rawCode, _x, _y, false, _pts, 0);
                    this.search(_x + 1, _y, _child, _slots, true);
                    ScoreState.removeTile(this.searchState, _x, _y, false, _pts, 0);
                }
                if (DawgGraph.isLast(_header)) return;
                _header = this.dictionary.nodeAt(++_node);
            }

            // No word is recorded while a tile sits at _x, because the word would run into that
            // tile.
            return;
        }

        // A word is recorded only at an empty square or past the edge, and only after this search
        // added a square, so a bare board prefix is never reported.
        if (DawgGraph.isWord(_header) && _had) {
            ScoreState _state = this.searchState;
            int _left = _x - _state.length;
            // counter is incremented for every finished word before the stride test; the score
            // test is skipped while results still has room.
            if (this.counter++ % this.stride == 0
                    && (this.results.size() < this.maxResults || ScoreState.score(_state) >= ((Placement) this.results.last()).score)) {
                Placement _candidate = new Placement(ScoreState.wordText(_state), ScoreState.score(_state), _state.rackTilesPlaced == 7, _left, _y, Orientation.HORIZONTAL);
                // transposeMove lets the view adapt the horizontal candidate to its current
                // orientation before it is compared.
                this.window.transposeMove(_candidate);
                boolean _newBetter = true;
                Iterator _iter = this.results.iterator();

                // An equal placement that is already kept is replaced only by a strictly higher
                // score; on a tie the candidate is dropped.
                do {
                    if (!_iter.hasNext()) break;
                    Placement _old = (Placement) _iter.next();
                    if (_old.equals(_candidate)) {
                        if (_candidate.score > _old.score) _iter.remove();
                        else _newBetter = false;
                        break;
                    }
                } while (true);

                if (_newBetter) {
                    this.results.add(_candidate);
                    if (this.results.size() > this.maxResults) this.results.remove(this.results.last());
                }
            }
        }

        // At _x == 15 the check above has already recorded a word ending on the last square, but
        // nothing can be placed past it.
        if (_x < 15) {
            while (DawgGraph.getChildIndex(_header) != _node) {
                int _child = DawgGraph.getChildIndex(_header);
                byte _idx = (byte) (_header & 31);
                int _pts = this.alphabet.getTileByOrdinal(_idx).getPoints();

                // A letter is tried only where the cross-word check allows it; a rack copy of the
                // letter is used before a blank, and a blank scores 0.
                if (_slots[_x] == null || _slots[_x].allowed.get(_idx)) {
                    TileKind _type;
                    if (this.letterPool.takeLetter(_idx)) _type = TileKind.LETTER;
                    else if (LetterBag.takeBlank(this.letterPool)) {
                        _type = _wildcard;
                        _pts = 0;
                    }
                    else
                        _type = _none;
                    if (_type != _none) {
                        int _pts2 = 0;
                        // Cross-word points count wherever crossing tiles lie above or below,
                        // even blanks worth 0. Example: crossing tiles worth 3, a 2-point letter
                        // on a letter factor 2 and word factor 1 give (3 + 2*2) * 1 = 7.
                        if (_slots[_x] != null && (this.window.hasTileAt(_x, _y - 1) || this.window.hasTileAt(_x, _y + 1))) {
                            SquareBonus _sb = this.window.getBonus(_x, _y);
                            _pts2 = (_slots[_x].score + _pts * _sb.letterMultiplier) * _sb.wordMultiplier;
                        }

                        // The tile goes in with both point values and comes out only after the
                        // pool has got back exactly what was taken.
                        ScoreState.placeTile(this.searchState, _idx, _x, _y, true, _pts, _pts2);
                        this.search(_x + 1, _y, _child, _slots, true);
                        if (_type == _wildcard) LetterBag.restoreBlank(this.letterPool);
                        else this.letterPool.returnLetter(_idx);
                        ScoreState.removeTile(this.searchState, _x, _y, true, _pts, _pts2);
                    }
                }
                if (DawgGraph.isLast(_header)) break;
                _header = this.dictionary.nodeAt(++_node);
            }
        }
    }

    public GridSolver(String _name, int _stride) {
        super(_name);
        // With a stride of 1, every finished word is considered.
        this.stride = _stride;
    }

    private void scanColumn(int _y, LetterSlot[] _slots) {
        for (int _x = 0; _x < 15; ++_x) {
            if (_slots[_x] != null) {
                int _p = _x - 1;
                int _span = 0;
                // _span counts the free squares with no slot directly left of the anchor, stopping
                // at a tile, another anchor or the edge, so placements that reach an earlier
                // anchor are left to the search started there.
                for (int _prev = _p; _prev >= 0 && !this.window.hasTileAt(_prev, _y) && _slots[_prev] == null; _prev--) ++_span;
                ScoreState.reset(this.searchState);
                // With no free square to the left, any tiles there are walked back to the start of
                // their run and become a fixed prefix.
                if (_span == 0) {
                    while (this.window.hasTileAt(_p, _y)) --_p;

                    TileSequence.clear(this.wordBuilder);
                    while (++_p < _x) {
                        TileSequence.append(this.wordBuilder, this.alphabet.getTile(this.window.getLetter(_p, _y)).getCode(), this.window.getTile(_p, _y).isWildcard());
                    }

                    if (this.wordBuilder.length > 0) {
                        ScoreState.loadWord(this.searchState, this.wordBuilder, _x, _y);
                        try {
                            // The dictionary is walked to the node after the prefix, and search
                            // extends to the right from there; no left extension is tried.
                            this.search(_x, _y, this.dictionary.traverse(this.wordBuilder.letters, this.wordBuilder.length), _slots, false);
                            continue;
                        } catch (IndexOutOfBoundsException _e) {
                            // An index error during the walk is rethrown with the square and the
                            // prefix.
                            throw new RuntimeException("IooBE: col = " + _x + ", raw = " + _y + ", word = \'" + this.wordBuilder + "\'", _e);
                        }
                    }

                    this.fillGap(_x, _y, this.dictionary.getRoot(), 0, _slots);
                } else {
                    // Up to _span rack letters may go in the free squares before the anchor.
                    this.fillGap(_x, _y, this.dictionary.getRoot(), _span, _slots);
                }
            }
        }
    }

    // Searches from the given square, then also with up to _gap rack letters placed before it
    private void fillGap(int _x, int _y, int _n, int _gap, LetterSlot[] _slots) {
        // The start square is derived from how many letters already sit before _x; with two
        // placed, the word starts at _x - 2.
        ScoreState.rescore(this.searchState, _x - this.searchState.length, _y);
        this.search(_x, _y, _n, _slots, false);
        if (_gap > 0) {
            // Each edge out of _n adds one more letter on the left before a recursive call that
            // searches again with the longer prefix; choosing C and then A from the root tries CA
            // on the two squares before _x.
            while (true) {
                int _header = this.dictionary.nodeAt(_n);
                int _child = DawgGraph.getChildIndex(_header);
                byte _ltr = (byte) (_header & 0x1f);
                // A child index equal to the entry's own index marks a node with no edges.
                if (_child == _n) {
                    return;
                }

                int _pts = this.alphabet.getTileByOrdinal(_ltr).getPoints();

                ScoreState _state;
                int _x_1;
                if (this.letterPool.takeLetter(_ltr)) {
                    _x_1 = _x - 1;
                    ScoreState.placeTile(this.searchState, _ltr, _x_1, _y, true, _pts, 0);
                    this.fillGap(_x, _y, _child, _gap - 1, _slots);
                    this.letterPool.returnLetter(_ltr);
                    _state = this.searchState;
                    ScoreState.removeTile(_state, _x_1, _y, true, _pts, 0);
                } else if (LetterBag.takeBlank(this.letterPool)) {
                    _x_1 = _x - 1;
                    ScoreState.placeTile(this.searchState, _ltr, _x_1, _y, true, 0, 0);
                    this.fillGap(_x, _y, _child, _gap - 1, _slots);
                    LetterBag.restoreBlank(this.letterPool);
                    _state = this.searchState;
                    // _pts is zeroed so that removal subtracts the same 0 points that placeTile
                    // added for the blank.
                    _pts = 0;
                    ScoreState.removeTile(_state, _x_1, _y, true, _pts, 0);
                }

                // An edge the rack cannot supply, either as a letter or as a blank, is skipped.
                if (DawgGraph.isLast(_header)) return;
                ++_n;
            }
        }
    }

    public void setMaxResults(int _max) {
        this.maxResults = _max;
    }

    public int getStride() {
        return this.stride;
    }

    /**
     * Returns the live set, which the next solve clears and refills.
     */
    public Set getResults() {
        return this.results;
    }

    public Placement solve(Board _board, DawgGraph _dawg, TileSet _alphabet) {
        // Results, counter, rack pool and board view are renewed on each call, while the score
        // state and word buffer objects are reused.
        this.results.clear();
        this.alphabet = _alphabet;
        this.letterPool = new LetterBag(this, this.getRack(), null);
        this.counter = 0;
        if (this.searchState == null) this.searchState = new ScoreState(this, null);
        if (this.wordBuilder == null) this.wordBuilder = new TileSequence(this);
        this.dictionary = _dawg;

        this.window = new BoardView(_board);
        // The score state has to be pointed at the current view, here and again after the
        // transpose.
        this.searchState.setBoardView(this.window);

        LetterSlot[] slots;
        int line;

        for (line = 0; line < 15; ++line) {
            slots = this.computeSlots(line);
            this.scanColumn(line, slots);
        }

        // Second pass on the transposed board covers the other direction
        this.window.transpose();
        this.searchState.setBoardView(this.window);

        for (line = 0; line < 15; ++line) {
            slots = this.computeSlots(line);
            this.scanColumn(line, slots);
        }
        if (!this.results.isEmpty()) {
            // Playing the result changes _board; null means no placement was found.
            Placement _res = (Placement) this.results.first();
            _board.placeWord(_res);
            return _res;
        }
        return null;
    }
}
