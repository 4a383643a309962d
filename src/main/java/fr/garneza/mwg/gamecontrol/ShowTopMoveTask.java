/*
 * Draws the given board and labels one move: the status shows moveIndex plus one, so index 0
 * appears as "1", along with whether the move uses all tiles. The move info fills the player_move
 * string with "Top", the move's letters expanded by player's letter set, and the score.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

class ShowTopMoveTask extends UiTask {
    final ClassicGameController presenter;
    final Board board;
    final int moveIndex;
    final Placement move;
    final Game player;

    ShowTopMoveTask(ClassicGameController presenter, UiHandler handler, Game game, Board board, int moveIndex, Placement move, Game player) {
        super(handler, game);
        this.presenter = presenter;
        this.board = board;
        this.moveIndex = moveIndex;
        this.move = move;
        this.player = player;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.showBoard(board);
        activity.showStatus(Integer.toString(moveIndex + 1), move.usesAllTiles);
        activity.showMoveInfo(player.getLanguage(), presenter.context.getString(R.string.player_move,
                "Top", player.getLetterSet().expandDigits(move.getLetters()), move.score));
    }
}
