package fr.garneza.mwg.api.model;

/**
 * How WordValidator checks a word. WordValidator branches on the ordinal: keep the order.
 */
public enum ValidationStrategy {
    /** 0: the funmeninges.com lookup. */
    funmeninges,
    /** 1: the dcode.fr lookup. */
    dcode,
    /** 2: rejects without a request. */
    none
}
