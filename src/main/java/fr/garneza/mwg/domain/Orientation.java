package fr.garneza.mwg.domain;

/**
 * PlacedWord.setTiles resets every word to HORIZONTAL.
 */
public enum Orientation {
    // First one is default
    HORIZONTAL, VERTICAL
}
