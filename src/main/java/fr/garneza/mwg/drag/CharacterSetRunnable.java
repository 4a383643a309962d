package fr.garneza.mwg.drag;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.view.BoardView;

/**
 * Runnable to apply a tapped character to the board.
 * It is posted later so that a double tap can still cancel it.
 */
class CharacterSetRunnable implements Runnable {

    /**
     * Compared with the next tapped character to detect a repeated tap.
     */
    final Character character;
    private final BoardView boardView;

    CharacterSetRunnable(BoardTouchListener touchListener,
                         Character character,
                         BoardView boardView) {
        this.character = character;
        this.boardView = boardView;
    }

    @Override
    public void run() {
        Board board = boardView.getBoard();
        // A null character clears the pending wildcard.
        board.setPendingWildcard(character);
        boardView.invalidate();
    }
}
