/*
 * Runs one GridSolver search on a new background thread for a BestMoveList. When the search ends,
 * the thread sets that list's searchDone and tells the current GameProcessor instance that best
 * moves are available.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;

class ThreadRunner {
    private Thread thread;
    final BestMoveList owner;

    /**
     * The EmptyHolder argument is not kept.
     */
    ThreadRunner(BestMoveList owner, EmptyHolder emptyHolder) {
        this.owner = owner;
    }

    /**
     * True from start() until stop(); the search finishing does not clear it.
     */
    public boolean isRunning() {
        return thread != null;
    }

    public void start(final Game game, final GridSolver solver, final Board board) {
        thread = new Thread(() -> {
            // A search left running by stop() on the same solver finishes before this one starts.
            synchronized (solver) {
                solver.solve(board, game.getDictionaryFile().getEngine(), game.getLetterSet());
            }
            owner.searchDone = true;
            GameProcessor.getInstance().notifyForGame(game, GameEvent2.bestMovesAvailable());
        });
        thread.start();
    }

    public void stop() {
        thread = null;
    }
}
