/*
 * Cache key for TileRenderer's tile bitmaps: equal when size and state match and both refer to the
 * same Tile instance; the renderer argument isn't stored.
 */
package fr.garneza.mwg.utils;

import fr.garneza.mwg.domain.Tile;

class BitmapKey {

	private Tile cell;
	private int size;
	private TileState state;

	public BitmapKey(TileRenderer tiles, Tile cell, int size, TileState state) {
		this.cell = cell;
		this.size = size;
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof BitmapKey)) return false;
		BitmapKey other = (BitmapKey) o;
		return this.size == other.size && this.cell == other.cell && this.state == other.state;
	}

	@Override
	public int hashCode() {
		// 1369 is 37 squared; e.g. ordinal 1 and size 40 give 1481, plus the tile's hash times
		// 1369.
		int hash = state.ordinal();
		hash = 37 * size + hash;
        return cell.hashCode() * 1369 + hash;
	}

}
