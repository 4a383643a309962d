/*
 * Shows messages as long Android toasts, posted through a Handler created by init. They appear
 * only in dev mode and when the alert-on-error preference is on.
 */
package fr.garneza.mwg.log;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import fr.garneza.mwg.menu.Preferences;

/**
 * Until init runs in dev mode, callers get NO_OP, whose null handler makes showAlert do nothing.
 */
public final class ToastHelper {
    private static ToastHelper instance;
    private static final ToastHelper NO_OP = new ToastHelper();

    private final Context context;
    private final Handler handler;

    private ToastHelper(Context context) {
        this.context = context;
        // A no-argument Handler binds to the Looper of the thread calling init, so init must run
        // on a looper thread, and toasts appear on that thread.
        this.handler = new Handler();
    }

    private ToastHelper() {
        context = null;
        handler = null;
    }

    public static synchronized ToastHelper getInstance() {
        if ( instance == null ) return NO_OP;
        return instance;
    }

    public static synchronized void init(Context ctx) {
        if ( Preferences.isDevMode() ) {
            instance = new ToastHelper(ctx);
        }
    }

    public void show(String msg) {
        showAlert(msg);
    }

    public void showAlert(String msg) {
        if ( handler == null ) return;
        // Both preferences are read on each call, so changing them takes effect without calling
        // init again.
        if ( !Preferences.isDevMode() ) return;
        if ( !Preferences.isAlertOnError() ) return;
        try {
            // Posting lets showAlert be called from any thread; any exception thrown while posting
            // is dropped.
            handler.post(() -> {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            });
        } catch ( Exception ignored ) {}
    }
}
