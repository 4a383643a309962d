/*
 * UI task for a duplicate game whose time limit has run out. It replaces the overlay with a single
 * layer that has the time-elapsed title, text and a confirm button, then ends the drags, shows the
 * final board and hides the rack.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

class TimeElapsedAction extends UiTask {
    final DuplicateGame game7;
    final DuplicateGameController outer;

    TimeElapsedAction(DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame game7) {
        super(handler, game);
        this.outer = controller;
        this.game7 = game7;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Clearing first keeps the time-elapsed layer from being stacked on top of earlier layers.
        overlay.clearAllLayers();
        overlay.pushLayer();
        overlay.showConfirmButton();
        overlay.setTitleRes(R.string.time_elapsed_time);
        overlay.addTextRes(R.string.time_elapsed_time_text);
        overlay.showLayer();
        // The progress bar is hidden before the drags end and the final board shows.
        view.hideProgressBar();
        view.endDrags();
        view.onStateChanged(outer.getStatus());
        view.showBoard(game7.getBoard());
        view.setRackVisibility(View.INVISIBLE);
    }

}
