/*
 * Runs a board animation rather than a playable game: startAnimation hands the board to a
 * HintAnimator on a background thread, and stop clears the shared running flag the animator polls.
 * Rule, scoring and save methods throw UnsupportedOperationException, so only the board, letter
 * set and snapshot are usable.
 */
package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.gamecontrol.UiHandler;

import java.util.Set;

public class HintGame extends Game {
    private Thread thread;
    final UiHandler handler;
    private final String wordList;
    /**
     * Volatile because it is written on the caller's thread and read on the animator's thread,
     * which also clears it when it finishes.
     */
    volatile boolean running;

    public HintGame(Context context, UiHandler handler, String wordList) {
        this.handler = handler;
        this.wordList = wordList;
    }

    @Override
    public void stop() {
        running = false;
    }


    public void startAnimation() {
        if (thread != null) {
            running = false;
            // wait until the previous animation is really over
            while (true) {
                try {
                    // Joining before setting running again matters: the old animator clears
                    // running as it exits, which would otherwise stop the new one.
                    thread.join();
                    break;
                } catch (InterruptedException ignored) {
                }
            }
        }
        thread = new Thread(new HintAnimator(this, wordList, null));
        // Set before the thread starts, so a stop() that comes right after this call holds.
        running = true;
        thread.start();
    }

    @Override
    public String toJson() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected int scoreWords(Set words) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onPlayerAdded(Player player) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onGameOver() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onMove(Player fromPlayer, Player toPlayer) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean isOver() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected fr.garneza.mwg.domain.model.Game createSnapshot(String dictionaryFile) {
        return fr.garneza.mwg.domain.model.Game.createLocal(dictionaryFile);
    }
}
