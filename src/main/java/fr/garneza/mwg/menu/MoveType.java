/*
 * Move types a player can choose from; each carries a label resource and a help text resource,
 * exposed through getters for the menu.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

public enum MoveType {
  WORD(R.string.move_type_word, R.string.move_type_word_help),
  LETTER(R.string.move_type_letter, R.string.move_type_letter_help),
  MIXED(R.string.move_type_mixed, R.string.move_type_mixed_help);

  MoveType(int labelRes, int helpRes) {
    this.labelRes = labelRes;
    this.helpRes = helpRes;
  }

  public final int getLabelRes() {
    return labelRes;
  }

  public final int getHelpRes() {
    return helpRes;
  }

  private final int labelRes;
  private final int helpRes;
}
