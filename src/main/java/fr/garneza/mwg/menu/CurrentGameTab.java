/*
 * Cycles through the current-game tabs; each tab carries the string resource for its label.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

enum CurrentGameTab {
  SUMMARY(R.string.current_game_show_summary),
  BAG_CONTENT(R.string.current_game_show_bag_content),
  CHAT(R.string.current_game_show_chat),
  HISTORY(R.string.current_game_show_history);

  CurrentGameTab(int labelRes) {
    this.labelRes = labelRes;
  }

  CurrentGameTab next() {
    CurrentGameTab[] values = CurrentGameTab.values();
    // Wraps past the last constant: HISTORY has ordinal 3, and (3 + 1) % 4 = 0, so next() returns
    // SUMMARY.
    return values[(ordinal() + 1) % values.length];
  }

  public final int labelRes;
}
