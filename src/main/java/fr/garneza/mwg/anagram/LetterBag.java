/*
 * Tracks which rack tiles are still free during a search, keeping one byte slot per tile with
 * wildcards stored as marker 95 and used slots set to 46.
 */
package fr.garneza.mwg.anagram;

import fr.garneza.mwg.domain.Rack;
import fr.garneza.mwg.domain.Tile;

import java.util.List;

class LetterBag {
  private final byte[] letters;

  LetterBag(GridSolver gridSolver, Rack rack, Placeholder state) {
    letters = new byte[rack.size()];
    int i = 0;
    for (Tile tile : (List<Tile>) rack.getTiles()) {
      letters[i++] = tile.isWildcard() ? (byte) 95 : tile.getCode();
    }
  }

  static boolean takeBlank(LetterBag bag) {
    return bag.takeLetter((byte) 95);
  }

  static void restoreBlank(LetterBag rack) {
    rack.returnLetter((byte) 95);
  }

  /**
   * use letter from rack
   *
   * @return true if letter can be used
   */
  final boolean takeLetter(byte letter) {

    for (byte i = 0; i < letters.length; i++) {
      if (letters[i] == letter) {
        letters[i] = 46;
        return true;
      }
    }
    return false;
  }

  /**
   * Fills the first used slot, which is not necessarily the one that was taken, so only the
   * multiset of codes stays correct. Each take must be paired with a return, or this throws.
   */
  final void returnLetter(byte letter) {

    for (byte i = 0; i < letters.length; i++) {
      if (letters[i] == 46) {
        letters[i] = letter;
        return;
      }
    }
    throw new IllegalStateException("Cannot not unget letter " + letter);
  }
}
