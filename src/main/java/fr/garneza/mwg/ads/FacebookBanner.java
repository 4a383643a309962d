/*
 * Shows a Facebook Audience Network banner inside a given container and also creates an
 * interstitial ad, with the test-mode preference choosing the placement IDs for both. The
 * constructor initializes the SDK, builds and loads the banner, and then adds it to the container,
 * so the container must be non-null.
 */
package fr.garneza.mwg.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import fr.garneza.mwg.menu.Preferences;

import java.util.Objects;

public final class FacebookBanner implements AdBanner {
  public final static AdOptions Companion = new AdOptions(null);
  final private InterstitialAd interstitialAd;
  final private AdView adView;

  public FacebookBanner(Activity activity, ViewGroup bannerContainer) {
    // A null container throws here, before any ad view is made.
    Objects.requireNonNull(bannerContainer);
    AudienceNetworkAds.initialize(activity);
    adView = new AdView(
        activity,
        Preferences.isAdTestMode()
            ? "IMG_16_9_APP_INSTALL#BANNER_PLACEMENT_ID"
            : "BANNER_PLACEMENT_ID",
        AdSize.BANNER_HEIGHT_50
    );
    this.adView.loadAd(this.adView.buildLoadAdConfig().build());
    bannerContainer.addView(this.adView);
    this.interstitialAd = new InterstitialAd(
        activity,
        Preferences.isAdTestMode()
            ? "IMG_16_9_APP_INSTALL#INTERSTITIAL_PLACEMENT_ID"
            : "INTERSTITIAL_PLACEMENT_ID"
    );
  }

    @Override
  public void pause() {
  }

    /**
     * Releases both the banner view and the interstitial, while pause does nothing, so a paused
     * banner keeps its loaded state.
     */
    @Override
  public void destroy() {
      adView.destroy();
      interstitialAd.destroy();
  }
}
