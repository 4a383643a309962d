package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ScoreLogAction extends UiTask {
    final OnlineGameController owner;

    ScoreLogAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.owner = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Passes 4 as in EndTurnAction, then hides the controls after the state refresh.
        view.onPlayerChanged(4);
        view.onStateChanged(owner.getStatus());
        view.onHideControls();
    }

}
