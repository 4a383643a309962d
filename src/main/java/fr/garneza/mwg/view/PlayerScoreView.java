/*
 * Shows one player's presence dot, name and score, which are inflated into this layout once the
 * view itself has been inflated from XML. Two CountDownTimers drive effects: one counts the shown
 * score toward a new value, the other makes name and score blink in a color for five seconds. Each
 * method that starts or stops an effect cancels that kind's running timer first, so at most one of
 * each kind runs. The setters rely on onFinishInflate having found the child views.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.garneza.mwg.api.model.TimeoutTier;
import fr.garneza.mwg.lite.R;

public class PlayerScoreView extends LinearLayout {
    private CountDownTimer countTimer;
    private CountDownTimer flashTimer;
    private TextView nameView;
    private ImageView presenceView;
    private TextView scoreView;

    /**
     * Without animation the new score is shown at once. Otherwise the shown text is parsed as the
     * start value, so it must be an integer. A ScoreAnimTimer then ticks every 100 ms over the
     * duration; for example, going from 12 to 17 takes 500 ms.
     */
    public void animateScore(final int score, final boolean animated) {
        CountDownTimer countDownTimer = this.countTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countTimer = null;
        }
        if (!animated) {
            this.scoreView.setText(Integer.toString(score));
            return;
        }
        final long currentScore = Integer.parseInt(this.scoreView.getText().toString());
        // 100 ms per point of difference
        final long duration = Math.abs(score - currentScore) * 100L;
        CountDownTimer timer = new ScoreAnimTimer(this, duration, 100L, currentScore, duration, score);
        this.countTimer = timer;
        timer.start();
    }

    /**
     * Cancels any blink without running its finish step, so, unlike flash, the color from before
     * the blink is not restored; both texts take the given color instead.
     */
    public void setColorStoppingFlash(int color) {
        CountDownTimer countDownTimer = this.flashTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.flashTimer = null;
        }
        this.nameView.setTextColor(color);
        this.scoreView.setTextColor(color);
    }

    public PlayerScoreView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void hidePresence() {
        this.presenceView.setVisibility(8);
    }

    public void hideScore() {
        this.scoreView.setVisibility(4);
    }

    public void setName(final String text) {
        this.nameView.setText(text);
    }

    public void setScore(final int score) {
        this.scoreView.setText(Integer.toString(score));
    }

    public void setColor(int color) {
        this.nameView.setTextColor(color);
        this.scoreView.setTextColor(color);
    }

    public void setTextSize(final float size) {
        // The size is in raw pixels.
        this.nameView.setTextSize(0, size);
        this.scoreView.setTextSize(0, size);
    }

    public void setTypeface(final Typeface typeface) {
        this.nameView.setTypeface(typeface);
        this.scoreView.setTypeface(typeface);
    }

    /**
     * Null hides the dot but keeps its space. Tier ordinals 0, 1 and 2 pick green, orange and red,
     * and any other tier shows the dot with its previous background.
     */
    public void setPresence(TimeoutTier timeoutTier) {
        if (timeoutTier == null) {
            this.presenceView.setVisibility(4);
            return;
        }
        this.presenceView.setVisibility(0);
        int ordinal = timeoutTier.ordinal();
        if (ordinal == 0) {
            this.presenceView.setBackgroundResource(R.drawable.green_12);
        } else if (ordinal == 1) {
            this.presenceView.setBackgroundResource(R.drawable.orange_12);
        } else if (ordinal == 2) {
            this.presenceView.setBackgroundResource(R.drawable.red_12);
        }
    }

    public void showScore() {
        this.scoreView.setVisibility(0);
    }

    /**
     * Ends any running blink with its usual color, reads the name's current color as the color to
     * restore, then starts a new blink of 5000 ms ticking every 100 ms.
     */
    public void flash(int color) {
        CountDownTimer countDownTimer = this.flashTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        // Read after the old blink's onFinish, so it is the color to restore and not a mid-blink
        // color.
        int defaultColor = this.nameView.getTextColors().getDefaultColor();
        this.flashTimer = new BlinkTimer(this, 5000L, 100L, color, defaultColor).start();
    }

    @Override
    protected void onFinishInflate() {
        // The children are added here, not in the constructor, so they exist only after XML
        // inflation completes.
        super.onFinishInflate();
        inflate(getContext(), R.layout.player_score, this);
        this.presenceView = (ImageView) findViewById(R.id.presence);
        this.nameView = (TextView) findViewById(R.id.name);
        this.scoreView = (TextView) findViewById(R.id.score);
    }
}
