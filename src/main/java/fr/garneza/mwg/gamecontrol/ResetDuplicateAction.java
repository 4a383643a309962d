package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Same steps as ResetAction: game over, then player 0.
 */
class ResetDuplicateAction extends UiTask {
    ResetDuplicateAction(DuplicateGameController controller, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.onGameOver();
        view.onPlayerChanged(0);
    }

}
