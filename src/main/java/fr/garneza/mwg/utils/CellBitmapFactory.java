/*
 * Supplies board-cell background bitmaps scaled to a square size, keyed by bonus and size in an
 * 8-entry soft-reference LRU cache. getCell checks the cache, picks a drawable from the bonus's
 * ordinal, decodes and scales it, then caches it; a bitmap reclaimed by the garbage collector is
 * decoded again on the next request.
 */
package fr.garneza.mwg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.garneza.mwg.domain.SquareBonus;
import fr.garneza.mwg.lite.R;

public class CellBitmapFactory {

    private final SoftLruCache cache = new SoftLruCache(8);
    private final Context context;

    public CellBitmapFactory(Context context) {
        this.context = context;
    }

    private Bitmap loadScaledBitmap(int id, int size) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), id);
        return Bitmap.createScaledBitmap(source, size, size, true);
    }

    public Bitmap getCell(SquareBonus effect, int size) {
        CellKey key = new CellKey(this, effect, size);
        Bitmap bitmap = (Bitmap) cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        int drawableId;
        // Chosen by ordinal, so reordering the enum's constants changes which image each bonus
        // gets; ordinals 5 and 6 share the center image and any higher ordinal throws.
        switch (effect.ordinal()) {
            case 0:
                drawableId = R.drawable.cell;
                break;

            case 1:
                drawableId = R.drawable.cell_tw;
                break;

            case 2:
                drawableId = R.drawable.cell_dw;
                break;

            case 3:
                drawableId = R.drawable.cell_tt;
                break;

            case 4:
                drawableId = R.drawable.cell_dt;
                break;

            case 5:
            case 6:
                drawableId = R.drawable.cell_center;
                break;

            default:
                throw new IllegalArgumentException("No cell for effect " + effect);
        }
        bitmap = loadScaledBitmap(drawableId, size);
        // A null bitmap throws here, before anything is put in the cache.
        if (bitmap == null) {
            throw new RuntimeException("Unable to create bitmap for effect " + effect + " with size=" + size);
        }
        cache.put(key, bitmap);
        return bitmap;
    }

}
