/*
 * Builds boards and games directly with the shipped English dictionary, places tiles on them and
 * checks the results against sums written out letter by letter. The tests cover bonus squares, the
 * 49-point bonus for using seven tiles, end-of-game bonuses, JSON save and load, the first-move
 * and contact rules of BoardView, wildcard letters and the scoring of anagrams. The static helpers
 * setRack and place fill a rack or write tiles onto the board without going through a rack;
 * DuplicateGameTest uses place as well. Tiles written by place count as the move being scored
 * until collectCommitted fixes them on the board.
 */
package fr.garneza.mwg.domain;

import static fr.garneza.mwg.domain.Orientation.HORIZONTAL;
import static fr.garneza.mwg.domain.Orientation.VERTICAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.garneza.mwg.anagram.AnagramFinder;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.view.BoardView;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Classic games with the shipped English dictionary, and the board's scoring and placing rules. */
@RunWith(OnlineTestRunner.class)
public class ClassicGameTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the rack first, then adds one tile per letter in the order given.
     */
    static void setRack(Player player, TileSet set, String letters) {
        player.getRack().clear();
        for (Tile tile : set.toTileList(letters)) {
            player.getRack().addTile(tile);
        }
    }

    /**
     * Writes tiles from (col, row) rightward or downward; each tile comes from the tile set, not
     * from a player's rack.
     */
    static void place(Board board, TileSet set, int col, int row, Orientation orientation, String letters) {
        for (int i = 0; i < letters.length(); i++) {
            Tile tile = set.getTile(letters.charAt(i));
            if (orientation == HORIZONTAL) board.setTile(col + i, row, tile);
            else board.setTile(col, row + i, tile);
        }
    }

    private ClassicGame newGame() {
        // Ann plays first, then Bob, in the order they are added.
        ClassicGame game = new ClassicGame(context, Dictionary.EN_TWL.code);
        game.addPlayer(new Player("Ann"));
        game.addPlayer(new Player("Bob"));
        return game;
    }

    @Test
    public void savedGameIsLoadedAndAMoveCheckedAgainstTheDictionaryIsScored() {
        ClassicGame game = newGame();
        TileSet set = game.getLetterSet();
        Player first = game.getPlayers().get(0);
        Player second = game.getPlayers().get(1);
        // Each rack is padded to seven tiles with letters that are not played.
        setRack(first, set, "CATEEEE");
        setRack(second, set, "ASKIIII");
        // CAT lies on row 7 at columns 6 to 8, covering the centre square.
        place(game.getBoard(), set, 6, 7, HORIZONTAL, "CAT");
        // C, A and T count 3, 1 and 1, with no multiplier under them.
        assertEquals(3 + 1 + 1, game.score(game.getBoard().findWords()));
        // Passes the turn to Bob before the game is saved.
        game.nextTurn();

        // The loaded game resumes on Bob's turn with his rack unchanged.
        Game loaded = Game.load(context, game.toJson(), null);
        Player player = loaded.getCurrentPlayer();
        assertEquals(second.getName(), player.getName());
        assertEquals("ASKIIII", player.getRack().tilesString());
        Board board = loaded.getBoard();
        // ASK down column 9; its S on a double-letter square also ends CAT.
        place(board, loaded.getLetterSet(), 9, 6, VERTICAL, "ASK");
        DictionaryLoader dictionary = loaded.getDictionaryFile();
        List<String> words = new ArrayList<>();
        for (Line line : board.findWords()) {
            words.add(line.getText(board));
            // Every word the move forms is checked against the loaded game's dictionary file.
            assertTrue(dictionary.checkBytes(loaded.getLetterSet().toBytes(line.getText(board))));
        }
        // The new word comes first, then the extended one.
        assertEquals(List.of("ASK", "CATS"), words);
        assertFalse(dictionary.checkBytes(loaded.getLetterSet().toBytes("CATK")));

        // ASK is A 1, S 1 doubled to 2, K 5, giving 8; CATS is 3 + 1 + 1 + 2 = 7. The doubled S
        // counts in both words, so the move scores 15.
        assertEquals((1 + 1 * 2 + 5) + (3 + 1 + 1 + 1 * 2), loaded.score(board.findWords()));
        assertEquals(15, player.getScore());
        // Scoring removes the played A, S and K from the rack.
        assertEquals("IIII", player.getRack().tilesString());
        // The loaded game's history starts with this move's 15 points.
        assertEquals(15, loaded.getHistory().get(0).points);
    }

    @Test
    public void bonusSquaresCountOnlyUnderTheTilesOfTheMove() {
        TileSet set = new TileSet(Language.EN);
        Board board = new Board(set);
        // Q on a triple-word square, Z on a double-letter square.
        place(board, set, 0, 3, HORIZONTAL, "QUARTZ");
        // QUARTZ sits at columns 0 to 5 of row 3: (10 + 1 + 1 + 1 + 1 + 20) × 3 = 102.
        assertEquals((10 + 1 + 1 + 1 + 1 + 10 * 2) * 3, board.score(board.findWords()));
        // Fixes QUARTZ on the board, so its squares no longer give their bonuses.
        board.collectCommitted();
        // OO goes down column 5 under the Z, forming ZOO.
        place(board, set, 5, 4, VERTICAL, "OO");
        // ZOO is 10 + 1 + 1 = 12, since the Z's double-letter square has already been used.
        assertEquals(10 + 1 + 1, board.score(board.findWords()));
    }

    @Test
    public void playingSevenTilesAddsFortyNine() {
        TileSet set = new TileSet(Language.EN);
        Board board = new Board(set);
        place(board, set, 4, 7, HORIZONTAL, "READING");
        // READING across columns 4 to 10 of row 7: R 1, E 2, A 1, D 2, I 1, N 2, G 2, which makes
        // 11, plus 49 for seven tiles: 60.
        assertEquals((1 + 1 * 2 + 1 + 2 + 1 + 1 * 2 + 2) + 49, board.score(board.findWords()));
    }

    @Test
    public void firstWordCoversTheCentreAndLaterOnesTouchTheBoard() {
        TileSet set = new TileSet(Language.EN);
        Board board = new Board(set);
        // A 450-pixel board over 15 columns gives 30-pixel cells, and canPlace takes pixel
        // positions.
        BoardView view = new BoardView(context, null, 450);
        view.setBoard(board);
        view.layout(0, 0, 450, 450);
        PlacedWord word = new PlacedWord(view);
        word.setTiles(set.toTileList("CAT").toArray(new Tile[0]), "CAT");
        int cell = 450 / 15;

        // Starting at column 8, CAT spans columns 8 to 10 and misses the centre square.
        assertFalse(view.canPlace(8 * cell, 7 * cell, word));
        // Starting at column 5, CAT spans columns 5 to 7 and covers the centre square.
        assertTrue(view.canPlace(5 * cell, 7 * cell, word));
        place(board, set, 6, 7, HORIZONTAL, "CAT");
        board.collectCommitted();
        // Far from the placed CAT, the word touches nothing.
        assertFalse(view.canPlace(3 * cell, 3 * cell, word));
        // Columns 7 to 9 of row 7 are partly taken by the placed A and T.
        assertFalse(view.canPlace(7 * cell, 7 * cell, word));
        // Row 6, columns 8 to 10, sits just above the T at (8, 7) and so touches it.
        assertTrue(view.canPlace(8 * cell, 6 * cell, word));
        // A lone tile away from the others forms no word, so the move has nothing to check.
        board.setTile(1, 1, set.getTile('A'));
        assertTrue(board.findWords().isEmpty());
    }

    @Test
    public void emptyingTheLastRackEndsTheGameAndWinsTheOtherRacks() {
        ClassicGame game = newGame();
        TileSet set = game.getLetterSet();
        Player first = game.getPlayers().get(0);
        Player second = game.getPlayers().get(1);
        setRack(first, set, "AT");
        setRack(second, set, "QZ");
        game.getBag().getTiles().clear();
        place(game.getBoard(), set, 7, 7, HORIZONTAL, "AT");
        game.score(game.getBoard().findWords());
        game.nextTurn();

        assertTrue(game.isFinished());
        // A 1 + T 1 = 2.
        assertEquals(2, first.getScore());
        // Ann gains the value of Bob's remaining QZ, 10 + 10, and Bob loses the same 20.
        assertEquals(20, first.getBonus());
        assertEquals(-20, second.getBonus());
    }

    @Test
    public void twoPassesPerPlayerEndTheGameAndEveryRackLosesItsPoints() {
        ClassicGame game = newGame();
        Player first = game.getPlayers().get(0);
        Player second = game.getPlayers().get(1);
        // Three turns without a move are not enough to end the game; the fourth gives each player
        // two passes.
        for (int i = 0; i < 3; i++) {
            game.nextTurn();
        }
        assertFalse(game.isFinished());
        game.nextTurn();

        assertTrue(game.isFinished());
        // Each player loses the value of their own rack.
        assertEquals(-first.getRack().getScore(), first.getBonus());
        assertEquals(-second.getRack().getScore(), second.getBonus());
    }

    @Test
    public void aClearedBoardForgetsTheLettersOfItsBlanks() {
        TileSet set = new TileSet(Language.EN);
        Board board = new Board(set);
        // The underscore places a blank tile after the A.
        place(board, set, 7, 7, HORIZONTAL, "A_");
        // Gives the blank the letter T in the only word found.
        board.assignWildcards(board.findWords().iterator().next(), 'T');
        board.clear();
        place(board, set, 7, 7, HORIZONTAL, "AT");
        // Saved and read back, the T is still a T, not a blank.
        assertEquals('T', Board.fromJson(board.toJson(), set).getTile(8, 7).getLetter());
    }

    @Test
    public void anAnagramThroughAForeignTileCountsTheSevenTileBonusOnce() {
        TileSet set = new TileSet(Language.EN);
        AnagramFinder finder = new AnagramFinder(
                new DictionaryLoader(context, Dictionary.EN_TWL).getEngine(), set);
        finder.setTiles(set.toTileList("READING"));
        // The argument 1 allows one foreign tile, which lets READING become READINGS.
        for (Object found : finder.findAnagrams(1)) {
            Word word = (Word) found;
            if (word.getLetters().equals("READINGS")) {
                // R 1, E 1, A 1, D 2, I 1, N 1, G 2, S 1 makes 10, and the 49-point bonus is added
                // only once: 59.
                assertEquals(1 + 1 + 1 + 2 + 1 + 1 + 2 + 1 + 49, word.score);
                return;
            }
        }
        throw new AssertionError("READINGS not found");
    }

    @Test
    public void theListSummaryOfASavedGameShowsItsBag() {
        ClassicGame game = newGame();
        // The status wraps the game's JSON with the NO_MOVE state.
        String status = new GameStatus(game.toJson(), GameState.NO_MOVE, "").toJson(context);
        GameSnapshot snapshot = GameSnapshot.fromState(game.toSnapshot(status), false);
        // The snapshot keeps the bag exactly as the game serializes it.
        assertEquals(game.getBag().toJson(), snapshot.bag);
    }

    @Test
    public void aWordDraggedWithAnEmptySlotIsWrittenWithAGap() {
        PlacedWord word = new PlacedWord(new BoardView(context, null, 450));
        TileSet set = new TileSet(Language.EN);
        word.setTiles(new Tile[] {set.getTile('C'), null, set.getTile('T')}, "fromBoard");
        // An empty slot in a dragged word is written as a space.
        assertEquals("C T", word.toString());
    }

    @Test
    public void demoGamePlaysAndroidThenWord() {
        // The demo game has already played its two moves when it is created.
        DemoGame game = new DemoGame(context, Dictionary.EN_TWL.code);
        Player bob = game.getPlayers().get(0);
        Player martin = game.getPlayers().get(1);
        assertEquals("Bob", bob.getName());
        // ANDROID: N and I on double-letter squares, seven tiles.
        assertEquals((1 + 1 * 2 + 2 + 1 + 1 + 1 * 2 + 2) + 49, bob.getScore());
        // WORD: W on a double-letter square, R already on the board.
        assertEquals(4 * 2 + 1 + 1 + 2, martin.getScore());
        // After the two demo moves it is Bob's turn again.
        assertSame(bob, game.getCurrentPlayer());
    }
}
