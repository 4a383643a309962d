package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Updates the word score, then shows the presenter's status as it is when the task runs, not
 * when it was built.
 */
class ShowCountTask extends UiTask {
    final GameController presenter;
    final int count;
    final boolean enabled;

    ShowCountTask(GameController presenter, UiHandler handler, Game game, int count, boolean enabled) {
        super(handler, game);
        this.presenter = presenter;
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.setWordScore(count, enabled);
        activity.onStateChanged(presenter.status);
    }
}
