package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class PostingMoveAction extends UiTask {
    final OnlineGameController owner;

    PostingMoveAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.owner = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Hides the rack as EndTurnAction does, then disables the board after the state refresh.
        view.setRackVisibility(View.INVISIBLE);
        view.onStateChanged(owner.getStatus());
        view.disableBoard();
    }

}
