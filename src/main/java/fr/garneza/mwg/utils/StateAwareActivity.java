package fr.garneza.mwg.utils;

import android.app.Activity;

/**
 * Base of the game activity.
 */
public class StateAwareActivity extends Activity {
}
