package fr.garneza.mwg.api.model;

/**
 * Presence colour of a player. PlayerScoreView branches on the ordinal: GREEN=0, ORANGE=1, RED=2.
 */
public enum TimeoutTier {
    GREEN,
    ORANGE,
    RED
}
