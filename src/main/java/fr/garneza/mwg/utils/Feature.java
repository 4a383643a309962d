package fr.garneza.mwg.utils;

/**
 * Platform features, each with the first SDK level that has it.
 */
public enum Feature {
    /** View.setAlpha on buttons. */
    ALPHA_BUTTON(11),
    /** Scrolling the zoomed board in both directions. */
    TWO_D_SCROLL_VIEW(8);

    public final int minSdk;

    Feature(int minSdk) {
        this.minSdk = minSdk;
    }
}
