package androidx.core.app;

import android.content.Context;

/**
 * The full-edition check; the project's other static helpers are in fr.garneza.mwg.utils.AppUtils.
 */
public final class e_2 {

    private e_2() {
    }

    /** Full (paid) edition check: this is the lite edition, so always false. */
    public static boolean E(Context context) {
        return false;
    }
}
