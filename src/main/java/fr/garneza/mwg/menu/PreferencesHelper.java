/*
 * Writes one string into the app's private preferences file; apply stores it asynchronously, so
 * the call returns before the write completes.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferencesHelper {

  public static void savePreference(Context context, String key, String value) {
    SharedPreferences preferences =
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    preferences.edit().putString(key, value).apply();
  }
}
