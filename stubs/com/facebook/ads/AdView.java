// Stand-in for Facebook Audience Network's com.facebook.ads.AdView (an AAR, not on Maven
// Central): a plain placeholder view of the banner's size that loads and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getHeight(), context.getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.LTGRAY);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Nothing is fetched: the placeholder stays as it is.
     */
    public void loadAd(AdViewLoadConfig config) {
    }

    public void destroy() {
    }

    public static class AdViewLoadConfigBuilder {
        public AdViewLoadConfig build() {
            return new AdViewLoadConfig();
        }
    }

    public static class AdViewLoadConfig {
    }
}
