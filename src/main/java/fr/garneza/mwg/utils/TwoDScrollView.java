/*
 * Lets one oversized child be dragged on both axes. The measure overrides give the child unbounded
 * specs so it takes its natural size. onInterceptTouchEvent takes a gesture from the child only
 * once it moves past the touch slop, and onTouchEvent turns each later move into a scroll. dragBy
 * clamps every scroll, including the zero-length call made after each layout.
 */
package fr.garneza.mwg.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame holding one child larger than itself, scrolled in both directions by dragging.
 */
public class TwoDScrollView extends FrameLayout {

    /**
     * Distance in pixels a finger must move before a gesture counts as a drag and not a tap on the
     * child.
     */
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TwoDScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Both axes are unspecified, so the child measures to its full content size and is not
        // squeezed to this frame; the parent specs are ignored.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Routed to measureChild so FrameLayout's margin-aware path also gets unbounded specs;
        // child margins are not applied.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keeps the scroll within the child when its size changes, as Android's scroll views do
        dragBy(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared with the down point, since lastX and lastY change only on down here;
                // once intercepted, the first scroll step in onTouchEvent covers the whole
                // distance moved since down.
                if (Math.abs(event.getX() - lastX) > touchSlop
                        || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                // Up, cancel and any other action end a drag.
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning true for a down that reaches here keeps the rest of the gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is previous minus current, so moving the finger 10 px left raises
                // scrollX by 10; the int cast drops fractions, and those are lost because lastX is
                // then reset to the exact position.
                dragBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    /**
     * Scrolls by the drag, kept within the child so that no empty space shows past its edges.
     */
    private void dragBy(int dx, int dy) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        // The upper bound is child width minus frame width, and Math.max comes last, so a child
        // narrower than the frame scrolls to 0; child 1000, frame 400, scrollX 550 and dx 100
        // clamp to 600.
        int x = Math.max(0, Math.min(getScrollX() + dx, child.getWidth() - getWidth()));
        int y = Math.max(0, Math.min(getScrollY() + dy, child.getHeight() - getHeight()));
        scrollTo(x, y);
    }
}
