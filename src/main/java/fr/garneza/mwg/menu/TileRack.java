/*
 * Holds a row of tiles built from a letter string and renders them into one strip bitmap, with
 * tiles one fifteenth of the host container width. maxLetters counts the wildcard tiles, and typed
 * collects up to that many characters. render uses these characters in order to draw each wildcard
 * as its typed letter. The static helpers add, remove, clear and read tiles but do not recompute
 * maxLetters or trim typed.
 */
package fr.garneza.mwg.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.utils.TileState;

import java.util.ArrayList;
import java.util.List;

class TileRack {

    final Overlay2 host;
    final List typed;
    private final List tiles;
    private final int tileWidth;
    private final TileSet charMap;
    private Bitmap bitmap;
    int maxLetters;

    TileRack(Overlay2 host, String letters, PopLayerTimer unused) {
        this.host = host;
        this.charMap = GameProcessor.getInstance().currentGame().getLetterSet();
        this.tiles = new ArrayList();
        this.typed = new ArrayList();
        this.tileWidth = host.container.getWidth() / 15;
        int maxWildcard = 0;
        TileSet tileSet = GameProcessor.getInstance().currentGame().getLetterSet();
        for (int i = 0; i < letters.length(); i++) {
            this.tiles.add(tileSet.getTile(letters.charAt(i)));
        }
        for (Tile tile : (Iterable<Tile>) this.tiles) {
            if (tile.isWildcard()) {
                maxWildcard++;
            }
        }
        // For a letter string containing two wildcard tiles this is 2, capping typed at two
        // characters.
        this.maxLetters = maxWildcard;
    }

    static Bitmap render(TileRack rack, boolean blank) {
        Bitmap wildcardBitmap;
        TileState state = TileState.NORMAL;
        int count = 0;
        // An empty rack still gets a one-tile-wide bitmap, since Bitmap.createBitmap rejects a
        // zero width.
        rack.bitmap = Bitmap.createBitmap((rack.tiles.size() > 0 ? rack.tiles.size() : 1) * rack.tileWidth, rack.tileWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rack.bitmap);
        int i = 0;
        for (Tile tile : (Iterable<Tile>) rack.tiles) {
            // With blank set, every position is drawn as the tile set's blankTile instead of its
            // own tile.
            Tile shownTile = blank ? rack.charMap.blankTile : tile;
            Bitmap bitmap = null;
            if (shownTile.isWildcard()) {
                // count tracks how many wildcards have been met, so the nth wildcard uses the nth
                // typed character. With two wildcards and one typed letter, the first shows that
                // letter and the second falls through to a plain tile render.
                if (rack.typed.size() > count) {
                    wildcardBitmap = rack.host.tileRenderer.renderWildcard(rack.charMap.getTile(((Character) rack.typed.get(count)).charValue()), rack.tileWidth, state);
                } else {
                    wildcardBitmap = null;
                }
                count++;
                bitmap = wildcardBitmap;
            }
            if (bitmap == null) {
                bitmap = rack.host.tileRenderer.renderTile(shownTile, rack.tileWidth, state);
            }
            // Each tile is placed at its index times the rendered width, left to right.
            canvas.drawBitmap(bitmap, (float) (bitmap.getWidth() * i), 0.0f, null);
            i++;
        }
        // The bitmap is also kept in the rack's field, replacing the previous render.
        return rack.bitmap;
    }

    static void addTypedChar(TileRack rack, char letter) {
        // Characters beyond maxLetters are dropped without notice.
        if (rack.typed.size() < rack.maxLetters) {
            rack.typed.add(Character.valueOf(letter));
        }
    }

    static int size(TileRack rack) {
        return rack.tiles.size();
    }

    static void addTile(TileRack rack, Tile tile) {
        rack.tiles.add(tile);
    }

    static void removeLastTile(TileRack rack) {
        if (rack.tiles.size() > 0) {
            // Does nothing on an empty rack.
            rack.tiles.remove(rack.tiles.size() - 1);
        }
    }

    static String text(TileRack rack) {
        StringBuilder sb = new StringBuilder();
        for (Tile tile : (Iterable<Tile>) rack.tiles) {
            // Concatenates each tile's letter in rack order; an empty rack gives an empty string.
            sb.append(tile.getLetter());
        }
        return sb.toString();
    }

    static void clearTiles(TileRack rack) {
        rack.tiles.clear();
    }
}
