/*
 * One board cell, holding the tile on it, its status, which starts as UNCOMMITTED until Board
 * changes it, and a bonus fixed at creation. The private constructor leaves the static factories,
 * one for each bonus kind used, as the only way to create a Square.
 */
package fr.garneza.mwg.domain;

class Square {
	public Tile tile;
	public CellStatus status = CellStatus.UNCOMMITTED;
	public final SquareBonus effect;

	private Square(SquareBonus effect) {
		this.effect = effect;
	}

	public static Square center() {
		return new Square(SquareBonus.CENTER);
	}

	public static Square doubleLetter() {
		return new Square(SquareBonus.DOUBLE_TILE);
	}

	public static Square tripleLetter() {
		return new Square(SquareBonus.TRIPLE_TILE);
	}

	public static Square plain() {
		return new Square(SquareBonus.NONE);
	}

	public static Square doubleWord() {
		return new Square(SquareBonus.DOUBLE_WORD);
	}

	public static Square doubleWordCenter() {
		return new Square(SquareBonus.DOUBLE_WORD_CENTER);
	}

	public static Square tripleWord() {
		return new Square(SquareBonus.TRIPLE_WORD);
	}

}
