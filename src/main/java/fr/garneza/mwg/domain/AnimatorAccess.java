package fr.garneza.mwg.domain;

/**
 * Marker parameter of the HintAnimator constructor; it is always passed null.
 */
final class AnimatorAccess {
    private AnimatorAccess() {
    }
}
