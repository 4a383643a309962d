package fr.garneza.mwg.utils;

/**
 * The state of a Tile.
 * Tiles can be displayed in different colors, depending on whether they are selected or not.
 */
public enum TileState {

	/**
	 * Also used as the key into the renderer's background drawables.
	 */
	NORMAL,
	HIGHLIGHTED,
}
