/*
 * Moves a shown score linearly from fromScore to toScore over duration on each CountDownTimer
 * tick, and sets the exact final score on finish.
 */
package fr.garneza.mwg.view;

import android.os.CountDownTimer;

/**
 * Counts a player's shown score from one value to another.
 */
public class ScoreAnimTimer extends CountDownTimer {

    private final PlayerScoreView view;
    private final long fromScore;
    private final long duration;
    private final int toScore;

    public ScoreAnimTimer(PlayerScoreView view, long millisInFuture, long interval,
                          long fromScore, long duration, int toScore) {
        super(millisInFuture, interval);
        this.view = view;
        this.fromScore = fromScore;
        this.duration = duration;
        this.toScore = toScore;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Guards the division below; with no positive duration, only onFinish sets the score.
        if (duration <= 0) {
            return;
        }
        long elapsed = duration - millisUntilFinished;
        // From 10 to 30 over 1000 ms, a tick with 250 ms left shows 10 + 20 * 750 / 1000 = 25;
        // fromScore is a long, so the product is computed in long.
        view.setScore((int) (fromScore + (toScore - fromScore) * elapsed / duration));
    }

    @Override
    public void onFinish() {
        view.setScore(toScore);
    }
}
