package fr.garneza.mwg.domain;

/**
 * A placement represents a place to put a word on the board.
 *
 * <p> It also stores the points of the word on this placement.
 */

public class Placement extends MarkedWord implements Comparable {

    static {
        // Builds one placement when the class loads; the instance is not kept.
        new Placement("", 0, false, 0, 0, Orientation.HORIZONTAL);
    }

    public final int score;
    public final boolean usesAllTiles;
    public int row;
    public int column;
    public Orientation orientation;

    /**
     * Arguments take column before row, though the fields list row first.
     */
    public Placement(String str, int score, boolean usesAllTiles, int column, int row, Orientation orientation) {
        super(str);
        this.score = score;
        this.usesAllTiles = usesAllTiles;
        this.row = row;
        this.column = column;
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return super.toString() + "(" + column + "," + row + "," + orientation +
                "):" + score;
    }

    @Override
    public int compareTo(Object another) {
        Placement anotherMatch = (Placement) another;
        // A higher score should show to front in lists.
        int diff = anotherMatch.score - score;
        if (diff != 0) {
            return diff;
        } else {
            if (anotherMatch.length != length) {
                return anotherMatch.length - length;
            }
            for (int c = 0; c < length; c++) {
                if (anotherMatch.letters[c] != letters[c]) {
                    return anotherMatch.letters[c] - letters[c];
                }
            }
            return 0;
        }
    }
}
