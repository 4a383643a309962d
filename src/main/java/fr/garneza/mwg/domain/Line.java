/*
 * Keeps a run of tiles laid from a start cell in one orientation and turns it into text, filling
 * each wildcard tile with the letter the Board holds at that tile's cell when there is one. Tiles
 * are added with addTile and the start is set with setPosition. getText, countMissingLetters and
 * toTerms walk the tiles in insertion order with an index that findCrossingLetter maps to a board
 * cell.
 */
package fr.garneza.mwg.domain;

import fr.garneza.mwg.utils.AppUtils;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Line {

    private final Orientation orientation;
    private final List<Tile> tiles = new LinkedList<>();
    private int row;
    private int column;
    /**
     * Last built text. addTile clears it, while toString and buildText both store into it, so
     * toString shows whichever text was built last.
     */
    private String cachedText;

    public Line(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        String text = cachedText;
        if (text == null) {
            final StringBuilder sb = new StringBuilder();
            for (final Tile tile : tiles) {
                sb.append(tile.getLetter());
            }
            text = sb.toString();
            cachedText = text;
        }
        return (orientation == Orientation.HORIZONTAL ? "H(" : "V(") + row + "," + column + "): " + text;
    }

    /**
     * Example: tiles A, wildcard, E, with the board giving T at the wildcard cell, yield "ATE", or
     * "A_TE" when markBlanks is set; a wildcard with no board letter keeps its own letter.
     */
    private String buildText(Board board, boolean markBlanks) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        char c;
        for (Tile tile : tiles) {
            if (tile.isWildcard()) {
                Character letter = findCrossingLetter(board, i);
                if (markBlanks) {
                    sb.append('_');
                }
                if (letter != null) {
                    c = letter;
                } else {
                    c = tile.getLetter();
                }
            } else {
                c = tile.getLetter();
            }
            sb.append(c);
            i++;
        }
        return cachedText = sb.toString();
    }

    /**
     * Steps i cells from (row, column), moving the row for HORIZONTAL lines and the column for
     * VERTICAL ones; null means the board has no letter there.
     */
    private Character findCrossingLetter(Board board, int i) {
        AppUtils.checkState(tiles.get(i).isWildcard(), "Tile " + i + " should be a wild card ! (" + this + ")");
        return orientation == Orientation.HORIZONTAL ? board.getWildcardAt(row + i, column) : board.getWildcardAt(row, column + i);
    }

    public void addTile(Tile tile) {
        tiles.add(tile);
        cachedText = null;
    }

    public String getText(Board board) {
        return buildText(board, false);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public int getTileCount() {
        return tiles.size();
    }

    public int countMissingLetters(Board board) {
        int i = 0;
        int missing = 0;
        for (Tile tile : tiles) {
            if (tile.isWildcard() && findCrossingLetter(board, i) == null) {
                missing++;
            }
            i++;
        }
        return missing;
    }

    public void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static Set<MarkedWord> toTerms(Set<Line> linesByPosition, final Board board) {
        Set<MarkedWord> set = new LinkedHashSet<>();
        for (Line line : linesByPosition) {
            set.add(new MarkedWord(line.buildText(board, true)));
        }
        return set;
    }
}
