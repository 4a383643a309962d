package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Shows message in the move info area in the presenter game's language, then sets the turn and
 * player 0 and calls onRestart.
 */
class ShowMessageTask extends UiTask {
    final GameController presenter;
    final String message;

    ShowMessageTask(GameController presenter, UiHandler handler, Game game, String message) {
        super(handler, game);
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.showMoveInfo(presenter.game.getLanguage(), this.message);
        activity.onTurnChanged(true, true);
        activity.onPlayerChanged(0);
        activity.clearBoardPreview();
    }
}
