/*
 * Draws tile bitmaps: a state-dependent background, the letter or an image resource, and the point
 * value, kept in a 30-entry soft-reference cache. getTile and getSelectedTile look up a BitmapKey
 * and call drawTile on a miss; the selected variant negates the size in its key so both renderings
 * of one tile and size coexist. drawTile and measureText share one Paint whose typeface, size,
 * color and filter each step overwrites.
 */
package fr.garneza.mwg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.lite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @see fr.garneza.mwg.utils.CellBitmapFactory
 */
public class TileRenderer {

	private final SoftLruCache cache = new SoftLruCache(30);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map drawables = new HashMap();
	private final Context context;

	private Bitmap drawTile(Tile cell, int size, TileState state,
							boolean selected) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config
				.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Only NORMAL and HIGHLIGHTED drawables are registered by the constructor; the background
		// is inset by one pixel on each side.
		Drawable drawable = (Drawable) drawables.get(state);
		drawable.setBounds(1, 1, size - 1, size - 1);
		drawable.draw(canvas);

		int textColor = selected ? Color.RED : Color.BLACK;
		paint.setColor(textColor);
		// For a selected tile the filter tints the image red as well as the text.
		paint.setColorFilter(selected ? new PorterDuffColorFilter
				(Color.RED, PorterDuff.Mode.SRC_ATOP)
				: null);
		// A nonzero position is used as a drawable resource id; the image is scaled to the bounds
		// of a bold "W" at 60% of the tile, e.g. 30 px text for a 50 px tile, and centered.
		if (cell.getPosition() != 0) {
			// image resource scaled to the size of a bold "W"
			float textSize = 0.6f * size;
			Size textMetrics = measureText(Typeface.DEFAULT_BOLD,
					textSize, true);

			Bitmap imageToDraw = BitmapFactory.decodeResource(context
					.getResources(), cell.getPosition());
			imageToDraw = Bitmap.createScaledBitmap(imageToDraw, textMetrics
					.width, textMetrics.height, true);
			canvas.drawBitmap(imageToDraw, (size - textMetrics.width) / 2f, (size - textMetrics.height) / 2f, paint);
		} else {
			Size textMetrics;
			String text = Character.toString(cell.getLetter());
			float textSize = 0.6f * size;
			textMetrics = measureText(Typeface.DEFAULT_BOLD, textSize, true);

			// Centered on x by the paint's CENTER alignment; the baseline at (size + h) / 2 puts a
			// capital's height in the middle.
			canvas.drawText(text, size / 2f, (size + textMetrics.height) / 2f,
					paint);
		}
		if (cell.getPoints() >= 0) {
			// points text
			String text = Integer.toString(selected ? 0 : cell.getPoints());
			// Only sets the smaller regular face on the shared paint for the points; no
			// measurement is needed here.
			measureText(Typeface.DEFAULT, 0.2f * size, false);
			// This is the text's center near the right edge, moved left for two or more digits;
			// for a 50 px tile the baseline is at 42.5.
			float textX = (text.length() > 1) ? 0.8f * size : 0.85f * size;
			canvas.drawText(text, textX, 0.85f * size, paint);
		}

		return bitmap;
	}

	public TileRenderer(Context context) {
		this.context = context;
		drawables.put(TileState.NORMAL, context.getResources().getDrawable
				(R.drawable.tile));
		drawables.put(TileState.HIGHLIGHTED, context.getResources()
				.getDrawable
						(R.drawable.tile_selected));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Sets typeface and size on the shared paint; only when get is true does it measure "W" and
	 * return its width and height.
	 */
	private Size measureText(Typeface tf, float size, boolean get) {
		paint.setTypeface(tf);
		paint.setTextSize(size);
		if (!get) {
			return null;
		}
		Rect textSize = new Rect();
		paint.getTextBounds("W", 0, 1, textSize);
		return new Size(this, Math.abs(textSize.right - textSize.left), Math
				.abs(textSize.top - textSize.bottom));
	}

	public Bitmap getTile(Tile cell, int size, TileState state) {
		if (state == null) {
			state = TileState.NORMAL;
		}
		BitmapKey key = new BitmapKey(this, cell, size, state);
		Bitmap bitmap = (Bitmap) cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = drawTile(cell, size, state, false);
		cache.put(key, bitmap);
		return bitmap;
	}

	public Bitmap getSelectedTile(Tile cell, int size, TileState state) {
		if (state == null) {
			state = TileState.NORMAL;
		}
		// Negating the size keeps selected renderings apart from normal ones, e.g. 48 becomes -48
		// in the key.
		BitmapKey key = new BitmapKey(this, cell, -size, state);
		Bitmap bitmap = (Bitmap) cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = drawTile(cell, size, state, true);
		cache.put(key, bitmap);
		return bitmap;
	}

	/**
	 * A tile showing its letter, as on the rack.
	 */
	public Bitmap renderTile(Tile cell, int size, TileState state) {
		return getTile(cell, size, state);
	}

	/**
	 * A wildcard standing for the given letter: drawn in red with no points.
	 */
	public Bitmap renderWildcard(Tile cell, int size, TileState state) {
		return getSelectedTile(cell, size, state);
	}

	public void clearCache() {
		for (Object o : cache.snapshot()) {
		}
		// Empties the cache so every tile is drawn again on its next request.
		cache.clear();
	}

}
