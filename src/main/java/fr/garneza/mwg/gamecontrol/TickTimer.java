/*
 * Countdown that reports through its owning StartTimerTask's GameTimer. Each tick posts a
 * TimerTickTask with the time left. Finishing notifies the game processor of a timeout for that
 * game, then posts a TimeUpTask that hides the progress bar.
 */
package fr.garneza.mwg.gamecontrol;

import android.os.CountDownTimer;

class TickTimer extends CountDownTimer {
    final StartTimerTask owner;

    @Override
    public void onFinish() {
        GameProcessor.getInstance().notifyForGame(owner.timerHolder.game, GameEvent2.timedOut());
        owner.timerHolder.handler.post(new TimeUpTask(this, owner.timerHolder.handler, owner.timerHolder.game));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.timerHolder.handler.post(new TimerTickTask(this, owner.timerHolder.handler, owner.timerHolder.game, millisUntilFinished));
    }

    TickTimer(StartTimerTask owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

}
