package fr.garneza.mwg.domain;

/**
 * Word3.setTiles resets every word to HORIZONTAL.
 */
public enum Orientation {
    // First one is default
    HORIZONTAL, VERTICAL
}
