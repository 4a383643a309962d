package fr.garneza.mwg.domain;

/**
 * Represents a word, meaning a list of letters with their marks and points.
 */
public class Word extends MarkedWord implements Comparable<Object> {

    /** Total points of the letters not placed as wildcards, including the bonus for seven rack tiles */
    protected int score;

    /** Default constructor */
    public Word() {
        // A capacity of 15 letters.
        super(15);
    }

    /**
     * Sort words according to their point in descending order.
     */
    @Override
    public int compareTo(final Object other) {
        // Higher score first. Example: scores 12 and 8 give -4, so 12 sorts first. At equal
        // scores, equal lengths compare letter by letter and different lengths put the longer
        // first.
        final Word op = (Word) other;
        if (op.score != score)
            return op.score - score;
        if (length == op.length) {
            for (int k = 0; k < length; ++k) {
                if (letters[k] != op.letters[k])
                    return letters[k] - op.letters[k];
            }
            return 0;
        }
        // Longer words first
        return op.length - length;
    }

    /** Number of tiles used from the rack */
    protected int rackTiles;

    /*
     * Builds a Word of the specified capacity.
     * 
     * @param capacity the maximum number of letters this word is supposed to
     * hold.
     */
    public Word(final int capacity) {
        super(capacity);
    }

    /**
     * Adds a letter to the word.
     * 
     * @param letter
     *            the letter.
     * @param points
     *            the number of points the letter gets.
     * @param origin
     *            the origin of the tile (rack, rack wildcard or foreign).
     */
    public void addLetter(final char letter, final int points,
            final TileOrigin origin) {
        // There is no bounds check; adding past capacity throws.
        letters[length] = letter;
        marks[length] = origin.style;
        if (origin != TileOrigin.FOREIGN) {
            ++rackTiles;
        }
        if (origin != TileOrigin.RACK_WILDCARD) {
            score += points;
        }
        // The bonus is applied once, when the seventh rack tile is added. Example: seven rack
        // letters worth 10 score 59.
        if (rackTiles == 7 && origin != TileOrigin.FOREIGN)
            score += 49;
        ++length;
    }

    /**
     * Removes the last letter of the word.
     *
     * @param points the number of points the letter gets.
     */
    public void removeLetter(final int points) {
        // points must equal those passed to the matching addLetter. The bonus is taken off before
        // rackTiles drops, mirroring addLetter.
        if (length > 0)
            --length;
        final TileMark mark = marks[length];
        if (mark != TileMark.WILDCARD)
            score -= points;
        if (mark != TileMark.NORMAL) {
            if (rackTiles == 7)
                score -= 49;
            --rackTiles;
        }
    }

    /**
     * @return a copy of this word with its letters, marks and score
     */
    public Word copy() {
        // The copy's capacity equals the current length. rackTiles is not copied and starts at 0.
        final Word copy = new Word(length);
        copy.length = length;
        copy.score = score;
        for (int k = 0; k < length; ++k) {
            copy.letters[k] = letters[k];
            copy.marks[k] = marks[k];
        }
        return copy;
    }
}
