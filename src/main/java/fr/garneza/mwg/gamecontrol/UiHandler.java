/*
 * Handler that tasks are posted to. It holds the view only through a weak reference, so a queued
 * task does not keep the view alive, and it holds the overlay strongly. getActivity returns null
 * once the view has been collected, which UiTask.run checks before executing.
 */
package fr.garneza.mwg.gamecontrol;

import android.content.Context;
import android.os.Handler;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

import java.lang.ref.WeakReference;

public class UiHandler extends Handler {

    private final WeakReference uiRef;
    private final Overlay2 ui;

    public UiHandler(GameView activity, Overlay2 ui) {
        super();
        this.uiRef = new WeakReference(activity);
        this.ui = ui;
    }

    public Overlay2 getUi() {
        return ui;
    }

    public GameView getActivity() {
        Object activity = uiRef.get();
        if (activity == null) return null;
        return (GameView)activity;
    }

    /** Shows a short toast; called on the UI thread. */
    public static void showToast(Context context, String message) {
        Toaster.showText(context, message);
    }
}
