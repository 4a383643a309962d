/*
 * Places a BoardView in a container. It goes in directly at a fixed size, or, when the platform
 * supports it and the zoom preference is set, inside a scroll view that moves in two directions.
 * zoomIn doubles the board view's layout size and posts a task to center the scroll. zoomOut
 * restores the base size, but only after allowZoom has been called. The base size is the
 * ScreenLayout board width minus 2 density-independent pixels, rounded down to a multiple of 15 so
 * each cell is a whole number of pixels.
 */
package fr.garneza.mwg.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.Feature;
import fr.garneza.mwg.utils.FlipAnimation;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TwoDScrollView;

public class ZoomableBoard {
    /**
     * Computed once at class load; when false, no scroll view is made and the zoom methods do
     * nothing.
     */
    public static boolean zoomEnabled = AppUtils.isSdkAtLeast(Feature.TWO_D_SCROLL_VIEW);
    final BoardView boardView;
    private int boardSize;
    private final LinearLayout container;
    private boolean zoomAllowed;
    TwoDScrollView scrollView;
    private boolean zoomed = false;

    public void zoomIn() {
        if (!zoomEnabled || this.scrollView == null || this.zoomed) {
            return;
        }
        BoardView view = this.boardView;
        double boardSize2 = (double) this.boardView.getBoardSize();
        double d = (double) this.boardView.getBoardSize();
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (boardSize2 * 2.0d), (int) (d * 2.0d)));
        // Posted rather than run now, so the scroll happens after this call returns and the new
        // size has had a chance to be laid out.
        this.boardView.post(new CenterScrollTask(this));
        this.zoomed = true;
    }

    public ZoomableBoard(Activity activity, LinearLayout linearLayout) {
        this.container = linearLayout;
        // For example, density 2 and a board width of 460 give 456, which rounds down to 450, or
        // 30 px per cell.
        this.boardSize = ScreenLayout.config.getBoardWidth() - ((int) (activity.getResources().getDisplayMetrics().density * 2.0f));
        // Board size is a multiple of the 15 cells
        this.boardSize = (this.boardSize / 15) * 15;
        this.boardView = new BoardView(activity, this, this.boardSize);
        if (!zoomEnabled || !Preferences.isZoom()) {
            linearLayout.addView(this.boardView);
            this.boardView.setLayoutParams(new LinearLayout.LayoutParams(this.boardSize, this.boardSize));
            return;
        }
        this.scrollView = new TwoDScrollView(activity);
        linearLayout.addView(this.scrollView);
        this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(this.boardSize, this.boardSize));
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frameLayout.addView(this.boardView);
        this.boardView.setLayoutParams(new FrameLayout.LayoutParams(this.boardSize, this.boardSize));
        this.scrollView.addView(frameLayout);
        // A zoomable board therefore starts zoomed in, and zoomOut has no effect until allowZoom
        // is called.
        zoomIn();
    }

    public BoardView getBoardView() {
        return this.boardView;
    }

    /**
     * The scroll view when zoom is active, otherwise the board itself.
     */
    public View getContentView() {
        TwoDScrollView twoDScrollView = this.scrollView;
        return twoDScrollView == null ? this.boardView : twoDScrollView;
    }

    /**
     * Flips the board a full turn around its center over two seconds, speeding up, and keeps the
     * end state. With a scroll view it first zooms out (only if zoom is allowed) and animates the
     * whole container instead of the board's parent.
     */
    public void spin() {
        View view = (View) this.boardView.getParent();
        if (this.scrollView != null) {
            view = this.container;
            zoomOut();
        }
        int size = this.boardSize;
        Animation flipAnimation = new FlipAnimation(0.0f, 360.0f, (float) (size / 2), (float) (size / 2));
        flipAnimation.setDuration(2000L);
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(flipAnimation);
    }

    public void allowZoom() {
        this.zoomAllowed = true;
        zoomOut();
    }

    public void zoomOut() {
        if (!zoomEnabled || !this.zoomAllowed || this.scrollView == null) {
            return;
        }
        if (this.zoomed) {
            this.boardView.setLayoutParams(new FrameLayout.LayoutParams(this.boardView.getBoardSize(), this.boardView.getBoardSize()));
            this.boardView.invalidate();
            this.zoomed = false;
        }
    }

    /**
     * When zoom is not yet allowed, zoomOut does nothing, so toggling from the zoomed state leaves
     * the board zoomed.
     */
    public void toggleZoom() {
        if (this.zoomed) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    public boolean isZoomed() {
        return this.zoomed;
    }
}
