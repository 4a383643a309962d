package fr.garneza.mwg.anagram;

import fr.garneza.mwg.domain.SquareBonus;

/**
 * Keeps track of the score of a word while it is placed.
 */
class ScoreState {

  int rackTilesPlaced;

  /**
   * memorise the length of the word placed
   */
  int length;
  /**
   * keep track of the score
   */
  private int score;
  /**
   * keep track of the multiplier
   */
  private int multiplier;
  /**
   * keep track of the cross-score
   */
  private int crossScore;
  /**
   * letters of the word
   */
  private byte[] letters;
  /**
   * '_' for a blank tile, ' ' otherwise
   */
  private byte[] blanks;
  private BoardView boardView;
  final GridSolver solver;

  ScoreState(GridSolver solver, Placeholder input) {
    this.solver = solver;
    // Both buffers hold 15 entries, and a longer word overflows them.
    letters = new byte[15];
    blanks = new byte[15];
  }

  /**
   * Calls nest like a stack. removeTile must undo them in reverse with the same arguments, or
   * score and multiplier drift.
   */
  static void placeTile(ScoreState state, byte letter, int m, int _row,
      boolean main, int word, int cross) {
    if (main) {
      // add word points with multiplier
      SquareBonus effect = state.boardView.getBonus(m, _row);
      // Square bonuses apply only on the main line. Other tiles add their points unchanged.
      state.score += word * effect.letterMultiplier;
      state.multiplier *= effect.wordMultiplier;
      state.rackTilesPlaced += 1;
    } else {
      state.score += word;
    }
    // add cross score
    state.crossScore += cross;
    // remember the letter
    state.letters[state.length] = letter;
    // A tile worth 0 points is recorded as blank '_', any other as a space.
    state.blanks[state.length] = (byte) (word == 0 ? '_' : 32);
    state.length += 1;
  }

  static void removeTile(ScoreState state, int m, int _row,
      boolean main, int word, int cross) {
    if (main) {
      // remove word points with multiplier
      SquareBonus effect = state.boardView.getBonus(m, _row);
      state.score -= word * effect.letterMultiplier;
      // The division is exact, because the product still contains the factor multiplied in
      // earlier.
      state.multiplier /= effect.wordMultiplier;
      state.rackTilesPlaced -= 1;
    } else {
      state.score -= word;
    }
    // remove cross score
    state.crossScore -= cross;
    // forget the letter
    state.length -= 1;
  }

  static int score(ScoreState state) {
    // For example, 8 points on a triple-word square plus 5 cross points gives 8*3+5 = 29. Exactly
    // 7 main-line tiles add 49.
    return state.score * state.multiplier
        + state.crossScore + (state.rackTilesPlaced == 7 ? 49 : 0);
  }

  static String wordText(ScoreState state) {
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < state.length; i++) {
      if (state.blanks[i] == 95) {
        word.append('_');
      }
      word.append(state.solver.alphabet.getTileByOrdinal(state.letters[i]));
    }
    return word.toString();
  }

  /**
   * multiplier restarts at 1 so that square word multipliers can be multiplied in.
   */
  final static void reset(ScoreState state) {
    state.length = 0;
    state.score = 0;
    state.multiplier = 1;
    state.rackTilesPlaced = 0;
    state.crossScore = 0;
  }

  /**
   * _row and m are unused. Only face points are summed, and square bonuses wait for rescore.
   */
  final static void loadWord(ScoreState state, TileSequence word, int _row, int m) {
    state.length = 0;
    state.score = 0;
    state.multiplier = 1;
    state.rackTilesPlaced = 0;
    state.crossScore = 0;
    for (int i = 0; i < word.length; i++) {
      state.letters[i] = word.letters[i];
      state.blanks[i] = word.blanks[i];
      state.length += 1;
      // blank tiles score 0
      if (state.blanks[i] == 32) {
        state.score += state.solver.alphabet.getTileByOrdinal(word.letters[i]).getPoints();
      }
    }
  }

  /**
   * Walks down rows from _row in column y. Blanks add no points but still take their square's word
   * multiplier, and crossScore restarts at 0.
   */
  final static void rescore(ScoreState state, int _row, int y) {
    // recompute the main word score from the placed letters
    state.score = 0;
    state.multiplier = 1;
    state.rackTilesPlaced = 0;
    state.crossScore = 0;

    for (int i = 0; i < state.length; i++) {
      final SquareBonus effect = state.boardView.getBonus(_row + i, y);
      // blank tiles score 0
      if (state.blanks[i] == 32) {
        state.score += state.solver.alphabet.getTileByOrdinal(state.letters[i]).getPoints() * effect.letterMultiplier;
      }
      state.multiplier *= effect .wordMultiplier;
      state.rackTilesPlaced += 1;
    }
  }

  @Override
  public String toString() {
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < length; i++) {
      word.append(solver.alphabet.getTileByOrdinal(letters[i]));
    }
    return "[" + word + "/" + new String(blanks, 0, length) + " - " + score
        + "*" + multiplier
        + " + " + crossScore + "]";
  }

  public void setBoardView(BoardView boardView_) {
    boardView = boardView_;
  }
}
