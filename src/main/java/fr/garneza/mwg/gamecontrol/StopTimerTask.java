/*
 * Hides the progress bar; the GameTimer argument is not kept, since the countdown itself is
 * cancelled in GameTimer.stop.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class StopTimerTask extends UiTask {
    StopTimerTask(GameTimer timer, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.hideProgressBar();
    }
}
