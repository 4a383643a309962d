/*
 * Resets the progress bar, then starts a TickTimer lasting seconds times 1000 ms that ticks every
 * 100 ms; for example, 60 seconds gives 60000 ms. The timer is stored in the GameTimer so that
 * stop can cancel it.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class StartTimerTask extends UiTask {

    final GameTimer timerHolder;
    final int seconds;

    StartTimerTask(GameTimer timerHolder, UiHandler handler, Game game, int seconds) {
        super(handler, game);
        this.timerHolder = timerHolder;
        this.seconds = seconds;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.resetProgressBar();
        timerHolder.timer = new TickTimer(this, seconds * 1000, 100);
        timerHolder.timer.start();
    }
}
