/*
 * Builds a fixed game position for display: two named players with preset racks, and two crossing
 * words laid and scored on successive turns. At the end, every rack is replaced by the same seven
 * tiles. Everything happens in the constructor, and order matters, since each scoreWords call uses
 * the board as it stands and nextTurn then moves the turn on.
 */
package fr.garneza.mwg.domain;

import android.content.Context;

import java.util.List;

/**
 * Game displayed as a demo.
 */
public class DemoGame extends ClassicGame {
    public DemoGame(Context context, String dictionary) {
        super(context, dictionary);

        // create the players
        enabled = false;
        // Players are added before any tile is laid, because nextTurn cycles through the player
        // list and fails if it is empty.
        addDemoPlayer("Bob", "ANDROID");
        addDemoPlayer("Martin", "WORABCD");

        // setup the board
        Board board = getBoard();
        board.setTile(7, 4, getLetterSet().getTile('A'));
        board.setTile(7, 5, getLetterSet().getTile('N'));
        board.setTile(7, 6, getLetterSet().getTile('D'));
        board.setTile(7, 7, getLetterSet().getTile('R'));
        board.setTile(7, 8, getLetterSet().getTile('O'));
        board.setTile(7, 9, getLetterSet().getTile('I'));
        board.setTile(7, 10, getLetterSet().getTile('D'));
        scoreWords(board.findWords());
        nextTurn();
        // These three tiles cross the first word at (7, 7), reusing its R so the new word reads W,
        // O, R, D.
        board.setTile(5, 7, getLetterSet().getTile('W'));
        board.setTile(6, 7, getLetterSet().getTile('O'));
        board.setTile(8, 7, getLetterSet().getTile('D'));
        scoreWords(board.findWords());
        nextTurn();

        // reload the racks of all players with the same 7 tiles
        for (Player player : (List<Player>) getPlayers()) {
            Rack rack = player.getRack();
            rack.clear();
            rack.addTile(getLetterSet().getTile('G'));
            rack.addTile(getLetterSet().getTile('A'));
            rack.addTile(getLetterSet().getTile('M'));
            rack.addTile(getLetterSet().getTile('E'));
            rack.addTile(getLetterSet().getTile('T'));
            rack.addTile(getLetterSet().getTile('W'));
            rack.addTile(getLetterSet().blankTile);
        }
    }

    private void addDemoPlayer(String name, String letters) {
        Player player = new Player(name);
        this.addPlayer(player);
        Rack rack = player.getRack();
        // Cleared first so the rack holds exactly one tile per given character, whatever addPlayer
        // left in it.
        rack.clear();
        for (Character ch : letters.toCharArray()) {
            rack.addTile(getLetterSet().getTile(ch));
        }
    }
}
