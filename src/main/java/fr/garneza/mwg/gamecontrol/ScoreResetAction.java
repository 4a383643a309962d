package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ScoreResetAction extends UiTask {
    final DuplicateGameController outer;

    ScoreResetAction(DuplicateGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.outer = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Passes 4 as in EndTurnAction, then refreshes state without showing help.
        view.onPlayerChanged(4);
        view.onStateChanged(outer.getStatus());
    }

}
