package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Online counterpart of SetWordScoreAction: passes index and enabled to view.setWordScore. The
 * controller is not kept.
 */
class SetWordScoreOnlineAction extends UiTask {
    final int index;
    final boolean enabled;

    SetWordScoreOnlineAction(OnlineGameController controller, UiHandler handler, Game game, int index, boolean enabled) {
        super(handler, game);
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.setWordScore(index, enabled);
    }


}
