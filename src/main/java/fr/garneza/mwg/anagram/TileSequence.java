package fr.garneza.mwg.anagram;

/**
 * Sequence of tiles (letters and optional blank).
 */
public class TileSequence {
  /**
   * tiles
   */
  byte[] letters;
  /**
   * blanks
   */
  byte[] blanks;
  /**
   * current use (length)
   */
  int length;
  final GridSolver solver;

  public TileSequence(GridSolver solver) {
    this.solver = solver;

    // Fixed at 15 entries. append past that throws ArrayIndexOutOfBoundsException.
    letters = new byte[15];
    blanks = new byte[15];
  }

  /**
   * reset the word
   */
  static void clear(TileSequence value) {
    // Only length resets. Old bytes stay but are never read past length.
    value.length = 0;
  }

  /**
   * Append a letter/blank tile.
   *
   * @param letter letter of the tile.
   * @param blank  true if it is a wildcard.
   */
  static void append(TileSequence value, byte letter, boolean blank) {
    value.letters[value.length] = letter;
    // Same encoding as ScoreState: 95 ('_') for a wildcard, 32 (space) otherwise.
    value.blanks[value.length] = (byte) (blank ? 95 : 32);
    value.length++;
  }

  /**
   * @return the letters, a slash, then the blank markers ('_' for a wildcard)
   */
  @Override
  public String toString() {
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < length; i++) {
      word.append(solver.alphabet.getTileByOrdinal(letters[i]));
    }
    return word + "/" + new String(blanks, 0, length);
  }
}
