// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize (an AAR, not on Maven
// Central): only the banner size that the app asks for.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
