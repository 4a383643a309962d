package fr.garneza.mwg.domain;

/**
 * Different types of bonuses for each square on a scrabble (like) board.
 */
public enum SquareBonus {
    /** Default case, no bonus */
    NONE(1, 1),
    /** Word score goes x3 */
    TRIPLE_WORD(1, 3),
    /** Word score goes x2 */
    DOUBLE_WORD(1, 2),
    /** Letter score goes x3 */
    TRIPLE_TILE(3, 1),
    /** Letter score goes x2 */
    DOUBLE_TILE(2, 1),
    /** Cell in the center of the board, like {@link #DOUBLE_WORD} */
    DOUBLE_WORD_CENTER(1, 2),
    /** Center of the board, no bonus */
    CENTER(1, 1);

    public final int letterMultiplier;
    public final int wordMultiplier;

    /**
     * The letter multiplier scales one tile's value and the word multiplier the whole word. A tile
     * worth 2 on TRIPLE_TILE counts 6. NONE and CENTER differ only as markers.
     */
    private SquareBonus(int letterMultiplier, int wordMultiplier) {
        this.letterMultiplier = letterMultiplier;
        this.wordMultiplier = wordMultiplier;
    }
}
