package fr.garneza.mwg.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class Toaster {

    private Toaster() {
    }

    /**
     * A short toast of the string resource, formatted with the arguments.
     */
    public static void show(Context context, int res, Object... args) {
        Toast.makeText(context, context.getString(res, args), Toast.LENGTH_SHORT).show();
    }

    /**
     * A long toast of the string resource, formatted with the arguments.
     */
    public static void showFormatted(Context context, int res, Object... args) {
        showText(context, context.getString(res, args));
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
