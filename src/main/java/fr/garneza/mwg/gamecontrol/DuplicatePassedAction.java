package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class DuplicatePassedAction extends UiTask {
    final DuplicateGameController outer;

    DuplicatePassedAction(DuplicateGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.outer = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Hides the rack as EndTurnAction does, then refreshes state without allowing board zoom.
        view.setRackVisibility(View.INVISIBLE);
        view.onStateChanged(outer.getStatus());
    }

}
