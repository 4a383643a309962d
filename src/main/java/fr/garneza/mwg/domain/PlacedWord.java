/*
 * Renders a word's tiles into one Bitmap laid out horizontally or vertically, drawing each tile
 * image supplied by the BoardView. The tiles array may hold null entries for empty slots, which
 * keep their space in the bitmap and print as spaces in toString. setTiles replaces the tiles,
 * clears both cached bitmaps and resets orientation to HORIZONTAL; getBitmap then builds and
 * caches one bitmap per orientation on demand. orientation is null until setTiles or
 * setOrientation runs, so one of them must come before getBitmap.
 */
package fr.garneza.mwg.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.TileState;
import fr.garneza.mwg.view.BoardView;

public class PlacedWord {

    private final BoardView renderer;
    private Tile[] tiles;
    private boolean selected = false;
    private Orientation orientation;
    private Bitmap verticalBitmap;
    private Bitmap horizontalBitmap;

    public PlacedWord(BoardView renderer) {
        this.renderer = renderer;
    }

    /**
     * The size comes from the first non-null tile's bitmap. With 4 slots of 30x30 tiles,
     * HORIZONTAL gives a 120x30 bitmap and the tile in slot 2 is drawn at x=60.
     */
    private Bitmap buildBitmap(final Orientation orientation) {
        Bitmap orientedWord = null;
        Canvas wordCanvas = null;
        // Position of the tile in the word, empty slots included.
        int c = 0;
        for (Tile tile : tiles) {
            if (tile != null) {
                Bitmap tileBitmap = renderer.renderTile(tile, TileState.NORMAL);
                if (orientedWord == null) {
                    int tileWidth = tileBitmap.getWidth();
                    int tileHeight = tileBitmap.getHeight();
                    orientedWord = Bitmap.createBitmap(
                            orientation == Orientation.HORIZONTAL ? tileWidth * tiles.length : tileWidth,
                            orientation == Orientation.VERTICAL ? tileHeight * tiles.length : tileHeight,
                            Bitmap.Config.ARGB_8888);
                    wordCanvas = new Canvas(orientedWord);
                }
                wordCanvas.drawBitmap(tileBitmap,
                        orientation == Orientation.HORIZONTAL ? c * tileBitmap.getWidth() : 0,
                        orientation == Orientation.VERTICAL ? c * tileBitmap.getHeight() : 0,
                        null);
            }
            c++;
        }
        // Reached when tiles is empty or every slot is null, in which case null is returned.
        if (orientedWord == null) {
            AppLog.warn("Oriented word bitmap is null. Number of tiles: %d", tiles.length);
        }
        return orientedWord;
    }

    /**
     * Switching orientation keeps the other cached bitmap; only setTiles drops both.
     */
    public Bitmap getBitmap() {
        switch (orientation) {
            case HORIZONTAL:
                if (horizontalBitmap == null) {
                    horizontalBitmap = buildBitmap(Orientation.HORIZONTAL);
                }
                return horizontalBitmap;
            case VERTICAL:
                if (verticalBitmap == null) {
                    verticalBitmap = buildBitmap(Orientation.VERTICAL);
                }
                return verticalBitmap;
            default:
                throw new IllegalStateException("Orientation should be set before requesting bitmap!");
        }
    }

    @Nullable
    public Orientation getOrientation() {
        return orientation;
    }

    @Nullable
    public Tile getTile(int pos) {
        // Returns null both outside 0..length-1 and for an empty slot.
        return pos < 0 || pos >= tiles.length ? null : tiles[pos];
    }

    public void setTiles(Tile[] tiles, String name) {

        verticalBitmap = null;
        horizontalBitmap = null;
        this.tiles = tiles;
        if (tiles == null) {
            AppLog.warn("Initializing word %s with a tiles == null", name);
        } else if (tiles.length == 0) {
            AppLog.warn("Initializing word %s with a tiles.length == 0", name);
        }
        this.orientation = Orientation.HORIZONTAL;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Counts slots, empty ones included.
     */
    public int getTileCount() {
        return tiles.length;
    }

    public void setSelected(boolean isActive) {
        this.selected = isActive;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Tile tile : tiles) {
            sb.append(tile != null ? tile.getLetter() : ' ');
        }
        return sb.toString();
    }
}
