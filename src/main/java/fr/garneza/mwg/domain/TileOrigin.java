package fr.garneza.mwg.domain;

public enum TileOrigin {
	/**
	 * Origin to build the tile from the rack
	 */
	RACK(TileMark.HIGHLIGHTED),
	/**
	 * Origin to build a wildcard from the rack
	 */
	RACK_WILDCARD(TileMark.WILDCARD),
	/**
	 * Origin to foreign tiles i.e. on the board and not belonging to the current word
	 */
	FOREIGN(TileMark.NORMAL);

	/**
	 * The mark stored per letter by Word.addLetter. Word.removeLetter relies on NORMAL meaning
	 * foreign and WILDCARD meaning a rack wildcard.
	 */
	public final TileMark style;

	TileOrigin(TileMark style) {
		this.style = style;
	}
}
