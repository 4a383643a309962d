package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class EndTurnAction extends UiTask {
    final DuplicateGameController outer;

    EndTurnAction(DuplicateGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.outer = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Passes 4 to onPlayerChanged, the same value as ScoreResetAction, ScoreLogAction and
        // TimeElapsedAction.
        view.onPlayerChanged(4);
        view.onStateChanged(outer.getStatus());
        view.onShowHelp();
    }

}
