package fr.garneza.mwg.anagram;

import static fr.garneza.mwg.domain.Orientation.HORIZONTAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The computer's move search on the shipped English dictionary. */
@RunWith(OnlineTestRunner.class)
public class GridSolverTest {

    @Test
    public void crossWordMayRunThroughABlankOnTheBoard() {
        DictionaryLoader dictionary = new DictionaryLoader(RuntimeEnvironment.getApplication(), Dictionary.EN_TWL);
        TileSet set = new TileSet(Language.EN);
        Board board = new Board(set);
        // CAT across the centre, its A a blank.
        board.placeWord(new Placement("C_AT", 0, false, 6, 7, HORIZONTAL));
        board.collectCommitted();
        GridSolver solver = new GridSolver("Top", 1);
        solver.setMaxResults(99);
        for (Tile tile : set.toTileList("TO")) {
            solver.getRack().addTile(tile);
        }
        solver.solve(board, dictionary.getEngine(), set);

        // TO under AT forms AT (through the blank) and TO downwards.
        Placement found = null;
        for (Object result : solver.getResults()) {
            Placement move = (Placement) result;
            if (move.orientation == HORIZONTAL && move.row == 8 && move.column == 7 && move.getLetters().equals("TO")) {
                found = move;
            }
        }
        assertNotNull(found);

        // Its score counts AT, blank included, as the board scores it: 7, not 6.
        board.clearUncommitted();
        board.placeWord(found);
        assertEquals(board.score(board.findWords()), found.score);
    }
}
