/*
 * Turns board touches into zoom toggles, letter picks, tile drags and swipes. A down on a tile
 * arms a long-press that starts a drag after 100 ms, a down on a letter prepares a selection
 * applied on release, and a second down within 300 ms toggles zoom. Moves update the drag preview,
 * and releases drop, swipe or apply the letter. Other actions, such as a second finger, flip the
 * dragged word.
 */
package fr.garneza.mwg.drag;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLocation;
import fr.garneza.mwg.view.BoardView;

/** Observes touch events and handles drag and drop. */
public class BoardTouchListener implements View.OnTouchListener {

    final TileDragController dragController;
    /**
     * Set by LongPressRunnable and cleared on drop and in reset; while set, moves and releases go
     * to the drag controller.
     */
    boolean dragging = false;
    private DragMode mode = DragMode.WORD_TAP_AND_DRAG;
    private long lastTapTime;
    private long lastFlingTime;
    private int downX;
    private Handler handler = new Handler();
    private ScreenLocation viewLocation = new ScreenLocation();
    private LongPressRunnable longPress = new LongPressRunnable(this);
    private CharacterSetRunnable pendingCharacterSet = null;

    public BoardTouchListener(TileDragController dragController) {
        this.dragController = dragController;
    }

    public void setMode(DragMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View dragSource, MotionEvent event) {
        boolean result = false;

        final int action = event.getAction();
        // Event coordinates are shifted by the view's screen position so they share one space with
        // the board and the preview window.
        AppUtils.getScreenLocation(dragSource, viewLocation);
        int absoluteX = ((int) event.getX()) +
                viewLocation.getX();

        int absoluteY = ((int) event.getY()) +
                viewLocation.getY();
        BoardView boardView = dragController.getBoardView();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long eventTime = System.currentTimeMillis();
                // Example: downs at 1000 ms and 1250 ms are 250 ms apart, under 300, so the second
                // one is a double tap.
                if (eventTime - lastTapTime < 300) {
                    // Double tap detected
                    if (pendingCharacterSet != null) {
                        // Cancel the pending character selection
                        handler.removeCallbacks(pendingCharacterSet);
                    }
                    // Toggles the zoom at most once per second. lastFlingTime also stores that
                    // toggle time, and a recent fling blocks the toggle too.
                    if (eventTime - lastFlingTime > 1000) {
                        // Zeroing it makes a third quick tap count as a new first tap rather than
                        // another double tap.
                        lastTapTime = 0;

                        lastFlingTime = eventTime;
                        boardView.getController().toggleZoom();
                    }
                } else {
                    // In fling mode the start X and time are kept. Returning true keeps the following
                    // events coming to this listener.
                    if (mode == DragMode.BEST_MOVE_FLING) {
                        lastTapTime = eventTime;
                        downX = absoluteX;
                        // Returning here skips the tile and letter checks, so fling mode starts no
                        // drag and no selection.
                        return true;
                    }
                    // The long-press only fires if the finger stays down 100 ms; an earlier
                    // release removes it from the handler.
                    if (boardView.isTileAt(absoluteX, absoluteY)
                            && !boardView.getController().isZoomed()) {
                        longPress.setView(dragSource);
                        longPress.setPosition(absoluteX, absoluteY);
                        handler.postDelayed(longPress, 100);
                        lastTapTime = System.currentTimeMillis();
                        result = true;
                    } else {
                        Character character = boardView.tileAt(absoluteX, absoluteY);
                        if (character == null) {
                            lastTapTime = eventTime;
                        } else {
                            // Tapping the same character again clears the selection
                            Character selected = pendingCharacterSet == null ||
                                    character != pendingCharacterSet.character
                                    ? character : null;
                            // Example: with A pending, tapping A again builds a runnable that
                            // passes null to setPendingWildcard, while tapping B builds one that
                            // passes B. It only runs once posted on release.
                            pendingCharacterSet = new CharacterSetRunnable(
                                    this,
                                    selected,
                                    boardView
                            );
                            result = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragController.moveDragPreview(absoluteX, absoluteY);
                    result = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: a view 1000 px wide, down at x 800 and up at x 200 within 500 ms. The
                // 600 px move exceeds 500, and delta is 600, positive, so a swipe-left event is
                // sent.
                if (mode == DragMode.BEST_MOVE_FLING &&
                        System.currentTimeMillis() - lastTapTime < 500 &&
                        Math.abs((absoluteX - downX)) > dragSource.getWidth() * .5f) {
                    // Also blocks a zoom toggle for the next second.
                    lastFlingTime = System.currentTimeMillis();
                    int delta = downX - absoluteX;
                    GameProcessor.getInstance().notifyEvent(
                            delta < 0 ? GameEvent2.swipeRight() : GameEvent2.swipeLeft());
                    result = true;
                } else if (dragging) {
                    dragController.drop(absoluteX, absoluteY);
                    dragging = false;
                    result = true;
                } else {
                    // A release before 100 ms thus cancels the long-press, and the prepared
                    // letter, if any, is applied now.
                    handler.removeCallbacks(longPress);
                    if (pendingCharacterSet != null) {
                        handler.post(pendingCharacterSet);
                    }
                }
                break;
            default:
                if (dragging) {
                    dragController.flipDirection();
                    return true;
                }
                break;
        }
        return result;
    }

    /**
     * Aborts a drag in progress through the controller; with no drag it does nothing.
     */
    public void reset() {
        if (dragging) {
            dragController.cancelDrag();
            dragging = false;
        }
    }
}
