/*
 * Pushes the presenter's status to the view, reading it when the task runs rather than when it is
 * posted, and only while game is still current.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class GameFinishedTask extends UiTask {
    final GameController presenter;

    GameFinishedTask(GameController presenter, UiHandler handler, Game game) {
        super(handler, game);
        this.presenter = presenter;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.onStateChanged(presenter.getStatus());
    }
}
