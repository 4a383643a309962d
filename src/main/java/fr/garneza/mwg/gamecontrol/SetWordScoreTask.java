package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Updates only the word score and its validity. Unlike ShowCountTask, it does not refresh the state,
 * and the presenter is not stored.
 */
class SetWordScoreTask extends UiTask {
    final int count;
    final boolean enabled;

    SetWordScoreTask(ClassicGameController presenter, UiHandler handler, Game game, int count, boolean enabled) {
        super(handler, game);
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.setWordScore(count, enabled);
    }
}
