/*
 * Draws a 15 by 15 word-game board and maps screen positions to its cells. onDraw paints cell
 * backgrounds and tiles into an off-screen bitmap and copies it to the screen. The bitmap is
 * repainted only when the board's serialized cells change or invalidate clears the stored key.
 * toGridCell turns touch coordinates into cells by subtracting the view's screen location and
 * dividing by the cell width. canPlace, placeWord, isTileAt and tileAt use it to test and apply
 * placements against the Board, and a tile renderer must be set before any tile is drawn.
 */
package fr.garneza.mwg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Orientation;
import fr.garneza.mwg.domain.PlacedWord;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.CellBitmapFactory;
import fr.garneza.mwg.utils.ScreenLocation;
import fr.garneza.mwg.utils.TileRenderer;
import fr.garneza.mwg.utils.TileState;

public class BoardView extends View {
    private Bitmap cache;
    /**
     * Serialized cells the cache was last drawn from; null forces a repaint.
     */
    private String cachedState;
    private final ZoomableBoard controller;
    private final CellBitmapFactory tileFactory;
    private Board board;
    private final int boardSize;
    /**
     * Reused buffer, refilled with the view's screen location on each coordinate conversion.
     */
    private ScreenLocation offset;
    private TileRenderer tileRenderer;

    /**
     * On an empty board the word must cross the center cell (7,7); for example, a horizontal
     * 4-tile word starting at column 5 of row 7 covers columns 5 to 8. Otherwise the Board must
     * accept the span, each null slot must lie over an existing tile, and each new tile must land
     * on a free cell inside the board. At least one new tile must also pass Board.isAdjacent.
     */
    public boolean canPlace(int x, int y, PlacedWord word) {
        Orientation horizontal = Orientation.HORIZONTAL;
        boolean isAdjacent;
        int[] gridCell = toGridCell(x, y, true);
        if (gridCell == null) {
            return false;
        }
        if (this.board.isFirstMoveEmpty()) {
            // The first word must cover the center cell
            if (word.getOrientation() == horizontal && gridCell[1] == 7 && gridCell[0] <= 7 && gridCell[0] + word.getTileCount() > 7) {
                return true;
            }
            if (word.getOrientation() == Orientation.VERTICAL && gridCell[0] == 7 && gridCell[1] <= 7 && gridCell[1] + word.getTileCount() > 7) {
                return true;
            }
            return false;
        } else if (!this.board.canPlaceWord(gridCell[0], gridCell[1], word.getTileCount(), word.getOrientation())) {
            return false;
        } else {
            isAdjacent = false;
            for (int i = 0; i < word.getTileCount(); i++) {
                // For a horizontal word the column advances with i; otherwise the row does.
                int cellX = word.getOrientation() == horizontal ? gridCell[0] + i : gridCell[0];
                int cellY = word.getOrientation() != horizontal ? gridCell[1] + i : gridCell[1];
                if (word.getTile(i) == null) {
                    if (!this.board.hasTileAt(cellX, cellY)) {
                        return false;
                    }
                } else if (!(cellX >= 0 && cellX < 15 && cellY >= 0 && cellY < 15) || this.board.hasTileAt(cellX, cellY)) {
                    // A new tile must land on a free cell inside the board
                    return false;
                } else {
                    if (this.board.isAdjacent(cellX, cellY)) {
                        isAdjacent = true;
                    }
                }
            }
            // A word made only of null slots, or whose new tiles all fail isAdjacent, is rejected
            // here.
            return isAdjacent;
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // The cache has the size of the view, made again when zoom changes it.
        if (this.cache == null || this.cache.getWidth() != getWidth() || this.cache.getHeight() != getHeight()) {
            this.cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            this.cachedState = null;
        }
        // The serialized cells act as the cache key.
        String serializeCells = this.board.serializeCells();
        // The cached bitmap is only redrawn when the board content has changed
        if (!serializeCells.equals(this.cachedState)) {
            this.cachedState = serializeCells;
            Canvas cacheCanvas = new Canvas(this.cache);
            for (int x = 0; x < 15; x++) {
                for (int y = 0; y < 15; y++) {
                    // Backgrounds step by width / 15 on both axes from the top-left corner, for
                    // example 30 px for a 450 px wide view, while tiles are placed by width and
                    // height separately.
                    int width = getWidth() / 15;
                    cacheCanvas.drawBitmap(this.tileFactory.getCell(this.board.getEffect(x, y), width), x * width, width * y, null);
                    Tile tile = this.board.getTile(x, y);
                    if (tile != null) {
                        TileState highlighted = TileState.HIGHLIGHTED;
                        TileState normal = TileState.NORMAL;
                        Character pendingWildcard = this.board.getPendingWildcard();
                        boolean settled = !this.board.hasUncommitted();
                        // State ordinal 1 is highlighted only once no move is uncommitted, ordinal
                        // 2 only while one is, and any other state is drawn normal.
                        int ordinal = this.board.getState(x, y).ordinal();
                        TileState tileState;
                        if (ordinal != 1) {
                            tileState = ordinal == 2 && !settled ? highlighted : normal;
                        } else {
                            tileState = settled ? highlighted : normal;
                        }
                        // With a pending wildcard letter on a settled board, this overrides the
                        // state: tiles showing that letter, either directly or as their assigned
                        // wildcard letter, are highlighted and all others are drawn normal.
                        if (settled && pendingWildcard != null) {
                            boolean matches = true;
                            if (tile.getLetter() != pendingWildcard.charValue() && (!tile.isWildcard() || this.board.getWildcardAt(x, y) != pendingWildcard)) {
                                matches = false;
                            }
                            tileState = matches ? highlighted : normal;
                        }
                        Bitmap bitmap;
                        // A wildcard with no chosen letter draws the blank tile; one with a letter
                        // draws that letter's tile in the selected style.
                        if (tile.isWildcard()) {
                            Character wildcardAt = this.board.getWildcardAt(x, y);
                            if (wildcardAt == null) {
                                bitmap = this.tileRenderer.getTile(this.board.getTileSet().blankTile, getCellPixelSize(), tileState);
                            } else {
                                bitmap = this.tileRenderer.getSelectedTile(this.board.getTileSet().getTile(wildcardAt.charValue()), getCellPixelSize(), tileState);
                            }
                        } else {
                            bitmap = this.tileRenderer.getTile(tile, getCellPixelSize(), tileState);
                        }
                        // A tile that fails to render is logged and skipped, leaving only the cell
                        // background.
                        if (bitmap == null) {
                            AppLog.error("Unable to inflate tile %s to bitmap !", tile);
                        } else {
                            cacheCanvas.drawBitmap(bitmap, getWidth() * x / 15, getHeight() * y / 15, null);
                        }
                    }
                }
            }
        }
        canvas.drawBitmap(this.cache, 0.0f, 0.0f, null);
    }

    /**
     * Starts with an empty Board and no tile renderer; boardSize is the unzoomed pixel size given
     * by ZoomableBoard.
     */
    public BoardView(Context context, ZoomableBoard zoomableBoard, int boardSize) {
        super(context);
        this.board = new Board(null);
        this.offset = new ScreenLocation();
        this.tileFactory = new CellBitmapFactory(context);
        this.controller = zoomableBoard;
        this.boardSize = boardSize;
    }

    /**
     * Returns cell indexes, or null outside the grid. For example, with 30 px cells, the view at
     * screen x 100 and rounding on, x 160 gives (160 - 100 + 15) / 30 = 2. Integer division
     * truncates toward zero, so a shifted value from -29 to -1 still yields cell 0.
     */
    private int[] toGridCell(int x, int y, boolean rounded) {
        int width = getWidth() / 15;
        // When rounded, a position maps to the nearest cell instead of the cell under it
        int halfCell = 0;
        if (rounded) {
            halfCell = (int) (((double) width) * 0.5d);
        }
        AppUtils.getScreenLocation(this, this.offset);
        int cellX = ((x - this.offset.getX()) + halfCell) / width;
        int cellY = ((y - this.offset.getY()) + halfCell) / width;
        if (cellX >= 0 && cellX < 15 && cellY >= 0 && cellY < 15) {
            return new int[]{cellX, cellY};
        }
        return null;
    }

    /**
     * Tiles use the smaller side so they fit in a view that is not square.
     */
    private int getCellPixelSize() {
        return Math.min(getHeight(), getWidth()) / 15;
    }

    /**
     * Moves the position in place to the top-left corner of the nearest cell, in screen
     * coordinates, and returns the same array. For example, with offset 100 and 30 px cells, x 163
     * gives ((63 + 15) / 30) * 30 + 100 = 160. The result is not clamped to the grid.
     */
    public int[] snapToGrid(int[] position) {
        int width = getWidth() / 15;
        AppUtils.getScreenLocation(this, this.offset);
        int x = this.offset.getX();
        int y = this.offset.getY();
        position[0] = ((((position[0] - x) + (width / 2)) / width) * width) + x;
        position[1] = (((position[1] - y) + (width / 2)) / width) * width;
        position[1] = y + position[1];
        return position;
    }

    public Bitmap renderTile(Tile tile, TileState tileState) {
        return this.tileRenderer.getTile(tile, getCellPixelSize(), tileState);
    }

    public Board getBoard() {
        return this.board;
    }

    public int getBoardSize() {
        return this.boardSize;
    }

    public ZoomableBoard getController() {
        return this.controller;
    }

    /**
     * Passes the nearest cell to Board.isNearPlacement with 1 as its last argument; a position off
     * the grid gives false.
     */
    public boolean isTileAt(int x, int y) {
        int[] gridCell = toGridCell(x, y, true);
        if (gridCell == null) {
            return false;
        }
        return this.board.isNearPlacement(gridCell[0], gridCell[1], 1);
    }

    /**
     * Clearing the key makes the next onDraw repaint the cache even when the cells are unchanged.
     */
    @Override
    public void invalidate() {
        this.cachedState = null;
        super.invalidate();
    }

    /**
     * Does not clear the cache key, so the bitmap is repainted only if the new board's cells
     * serialize differently or invalidate is called.
     */
    public void setBoard(Board board) {
        this.board = board;
    }

    public void setTileRenderer(TileRenderer tileRenderer) {
        this.tileRenderer = tileRenderer;
    }

    /**
     * Writes each non-null tile of the word from the nearest cell without the checks in canPlace,
     * then repaints. It returns false only when the position is off the grid. An empty word logs a
     * warning and still returns true.
     */
    public boolean placeWord(int[] position, PlacedWord word) {
        int[] gridCell = toGridCell(position[0], position[1], true);
        if (gridCell == null) {
            return false;
        }
        if (word.getTileCount() == 0) {
            AppLog.warn("Trying to stick an empty word!");
        }
        for (int i = 0; i < word.getTileCount(); i++) {
            if (word.getTile(i) != null) {
                int cellX = word.getOrientation() == Orientation.HORIZONTAL ? gridCell[0] + i : gridCell[0];
                int cellY = word.getOrientation() == Orientation.HORIZONTAL ? gridCell[1] : gridCell[1] + i;
                this.board.setTile(cellX, cellY, word.getTile(i));
            }
        }
        invalidate();
        return true;
    }

    /**
     * Uses the cell under the point, not the nearest one. It returns the tile's letter, or for a
     * wildcard its assigned letter (null if none is chosen); an empty or off-grid cell gives null.
     */
    public Character tileAt(int x, int y) {
        int[] gridCell = toGridCell(x, y, false);
        if (gridCell == null) {
            return null;
        }
        Tile tile = this.board.getTile(gridCell[0], gridCell[1]);
        if (tile == null) {
            return null;
        }
        return tile.isWildcard() ? this.board.getWildcardAt(gridCell[0], gridCell[1]) : Character.valueOf(tile.getLetter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
