package fr.garneza.mwg.anagram;

/**
 * Marker type passed to the constructors of {@link LetterBag} and {@link ScoreState}.
 */
class Placeholder {

}
