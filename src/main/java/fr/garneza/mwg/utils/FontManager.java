/*
 * Holds the app-wide typeface and notifies registered listeners when it changes. loadTypeface
 * turns a name into a typeface from the assets; setTypeface stores it and calls every listener,
 * while loadSavedTypeface stores the saved choice without notifying anyone.
 */
package fr.garneza.mwg.utils;

import android.content.Context;
import android.graphics.Typeface;

import fr.garneza.mwg.menu.Preferences;

import java.util.LinkedList;
import java.util.List;

public final class FontManager {

	private static final List listeners = new LinkedList();
	private static final Typeface defaultTypeface = Typeface.DEFAULT_BOLD;
	private static Typeface currentTypeface = defaultTypeface;

	public static void addListener(TypefaceListener listener) {
		listeners.add(listener);
		// The new listener is brought up to date at once with the current typeface.
		listener.onTypefaceChanged(currentTypeface);
	}

	public static Typeface getTypeface() {
		return currentTypeface;
	}

	/**
	 * "NATIVE" maps to the default bold face; other names load "font/<name>.ttf", and any failure
	 * falls back to that default.
	 */
	public static Typeface loadTypeface(Context context, String name) {
		try {
			return "NATIVE".equals(name) ? defaultTypeface :
					Typeface.createFromAsset(context.getAssets(), "font/" +
							name + ".ttf");
		} catch (Exception e) {
			return defaultTypeface;
		}
	}

	public static void loadSavedTypeface(Context context) {
		currentTypeface = loadTypeface(context, Preferences.getFont());
	}

	public static void setTypeface(Context context, String name) {
		currentTypeface = loadTypeface(context, name);
		for (Object o : listeners) {
			((TypefaceListener) o).onTypefaceChanged(currentTypeface);
		}
	}
}
