/*
 * Key for CellBitmapFactory's cache, equal when bonus and size match; the factory argument isn't
 * stored.
 */
package fr.garneza.mwg.utils;

import fr.garneza.mwg.domain.SquareBonus;

class CellKey {

	public final SquareBonus effect;
	public final int size;

	public CellKey(CellBitmapFactory cell, SquareBonus effect, int size) {
		this.effect = effect;
		this.size = size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof CellKey)) return false;
		CellKey other = (CellKey) o;
		return this.size == other.size && this.effect == other.effect;
	}

	@Override
	public int hashCode() {
		// E.g. size 48 and ordinal 2 give 37 * 48 + 2 = 1778.
		int hash = effect.ordinal();
		return 37 * size + hash;
	}

}
