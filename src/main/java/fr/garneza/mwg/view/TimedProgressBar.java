/*
 * A progress bar that stays invisible until resetProgress shows it and clears both primary and
 * secondary progress.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TimedProgressBar extends ProgressBar {
    public TimedProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setVisibility(4);
    }

    public void resetProgress() {
        setVisibility(0);
        super.setProgress(0);
        super.setSecondaryProgress(0);
    }

    /**
     * Once progress reaches 75, the primary bar keeps its last value below 75 and only the
     * secondary bar moves; for example, 60 then 80 leaves primary at 60 and secondary at 80.
     */
    @Override
    public void setProgress(int progress) {
        // From 75 on, the progress is shown as secondary progress
        if (progress < 75) {
            super.setProgress(progress);
        } else {
            super.setSecondaryProgress(progress);
        }
    }
}
