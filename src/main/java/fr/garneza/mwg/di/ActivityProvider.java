package fr.garneza.mwg.di;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity on screen, so that beans built after it can look up its views.
 */
public class ActivityProvider {

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * The last registered activity, or null if none was registered or it was collected.
     */
    public Activity getActivity() {
        return activity.get();
    }
}
