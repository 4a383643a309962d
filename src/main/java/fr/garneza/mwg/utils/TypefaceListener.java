/*
 * Callback that FontManager calls with the current typeface on registration and with each new one
 * on change.
 */
package fr.garneza.mwg.utils;

import android.graphics.Typeface;

public interface TypefaceListener {
	void onTypefaceChanged(Typeface newTypeface);
}
