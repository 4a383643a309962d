/*
 * Chooses how board touches are read: taps and tile drags, or horizontal swipes.
 */
package fr.garneza.mwg.drag;

public enum DragMode {
    WORD_TAP_AND_DRAG,
    BEST_MOVE_FLING
}
