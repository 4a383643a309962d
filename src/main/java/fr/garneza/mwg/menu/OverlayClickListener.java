package fr.garneza.mwg.menu;

import android.view.View;

/**
 * Default action of a layer's confirm and cancel buttons: pops the layer. Cancel first tells the
 * layer's dismiss listener, as the back key does.
 */
final class OverlayClickListener implements View.OnClickListener {
    private final Overlay layer;

    OverlayClickListener(Overlay layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        if (v == layer.cancelButton && layer.dismissListener != null) {
            layer.dismissListener.onResult(null);
        }
        layer.host.popTopLayer();
    }
}
