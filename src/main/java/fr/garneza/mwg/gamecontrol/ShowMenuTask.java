package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Ends any drag and shows the rack. The presenter argument is unused.
 */
class ShowMenuTask extends UiTask {
    ShowMenuTask(ClassicGameController presenter, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.endDrags();
        activity.setRackVisibility(View.VISIBLE);
    }
}
