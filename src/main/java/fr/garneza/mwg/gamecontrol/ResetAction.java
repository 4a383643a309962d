package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Same steps as ResetDuplicateAction: game over, then player 0.
 */
class ResetAction extends UiTask {
    ResetAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.onGameOver();
        view.onPlayerChanged(0);
    }

}
