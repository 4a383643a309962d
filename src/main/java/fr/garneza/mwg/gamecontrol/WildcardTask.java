/*
 * Opens an overlay layer asking which letter a wildcard stands for, starting the puzzle from the
 * line's current text on the board. The keyboard offers every tile character of the presenter
 * game's letter set. When a typed character is accepted, the board's wildcards on that line are
 * assigned from the overlay's letters, PROPOSE_MOVE is dispatched and the layer is popped after
 * 250 ms.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.Line;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

class WildcardTask extends UiTask {
    final GameController presenter;
    final Line line;
    final Board board;

    WildcardTask(GameController presenter, UiHandler handler, Game game, Line line, Board board) {
        super(handler, game);
        this.presenter = presenter;
        this.line = line;
        this.board = board;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        ui.pushLayer();
        // Dismissing sends CANCEL_MOVE with showRackTiles true.
        ui.setDismissListener(v -> presenter.dispatch(GameEvent2.cancelMove(true)));
        ui.setTitleRes(R.string.wildcard);
        ui.addTextRes(R.string.wildcard_which_letter);
        ui.startWordPuzzle(line.getText(board));

        final Board b = board;
        final Line l = line;
        final String allLetters = new String(presenter.game.getLetterSet().getTileChars());
        ui.addKeyboard(allLetters, v -> {
            if (v != null && v.getTag() instanceof Tile) {
                // addCharacter's result gates the rest: a tap it rejects changes nothing, so a
                // move is proposed only when it returns true.
                if (ui.addCharacter(((Tile) v.getTag()).getLetter())) {
                    b.assignWildcards(l, ui.getLetters());
                    presenter.dispatch(GameEvent2.proposeMove());
                    ui.popDelayed(250);
                }
            }
        });
        ui.showLayer();
    }
}
