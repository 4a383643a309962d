/*
 * Runs after the touch listener's long-press delay to drag the board's placed tiles from the
 * stored point. If the controller accepts, uncommitted tiles leave the board, the preview appears
 * under the finger and the listener's dragging flag is set; if not, nothing changes.
 */
package fr.garneza.mwg.drag;

import android.view.View;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.view.BoardView;

class LongPressRunnable implements Runnable {

    final BoardTouchListener touchListener;
    private int x, y;
    private View view;

    LongPressRunnable(BoardTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        BoardView boardView = touchListener.dragController.getBoardView();
        Board board = boardView.getBoard();
        if (touchListener.dragController.startDragFromBoard(
                board.getPlacedTiles(),
                board.getDirection())) {
            board.clearUncommitted();
            boardView.invalidate();
            touchListener.dragController.startPreview(
                    x, y);
            touchListener.dragging = true;
        }
    }
}
