/*
 * Hides the progress bar when run; the TickTimer argument is not kept, and nothing happens unless
 * game is still current.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class TimeUpTask extends UiTask {
    TimeUpTask(TickTimer timer, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.hideProgressBar();
    }
}
