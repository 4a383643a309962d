/*
 * Renders a marked word as a single horizontal strip bitmap, with tiles one fifteenth of the host
 * container width. The constructor captures the current game's tile set and the tile width. render
 * then draws each letter left to right through the host's tile renderer.
 */
package fr.garneza.mwg.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.garneza.mwg.domain.MarkedWord;
import fr.garneza.mwg.domain.TileMark;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.utils.TileState;

class HighlightBitmapBuilder {

    final Overlay2 host;
    private final MarkedWord word;
    private final int tileWidth;
    private final TileSet charMap;

    HighlightBitmapBuilder(Overlay2 host, MarkedWord word, PopLayerTimer unused) {
        this.host = host;
        this.charMap = GameProcessor.getInstance().currentGame().getLetterSet();
        // Integer division, so a 1080-pixel container gives 72-pixel tiles.
        this.tileWidth = host.container.getWidth() / 15;
        this.word = word;
    }

    static Bitmap render(HighlightBitmapBuilder builder) {
        Bitmap bitmap;
        TileState state = TileState.HIGHLIGHTED;
        // The strip is one tile per letter wide and one tile high, so 5 letters at 72 pixels give
        // 360 by 72.
        Bitmap result = Bitmap.createBitmap(builder.word.size() * builder.tileWidth, builder.tileWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < builder.word.size(); i++) {
            // Wildcard positions are always drawn highlighted as wildcards. Other letters are
            // highlighted only when marked HIGHLIGHTED and drawn normal otherwise.
            if (builder.word.markAt(i) == TileMark.WILDCARD) {
                bitmap = builder.host.tileRenderer.renderWildcard(builder.charMap.getTile(builder.word.letterAt(i)), builder.tileWidth, state);
            } else {
                bitmap = builder.host.tileRenderer.renderTile(builder.charMap.getTile(builder.word.letterAt(i)), builder.tileWidth, builder.word.markAt(i) == TileMark.HIGHLIGHTED ? state : TileState.NORMAL);
            }
            // The x offset uses the rendered bitmap's own width times the index, so the tiles abut
            // only if the renderer returns tileWidth-wide bitmaps.
            canvas.drawBitmap(bitmap, (float) (bitmap.getWidth() * i), 0.0f, null);
        }
        return result;
    }
}
