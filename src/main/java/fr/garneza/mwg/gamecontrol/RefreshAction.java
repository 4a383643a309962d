package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Only asks the view to refresh the online scores. The controller argument is not kept.
 */
class RefreshAction extends UiTask {
    RefreshAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.refreshOnlineScores();
    }

}
