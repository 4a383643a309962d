/*
 * Shows its notice as the only overlay layer, with just a confirm button. The presenter's status
 * is read at run time, and the best-move counts are shown only if state was BEST_MOVES_SHOWN when
 * the task was built. The move info and board come from shownGame, and the rack tiles are restored
 * while the rack itself stays hidden.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Ends a timed game: shows a time-elapsed notice, ends any drag and redraws from shownGame.
 */
class TimeElapsedTask extends UiTask {

    final ClassicGameController presenter;
    final GameState state;
    final Game shownGame;

    TimeElapsedTask(ClassicGameController presenter, UiHandler handler, Game game, GameState state, Game shownGame) {
        super(handler, game);
        this.presenter = presenter;
        this.state = state;
        this.shownGame = shownGame;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        // Layers are cleared before the notice layer is pushed, so the notice is built on an empty
        // stack.
        ui.clearAllLayers();
        ui.pushLayer();
        ui.showConfirmButton();
        ui.setTitleRes(R.string.time_elapsed_time);
        ui.addTextRes(R.string.time_elapsed_time_text);
        ui.showLayer();
        activity.hideProgressBar();
        activity.endDrags();
        activity.onStateChanged(presenter.getStatus());
        if(this.state == GameState.BEST_MOVES_SHOWN) {
            activity.showStatus(presenter.helper.getNumberOfBestMoves(),
                    presenter.helper.hasTopMove());
        }
        activity.showMoveInfo(shownGame.getLanguage(), presenter.getMessage());
        activity.showBoard(shownGame.getBoard());
        // Tiles are shown again before the rack is made invisible, so the rack keeps its tiles
        // while hidden.
        activity.showRackTiles();
        activity.setRackVisibility(View.INVISIBLE);
    }
}
