/*
 * Runs ConfigLoader.fetchConfig on a background thread; getConfig creates one with its context and
 * calls execute() when it runs on the main looper.
 */
package fr.garneza.mwg.api;

import android.content.Context;

import fr.garneza.mwg.utils.BackgroundTask;

final class ConfigFetchTask extends BackgroundTask {
    final Context context;

    ConfigFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected void runInBackground() {
        ConfigLoader.fetchConfig(context);
    }
}
