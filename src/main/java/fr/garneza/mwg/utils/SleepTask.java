/*
 * Waits delayMillis on a background thread, then calls onSleepFinished on the UI thread.
 */
package fr.garneza.mwg.utils;


public abstract class SleepTask extends BackgroundTask {

    private final long delayMillis;

    public SleepTask(long delayMillis) {
        AppUtils.checkState(delayMillis >= 0, "Cannot sleep for a negative time!");
        this.delayMillis = delayMillis;
    }

    @Override
    protected void runInBackground() {
        try {
            // An interrupt ends the wait early, and onSleepFinished still runs afterwards.
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignore) {

        }
    }

    @Override
    protected void onFinished() {
        onSleepFinished();
    }

    protected abstract void onSleepFinished();

}
