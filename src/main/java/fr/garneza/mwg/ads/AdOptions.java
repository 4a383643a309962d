package fr.garneza.mwg.ads;

/**
 * Holds no state, and its constructor ignores the marker argument.
 */
public final class AdOptions {
    public AdOptions(h.r.b.d_2 marker) {
    }
}
