package fr.garneza.mwg.domain;

/**
 * MarkedWord(String) marks non-wildcard letters HIGHLIGHTED, and Board.placeWord treats it like NORMAL.
 */
public enum TileMark {
	/**
	 * Normal letter
	 */
	NORMAL,

	/**
	 * A joker that should be played as a letter
	 */
	WILDCARD,

	/**
	 * A normal letter that should be highlighted on placement
	 */
	HIGHLIGHTED;
}
