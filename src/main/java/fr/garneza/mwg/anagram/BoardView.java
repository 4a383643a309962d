/*
 * Read-only view of a Board that can be switched to transposed mode, where every row/column query
 * swaps its two coordinates so code that only scans rows can also scan columns. After that,
 * transposeMove turns a placement found in transposed coordinates back into board coordinates.
 */
package fr.garneza.mwg.anagram;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Orientation;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.SquareBonus;
import fr.garneza.mwg.domain.Tile;

public class BoardView {
    private boolean transposed = false;
    private final Board board;

    public BoardView(Board board_) {
        board = board_;
    }

    public SquareBonus getBonus(int _row, int column) {
        return transposed ? board.getEffect(column, _row) : board.getEffect(_row, column);
    }

    public Tile getTile(int _row, int column) {
        return transposed ? board.getTile(column, _row) : board.getTile(_row, column);
    }

    public char getLetter(int _row, int column) {
        final Tile tile = getTile(_row, column);
        // A wildcard tile carries no letter of its own, so the board is asked which letter it
        // stands for at that square.
        if (tile.isWildcard()) {
            return transposed ? board.getWildcardAt(column, _row) : board.getWildcardAt(_row, column);
        }
        return tile.getLetter();
    }

    public boolean isEmpty() {
        return board.isFirstMoveEmpty();
    }

    public boolean isAdjacent(int _row, int column) {
        return transposed ? board.isAdjacent(column, _row) : board.isAdjacent(_row, column);
    }

    public boolean hasTileAt(int _row, int column) {
        return transposed ? board.hasTileAt(column, _row) : board.hasTileAt(_row, column);
    }

    /**
     * There is no way back: once set, transposed stays true for this view.
     */
    public void transpose() {
        transposed = true;
    }

    public void transposeMove(Placement move) {
        if (!transposed) {
            return;
        }
        // Example: a horizontal move at row 3, column 7 found while transposed becomes a vertical
        // move at row 7, column 3.
        move.orientation = move.orientation == Orientation.VERTICAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        final int _row = move.row;
        move.row = move.column;
        move.column = _row;
    }
}
