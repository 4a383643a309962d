/*
 * Posted by ZoomableBoard after it doubles the board's size; scrolling to half the unzoomed size
 * centers the view on the enlarged board, which is then redrawn.
 */
package fr.garneza.mwg.view;

class CenterScrollTask implements Runnable {
    final ZoomableBoard board;

    CenterScrollTask(ZoomableBoard zoomableBoard) {
        this.board = zoomableBoard;
    }

    @Override
    public void run() {
        this.board.scrollView.scrollTo(this.board.boardView.getBoardSize() / 2, this.board.boardView.getBoardSize() / 2);
        this.board.boardView.invalidate();
    }
}
