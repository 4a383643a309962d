package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * UI task that passes the word score and its validity to the view. The controller argument is not
 * kept.
 */
class SetWordScoreAction extends UiTask {
    final int index;
    final boolean enabled;

    SetWordScoreAction(DuplicateGameController controller, UiHandler handler, Game game, int index, boolean enabled) {
        super(handler, game);
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.setWordScore(index, enabled);
    }

}
