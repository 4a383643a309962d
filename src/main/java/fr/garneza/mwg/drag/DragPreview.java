/*
 * Shows a dragged bitmap in its own window, above the app's views, and moves it with the finger.
 * show replaces any preview already shown, move changes position and image only while one is
 * shown, and hide removes the window. Move and hide do nothing before show.
 */
package fr.garneza.mwg.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Provides drag preview effect based on {@link android.widget.ImageView}.
 */
public class DragPreview {

    private final Context context;
    private final WindowManager windowManager;
    private ImageView imageView;

    public DragPreview(Context context) {
        this.context = context;
        windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(Bitmap originBitmap, int leftPadding, int topPadding) {
        hide();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches and focus pass through the preview to the views below, and layout-in-screen lets
        // x and y be screen coordinates.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.windowAnimations = 0;

        ImageView view = new ImageView(context);
        view.setImageBitmap(originBitmap);
        params.x = leftPadding;
        params.y = topPadding;
        imageView = view;
        // addView attaches these params to the view; move later reads them back and edits them.
        windowManager.addView(view, params);
    }

    public void hide() {
        if (imageView == null)
            // Nothing to do
            return;

        windowManager.removeView(imageView);
        imageView.setImageDrawable(null);
        imageView = null;
    }

    public void move(Bitmap newBitmap, int newX, int newY) {
        if (imageView == null) {
            // nothing to do
            return;
        }

        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) imageView.getLayoutParams();
        params.x = newX;
        params.y = newY;
        // The tag keeps the last bitmap set by move, so an unchanged one is not set again on each
        // event. Show leaves the tag empty, so the first move sets it, and a null bitmap keeps the
        // current image.
        if (newBitmap != null && newBitmap != imageView.getTag()) {
            imageView.setImageBitmap(newBitmap);
            imageView.setTag(newBitmap);
        }
        windowManager.updateViewLayout(imageView, params);
    }

}
