/*
 * Owns the countdown for a timed game: start and stop post tasks to the UI handler, and
 * StartTimerTask later stores the running CountDownTimer back into the timer field so that stop
 * can cancel it.
 */
package fr.garneza.mwg.gamecontrol;

import android.os.CountDownTimer;

import fr.garneza.mwg.domain.Game;

public class GameTimer {

    final UiHandler handler;
    final Game game;
    CountDownTimer timer;

    public void start() {
        if (!game.hasTimeLimit()) return;

        // Cancels any previous countdown before posting a new one.
        this.stop();
        int timeLimit = game.getTimeLimit();
        // The countdown itself is started on the UI thread.
        handler.post(new StartTimerTask(this, handler, this.game, timeLimit));
    }

    public void stop() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // Posted even when no countdown was running, so the progress bar is hidden either way.
        handler.post(new StopTimerTask(this, handler, this.game));
    }

    public GameTimer(UiHandler handler, Game game) {
        this.handler = handler;
        this.game = game;
    }
}
