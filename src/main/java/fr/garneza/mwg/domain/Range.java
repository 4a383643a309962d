package fr.garneza.mwg.domain;

import fr.garneza.mwg.json.JsonArrayReader;
import fr.garneza.mwg.json.JsonSerializable;

/**
 * This is a simple struct-like class to implement the Range object.
 * The <code>Range</code> instance declares a range of cells ont the grid.
 */
public class Range implements JsonSerializable {

    /** The upper left column of the range */
	int minCol = -1;
	/** The upper left row of the range */
	int minRow;
	/** The lower right column of the range */
	int maxCol = -1;
	/** The lower right row of the range */
	int maxRow;

	/**
	 * Parses a range from its JSON array form.
	 */
	static Range parse(final String json) {
        // Element order minCol, minRow, maxCol, maxRow matches toJson.
        final JsonArrayReader jsonReader = new JsonArrayReader(json);
        Range range = new Range();
        range.minCol = jsonReader.getInt(0);
        range.minRow = jsonReader.getInt(1);
        range.maxCol = jsonReader.getInt(2);
        range.maxRow = jsonReader.getInt(3);
        return range;
	}

	static void reset(final Range range) {
		// The rows are left as they are; isSet looks only at columns, so they are ignored until
		// the next extend.
		range.minCol = range.maxCol = -1;
	}

	/**
	 * Returns the <code>HORIZONTAL</code> orientation if the <code>Range</code>
	 * does not hold the vertical dimension.
	 */
	static Orientation orientation(final Range range) {
		if (! range.isSet()) {
			throw new IllegalStateException("Unset range do not have any orientation");
		}
		// A single-cell range has minRow equal to maxRow, so it reports HORIZONTAL.
		if (range.minRow == range.maxRow) {
			return Orientation.HORIZONTAL;
		} else if (range.minCol == range.maxCol) {
			return Orientation.VERTICAL;
		}
		throw new IllegalStateException("Corrupted range: (" + range.minCol + ", " + range.minRow + ", "
		                                + range.maxCol + ", " + range.maxRow + ")");
	}

	/**
	 * Extends the <code>Range</code> to include the specified cell.
	 *
	 * @param col    the column of the cell.
	 * @param row the row of the cell.
	 */
	static void extend(final Range range, final int col, final int row) {
        if (! range.isSet()) {
	    	// The first cell sets both corners, so a one-cell range has equal min and max.
	    	range.minCol = range.maxCol = col;
	    	range.minRow = range.maxRow = row;
	    } else {
	    	// A cell outside the line makes a rectangle, which orientation and contains then
	    	// reject; callers check contains first.
	    	if (col < range.minCol) range.minCol = col;
	    	if (col > range.maxCol) range.maxCol = col;
	    	if (row < range.minRow) range.minRow = row;
	    	if (row > range.maxRow) range.maxRow = row;
	    }
	}

	/**
	 * Returns whether the specified cell is aligned with the <code>Range</code>.
	 * An unset range accepts any cell.
	 *
	 * @param col    the column of the cell.
	 * @param row the row of the cell.
	 * @return <code>true</code> if the cell is aligned with the range,
	 * 		<code>false</code> otherwise.
	 */
	static boolean contains(final Range range, final int col, final int row) {
        if (! range.isSet()) return true;
	    // A single cell accepts any cell in its row or column. Only alignment is tested, not
	    // adjacency, so range cols 2..5 on row 7 accepts (9, 7).
	    if (range.minCol == range.maxCol && range.minRow == range.maxRow)
		    return col == range.minCol || row == range.minRow;
	    if (range.minCol == range.maxCol)
		    return col == range.minCol;
		if (range.minRow == range.maxRow)
			return row == range.minRow;
		throw new IllegalStateException("Corrupted range: (" + range.minCol + ", " + range.minRow + ", "
		                                + range.maxCol + ", " + range.maxRow + ")");
	}

	/**
	 * Returns the number of cells covered by the range.
	 *
	 * @return the area.
	 */
	static int area(final Range range) {
		if (!range.isSet()) {
            throw new IllegalStateException("Range is unset !");
        }
		// Example: cols 2..5 on one row give 4 * 1 = 4.
		final int width = range.maxCol - range.minCol + 1;
		final int height = range.maxRow - range.minRow + 1;
		return width * height;
	}

	@Override
	public String toJson() {
		return "[" + minCol + "," + minRow + "," + maxCol + "," + maxRow + "]";
	}

	final boolean isSet() {
		// -1 marks an unset range, so no valid column can be -1.
		return minCol != -1 && maxCol != -1;
	}
}
