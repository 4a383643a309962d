/*
 * Keeps a list of placements that a separate "Top" solver finds for the current player's rack, so
 * the user can browse best moves. reset() clears all state and, when the best-moves preference
 * allows it, loads the solver with a copy of the rack and of the committed board and starts it
 * through the ThreadRunner. The list is filled only after setMinimumScore has marked it computed
 * and searchDone is true; getNumberOfBestMoves then copies qualifying results once. nextMove,
 * previousMove and selectBest move index through that list, and getGame shows the selected move on
 * a private board copy.
 */
package fr.garneza.mwg.gamecontrol;

import android.content.Context;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.menu.BestMovesSetting;
import fr.garneza.mwg.menu.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BestMoveList {
  private final Game game;
  private final GridSolver solver;
  private final ThreadRunner runner;
  private final boolean singleHuman;
  /** true if the search has been completed. */
  volatile boolean searchDone;
  private boolean topFound;
  private Board board;
  private final List moves = new ArrayList();
  private int index;
  private boolean listed;
  private boolean computed;
  private int minScore;

  /** Reset for a new computation. */
  void reset() {
    moves.clear();
    listed = false;
    computed = false;
    minScore = 0;
    searchDone = false;
    topFound = false;
    index = 0;
    // A search starts unless the setting is NEVER; with AGAINST_DROIDS it starts only when exactly
    // one player is not a GridSolver.
    if (Preferences.getBestMoves() != BestMovesSetting.NEVER
        && (Preferences.getBestMoves() != BestMovesSetting.AGAINST_DROIDS || singleHuman)) {
      // The rack is not changed under a search still running on this solver.
      synchronized (solver) {
        solver.getRack().copyFrom(game.getCurrentPlayer().getRack());
      }
      // A fresh copy with uncommitted tiles removed, so the solver searches only the committed
      // position and later previews never touch the live board.
      this.board = new Board(game.getLetterSet());
      board.copyFrom(game.getBoard());
      board.clearUncommitted();
      runner.start(game, solver, board);
    }
  }

  public BestMoveList(Context context, Game game) {
    this.game = game;
    int humanCount = 0;
    // Every player that is not a GridSolver counts as human; singleHuman feeds the AGAINST_DROIDS
    // check in reset.
    for (Player player : (List<Player>) game.getPlayers()) {
      if (!(player instanceof GridSolver)) {
        ++humanCount;
      }
    }
    this.singleHuman = humanCount == 1;
    solver = new GridSolver("Top", 1);
    // The cap of 99 matches the "99+" label that getNumberOfBestMoves returns once the list
    // reaches that size.
    solver.setMaxResults(99);
    runner = new ThreadRunner(this, null);
  }

  public Placement selectBest() {
    index = 0;
    return getCurrentMove();
  }

  public Board getGame() {
    // The previous preview is removed first, so at most one browsed move is on the copy at a time.
    board.clearUncommitted();
    board.placeWord(getCurrentMove());
    return board;
  }

  public Placement getCurrentMove() {
    return moves.isEmpty() ? null : (Placement) moves.get(index);
  }

  public int getIndex() {
    return index;
  }

  public String getNumberOfBestMoves() {
    if (!isComputationFinished()) {
      throw new IllegalStateException(
          "Cannot call getNumberOfBestMoves(). Computation not finished!");
    }
    // The listed flag makes the copy happen once per reset. Only scores strictly above minScore
    // qualify: with minScore 20, results of 25, 20 and 18 list only the 25.
    if (!listed) {
      for (Placement move : (Set<Placement>) solver.getResults()) {
        if (move.score > minScore) {
          moves.add(move);
          if (move.usesAllTiles) {
            topFound = true;
          }
        }
      }
      listed = true;
    }
    return moves.size() == 99 ? moves.size() + "+" : Integer.toString(moves.size());
  }

  public boolean hasTopMove() {
    return topFound;
  }

  public boolean isComputationFinished() {
    return computed && searchDone;
  }

  public boolean isSearching() {
    return runner.isRunning();
  }

  public void nextMove() {
    // Wraps forward: with 3 moves, index 2 becomes 3 and then 0.
    ++index;
    if (index == moves.size()) {
      index = 0;
    }
  }

  public void previousMove() {
    // Wraps backward: with 3 moves, index 0 becomes -1 and then 2.
    --index;
    if (index == -1) {
      index = moves.size() - 1;
    }
  }

  public void setMinimumScore(int score) {
    this.minScore = score;
    // Sets the second condition that isComputationFinished needs, besides searchDone.
    computed = true;
  }

  public void stop() {
    runner.stop();
  }
}
