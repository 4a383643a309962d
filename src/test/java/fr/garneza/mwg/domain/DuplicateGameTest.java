/*
 * Plays a duplicate round between two players from a bag filled so the round rack is known in
 * advance. Each player's move is scored against that shared rack and then cleared from the board.
 * The top move is then solved by GridSolver on the top board and played onto the real board, and
 * the game records it in its history with player index -1. Once the top move is played, every
 * player's rack is refilled, while each player keeps only their own points.
 */
package fr.garneza.mwg.domain;

import static fr.garneza.mwg.domain.Orientation.HORIZONTAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A duplicate round: one rack for every player, then the top move is played on the board. */
@RunWith(OnlineTestRunner.class)
public class DuplicateGameTest {

    @Test
    public void everyPlayerGetsTheRoundRackAndTheTopMoveIsPlayedForAll() {
        DuplicateGame game = new DuplicateGame(RuntimeEnvironment.getApplication(), Dictionary.EN_TWL.code);
        Player ann = new Player("Ann");
        Player bob = new Player("Bob");
        game.addPlayer(ann);
        game.addPlayer(bob);
        TileSet set = game.getLetterSet();
        List<Tile> bag = game.getBag().getTiles();
        bag.clear();
        // The first seven tiles, CATSDO and a blank, become the round rack; the E tiles remain for
        // refills.
        bag.addAll(set.toTileList("CATSDO_EEEEEEE"));
        game.start();
        // The blank appears as a space in the rack string.
        assertEquals("CATSDO ", ann.getRack().tilesString());

        Board board = game.getBoard();
        ClassicGameTest.place(board, set, 6, 7, HORIZONTAL, "CAT");
        // CAT: 3 + 1 + 1 = 5.
        assertEquals(3 + 1 + 1, game.score(board.findWords()));
        // In a duplicate round, scoring a move leaves the rack full.
        assertEquals(7, ann.getRack().size());
        // Ann's tiles must be cleared before Bob plays on the same board.
        board.clearUncommitted();
        game.nextTurn();
        assertSame(bob, game.getCurrentPlayer());
        assertEquals("CATSDO ", bob.getRack().tilesString());
        // Bob's move, with a blank, is still on the board when the top move is played over it.
        board.placeWord(new Placement("CA_T", 0, false, 6, 7, HORIZONTAL));
        // C 3 + A 1 + blank T 0 = 4.
        assertEquals(3 + 1 + 0, game.score(board.findWords()));

        GridSolver top = game.getTopPlayer();
        // The top move is solved on the top board with the dictionary's engine.
        Placement move = top.solve(game.getTopBoard(), game.getDictionaryFile().getEngine(), set);
        // The first move covers the centre.
        int[] first = {move.column, move.row};
        // along is 0 for a horizontal move, where the column varies and the row stays fixed, and 1
        // for a vertical move. Example: a horizontal move at column 5 of length 4 has row 7 and
        // spans columns 5 to 8, covering column 7.
        int along = move.orientation == HORIZONTAL ? 0 : 1;
        assertEquals(7, first[1 - along]);
        assertTrue(first[along] <= 7 && first[along] + move.length > 7);
        game.playTopBoard();
        // The top player's total is the score of the moves it played.
        assertEquals(move.score, top.getScore());
        // The history entry of the top move has player index -1, which belongs to no player.
        assertEquals(-1, game.getHistory().get(0).playerIndex);
        assertEquals(move.score, game.getHistory().get(0).points);
        // Bob's uncommitted tiles are replaced, and the board now matches the top board cell by
        // cell.
        assertEquals(game.getTopBoard().serializeCells(), board.serializeCells());

        board.clearUncommitted();
        game.nextTurn();
        assertSame(ann, game.getCurrentPlayer());
        // The expected rack is the round rack minus each tile of the top move, with a blank
        // removed as a space, plus one E from the bag per tile used.
        StringBuilder left = new StringBuilder("CATSDO ");
        for (int i = 0; i < move.size(); i++) {
            char c = move.markAt(i) == TileMark.WILDCARD ? ' ' : move.letterAt(i);
            left.deleteCharAt(left.indexOf(String.valueOf(c)));
        }
        assertEquals(left + "E".repeat(move.length), ann.getRack().tilesString());
        // The players keep the points of their own moves, 5 and 4, not the top score.
        assertEquals(5, ann.getScore());
        assertEquals(4, bob.getScore());

        // the next round's top move adds to the top total
        Placement second = top.solve(game.getTopBoard(), game.getDictionaryFile().getEngine(), set);
        game.playTopBoard();
        assertEquals(move.score + second.score, top.getScore());
    }
}
