/*
 * Runs the subclass's runInBackground on an AsyncTask worker thread, then onFinished on the UI
 * thread once it returns; onFinished does nothing unless overridden.
 */
package fr.garneza.mwg.utils;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        runInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onFinished();
    }

    protected abstract void runInBackground();

    protected void onFinished() {
    }

}
