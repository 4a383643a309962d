package fr.garneza.mwg.view;

/**
 * Whether the tiles of the rack may be dragged.
 */
public enum LockState {
    LOCKED,
    FREE
}
