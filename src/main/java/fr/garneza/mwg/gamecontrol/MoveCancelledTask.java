package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Refreshes the board and state from the presenter. When showHint is true, the rack tiles are shown
 * again before board zoom is allowed.
 */
class MoveCancelledTask extends UiTask {
    final GameController presenter;
    final boolean showHint;

    MoveCancelledTask(GameController presenter, UiHandler handler, Game game, boolean showHint) {
        super(handler, game);
        this.presenter = presenter;
        this.showHint = showHint;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.showBoard(presenter.game.getBoard());
        activity.onStateChanged(presenter.status);
        if (showHint) {
            activity.showRackTiles();
        }
        activity.allowBoardZoom();
    }
}
