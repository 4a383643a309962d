package fr.garneza.mwg.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.e_2;

import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;

public final class AdController {
    /**
     * Starts as a no-op banner, so pause and destroy work before attach.
     */
    private AdBanner adBanner = new NoAdBanner();

    public AdController() {
    }

    public final void destroyAds() {
        adBanner.destroy();
    }

    public final void attach(Activity activity) {
        // Any earlier banner is released first.
        adBanner.destroy();
        // Ad-free users get the no-op banner, replacing any earlier one.
        if (e_2.E(activity) || Preferences.isFullVersion()) {
            adBanner = new NoAdBanner();
            return;
        }
        // If the container is missing, the constructor throws and the previous, released banner
        // stays in place.
        try {
            View viewById = activity.findViewById(R.id.adview_container);
            adBanner = new FacebookBanner(activity, (ViewGroup) viewById);
        }
        catch (NullPointerException ignored) {
        }
    }

    public final void pauseAds() {
        adBanner.pause();
    }
}
