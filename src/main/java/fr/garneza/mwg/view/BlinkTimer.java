/*
 * Blinks a PlayerScoreView from CountDownTimer callbacks, flipping between the two colors on each
 * tick; the interval sets the blink rate and millisInFuture its length.
 */
package fr.garneza.mwg.view;

import android.os.CountDownTimer;

/**
 * Makes a player's name and score blink between a color and their usual color.
 */
public class BlinkTimer extends CountDownTimer {

    private final PlayerScoreView view;
    private final int color;
    private final int defaultColor;
    private boolean on;

    public BlinkTimer(PlayerScoreView view, long millisInFuture, long interval, int color,
                      int defaultColor) {
        super(millisInFuture, interval);
        this.view = view;
        this.color = color;
        this.defaultColor = defaultColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        on = !on;
        view.setColor(on ? color : defaultColor);
    }

    @Override
    public void onFinish() {
        // Resets whatever the last toggle was, so an odd number of ticks never leaves the
        // highlight on.
        view.setColor(defaultColor);
    }
}
