package fr.garneza.mwg.domain;

/**
 * Board.serializeCells stores ordinals as one digit, so reordering or adding values changes saved
 * boards.
 */
public enum CellStatus {
	/**
	 * Old tile that has been committed.
	 */
	OLD,
	/**
	 * Tile committed by the latest move.
	 */
	NEW,
	/**
	 * Tile being placed.
	 */
	UNCOMMITTED
	;
}
