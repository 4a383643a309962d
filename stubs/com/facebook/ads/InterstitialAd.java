// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (an AAR, not on Maven
// Central): never loaded or shown by the app, only created and destroyed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void destroy() {
    }
}
