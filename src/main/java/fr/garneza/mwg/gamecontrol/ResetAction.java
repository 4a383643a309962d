package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Same steps as ResetDuplicateAction: end the drags, then show the rack.
 */
class ResetAction extends UiTask {
    ResetAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.endDrags();
        view.setRackVisibility(View.VISIBLE);
    }

}
