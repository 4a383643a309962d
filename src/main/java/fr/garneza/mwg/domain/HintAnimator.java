package fr.garneza.mwg.domain;

import fr.garneza.mwg.gamecontrol.GameProcessor;

import java.util.Locale;

/**
 * Spells the words of a text on the board, one letter at a time, as long as the game is running
 * and is the current one.
 */
class HintAnimator implements Runnable {

    /**
     * Read by the animator thread; the game's running flag both starts and stops this loop.
     */
    final HintGame game;

    private final String[] words;
    private int wordIndex;
    private int letterIndex;

    HintAnimator(HintGame game, String headline, AnimatorAccess access) {
        this.game = game;
        // Runs of non-letters split words after upper-casing, e.g. "Hello, world!" gives HELLO and
        // WORLD. Leading non-letters are dropped first, so "(Hello)" gives HELLO alone.
        words = headline.toUpperCase(Locale.US).replaceFirst("^[^A-Z]+", "").split("[^A-Z]+");
    }

    @Override
    public void run() {
        TileSet letterSet = game.getLetterSet();
        Board board = game.getBoard();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        // Starts a new board pass until the game is stopped or another game becomes the current
        // one. A text without letters spells nothing.
        while (game.running && !words[0].isEmpty() && GameProcessor.getInstance().currentGame() == game) {
            int row = 1;
            int col = 1;
            boolean endOfBoard = false;
            while (game.running && !endOfBoard) {
                // wordIndex and letterIndex are fields, so a pass cut off at the bottom of the
                // board resumes with the next word on the next pass.
                char ch = words[wordIndex].charAt(letterIndex++);
                board.setTile(col, row, letterSet.getTile(ch));
                col++;
                // Tiles are set on this thread; only the redraw is posted to the UI handler.
                game.handler.post(new BoardAction(this, game.handler, game, board));
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ignored) {
                }
                if (letterIndex == words[wordIndex].length()) {
                    board.collectCommitted();
                    letterIndex = 0;
                    if (++wordIndex == words.length) {
                        wordIndex = 0;
                        endOfBoard = true;
                    } else if (col + 1 + words[wordIndex].length() > 14) {
                        // next word does not fit on the line: go two lines down
                        col = 1;
                        row += 2;
                        if (row > 14) {
                            endOfBoard = true;
                        }
                    } else {
                        // Leaves one empty column between words. The fit test above wraps when col
                        // + 1 + length exceeds 14, e.g. col 10 with a 4-letter word gives 15.
                        col++;
                    }
                }
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }
            board.clear();
        }
        // Cleared on exit so the game no longer reports a running animation.
        game.running = false;
    }
}
