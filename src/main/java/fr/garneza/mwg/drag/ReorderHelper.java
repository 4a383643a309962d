/*
 * Reorders a tile within the rack container while the finger slides sideways. The real tile is
 * hidden and a bitmap copy in a DragPreview follows the finger, while the hidden tile is moved
 * among the children to the slot under the copy's centre. Calls go start, then onDragMove for each
 * move, then finish; finish with cancel true puts the tile back in its starting slot.
 */
package fr.garneza.mwg.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLocation;
import fr.garneza.mwg.view.SpacerView;

public class ReorderHelper {
	private final ViewGroup container;
	private final DragPreview overlay;

	private int dragWidth;
	/**
	 * Distance from the tile's left edge to the press point, so the copy stays at the same offset
	 * under the finger.
	 */
	private int touchOffset;
	private View draggedView;
	private int originalIndex;
	private int targetIndex;
	/**
	 * Set once the copy strays more than half a tile from the tile's slot; stays true until the
	 * next start.
	 */
	private boolean moved;

	private ScreenLocation bounds = new ScreenLocation();

	public ReorderHelper(Context context, ViewGroup container) {
		this.container = container;
		this.overlay = new DragPreview(context);
	}

	/**
	 * Index of the first non-GONE child whose right edge lies past the copy's centre, clamped to
	 * the last index. Example: tiles 50 px wide at x 0, 50 and 100 with dragLeft 60 give a centre
	 * of 85, which is before the second tile's right edge at 100, so the result is 1.
	 */
	private int computeInsertIndex(int dragLeft) {
		ScreenLocation location = new ScreenLocation();
		int targetX = dragLeft + dragWidth / 2;
		int insertIndex = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				AppUtils.getScreenLocation(child, location);
				int child_x = location.getX();
				if (targetX < child_x + child.getWidth()) {
					break;
				}
			}
			++insertIndex;
		}
		return Math.min(insertIndex, container.getChildCount() - 1);
	}

	/**
	 * The index is applied after removal, so it counts the children without the dragged tile.
	 */
	private void moveTo(int index) {
		container.removeView(draggedView);
		container.addView(draggedView, index);
	}

	public boolean isMoved() {
		return moved;
	}

	public void onDragMove(View view, int x, int y) {
		if (view != draggedView) {
			return;
		}
		AppUtils.getScreenLocation(view, bounds);
		int left = x - touchOffset;
		// Top stays the tile's own y, so the copy moves only horizontally.
		int top = bounds.getY();

		// Mark as moved once the drag exceeds half the tile width
		int hysteresisThreshold = (int) (dragWidth * 0.5f);
		if (Math.abs(left - bounds.getX()) > hysteresisThreshold) {
			moved = true;
		}

		overlay.move(null, left, top);

		// Find insertion index
		int newIndex = computeInsertIndex(left);

		if (newIndex != targetIndex) {
			moveTo(newIndex);
			targetIndex = newIndex;
		}
	}

	public void start(View view, int x) {
		AppUtils.getScreenLocation(view, bounds);
		moved = false;
		touchOffset = x - bounds.getX();
		dragWidth = view.getWidth();

		draggedView = view;
		// Requires an ImageView holding a BitmapDrawable; any other view throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		overlay.show(bitmap, bounds.getX(), bounds.getY());

		view.setVisibility(View.INVISIBLE);
		targetIndex = originalIndex = computeInsertIndex(bounds.getX());
	}

	public void cancel() {
		overlay.hide();
	}

	public void finish(boolean cancel) {
		// An unmoved release is a tap that moves the tile to the other side of the spacer: with
		// [A, T, S, B], T is removed and reinserted at 2, giving [A, S, T, B], and tapping again
		// gives back [A, T, S, B].
		if (!moved && !cancel) {
			int currentDragIndex = -1;
			int spacerIndex = -1;
			for (int i = 0; i < container.getChildCount(); ++i) {
				View child = container.getChildAt(i);
				if (child instanceof SpacerView) {
					spacerIndex = i;
				} else if (child == draggedView) {
					currentDragIndex = i;
				}
			}
			if (currentDragIndex != -1 && spacerIndex != -1) {
				moveTo(spacerIndex);
			}
		}
		if (draggedView != null) {
			draggedView.setVisibility(View.VISIBLE);
		}
		// Cancel undoes any reorder done during the drag.
		if (cancel && targetIndex != originalIndex) {
			moveTo(originalIndex);
		}
		overlay.hide();
	}
}
