package fr.garneza.mwg.domain;

/**
 * Represents all tile types.
 */
public class Tile implements Comparable<Object> {

    /**
     * The number of points the letter is worth.
     */
    private final int points;

    /**
     * The initial number of tile in the bag.
     */
    private final int count;

    /**
     * The letter itself or SPACE if it is a wildcard.
     */
    private final char letter;

    /** The code of this tile */
    private final byte code;

    /**
     * The position of this tile
     */
    private int position;
    /**
     * The label attached to this tile
     */
    private String label;

    @Override
    public int compareTo(final Object o) {
        final Tile otherTile = (Tile) o;
        // Ordering and equals use only the code; letter, points, position and label are ignored.
        return code - otherTile.code;
    }

    /**
     * The Constructor.
     * 
     * @param uentry
     *            the unicode character which represents the letter.
     * @param weight
     *            the points of the letter.
     * @param count
     *            the number of tiles in the initial bag.
     * @param code
     *            the code of this tile.
     */
    public Tile(final char uentry, final int weight, final int count, final byte code) {
        this.points = weight;
        this.count = count;
        // '_' in the source data becomes a space, which isWildcard tests.
        this.letter = uentry == '_' ? ' ' : uentry;
        this.code = code;
    }

    /**
     * Returns the number of points the tile is worth.
     * 
     * @return the number of points.
     */
    public int getPoints() {
        return points;
    }

    /**
     * @return the position of this tile.
     */
    public int getPosition() {
        return position;
    }

	/**
	 * @return the label of this tile.
	 */
	public String getLabel() {
		return label;
	}

	/**
     * Returns whether the tile is an wildcard or not.
     * 
     * @return true if this is a wildcard tile, false otherwise.
     */
    public boolean isWildcard() {
        return letter == ' ';
    }

    @Override
    public boolean equals(final Object other) {
        // Two tiles with the same code are equal, so list removals match any tile with that code.
        return other != null && other instanceof Tile &&
               ((Tile) other).code == code;
    }

    public byte getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(final int pos) {
        position = pos;
    }

	/**
	 * @param s the label of this tile.
	 */
	public void setLabel(String s) {
		label = s;
	}

	public char getLetter() {
		return letter;
	}

	@Override
	public String toString() {
		return Character.toString(letter);
	}
}
