/*
 * A ListView whose rows report clicks, long clicks and swipes to an ItemClickHandler.
 * setItemHandler wires the two click listeners. onTouchEvent records the down point and, on up,
 * treats a long horizontal move as a swipe on the row under that point. Every event is then passed
 * on to ListView.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import android.widget.ListView;

/**
 * A list whose rows report clicks, long clicks and horizontal swipes to an {@link ItemClickHandler}.
 */
public class GameListView extends ListView {
    private ItemClickHandler handler;
    private float downX;
    private float downY;

    public GameListView(Context context) {
        super(context);
    }

    public void setItemHandler(ItemClickHandler handler) {
        this.handler = handler;
        setOnItemClickListener((parent, view, position, id) -> handler.onPlainClick(parent, view, position, id));
        setOnItemLongClickListener((parent, view, position, id) -> {
            handler.onPlainLongClick(parent, view, position, id);
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handler != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - downX;
                // The swiped row is the one under the down point, not the one where the finger
                // lifts.
                int position = pointToPosition((int) downX, (int) downY);
                // A swipe over at least a third of the width selects or deselects the row.
                if (Math.abs(dx) > getWidth() / 3f && position != INVALID_POSITION) {
                    // ListView children are only the visible rows, so the adapter position is
                    // offset by the first visible one.
                    View row = getChildAt(position - getFirstVisiblePosition());
                    long id = getItemIdAtPosition(position);
                    if (dx > 0) {
                        handler.onSingleSelect(this, row, position, id);
                    } else {
                        handler.onMultiSelect(this, row, position, id);
                    }
                    // Turning the up into a cancel before ListView sees it keeps the swipe from
                    // also firing a click on the row.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
