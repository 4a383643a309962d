package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Shows message in the move info area in the presenter game's language, then shows the players and
 * the rack and zooms out the board.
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
        activity.showPlayers(true, true);
        activity.setRackVisibility(View.VISIBLE);
        activity.zoomOutBoard();
    }
}
