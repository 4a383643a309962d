package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Converts the time left on one tick into the percentage of time elapsed for the view.
 */
class TimerTickTask extends UiTask {
    final TickTimer timer;
    final long remainingMillis;

    TimerTickTask(TickTimer timer, UiHandler handler, Game game, long remainingMillis) {
        super(handler, game);
        this.timer = timer;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        int s = timer.owner.seconds;
        // Percent of time elapsed, truncated. With s = 60 and 45000 ms left: (60 - 45) * 100 / 60
        // = 25. s must not be 0, or this throws ArithmeticException.
        int score = (int) ((s - remainingMillis / 1000) * 100) / s;
        activity.setTimerProgress(score);
    }
}
