/*
 * Robolectric tests of touch handling on the board and the rack. The first test sends a down/up
 * pair to BoardTouchListener in best-move fling mode, then reads GameProcessor's private event
 * queue by reflection to find the event the swipe produced. The second calls
 * TileDragController.startDragFromRack on a gone view and then on a visible tile. The third sends
 * down, cancel and down again to a DragTouchListener on a RackView and checks the tile's
 * visibility after each step. tearDown clears the shared GameProcessor instance that the first
 * test sets.
 */
package fr.garneza.mwg.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.garneza.mwg.gamecontrol.GameEvent;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.menu.MoveType;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.view.BoardView;
import fr.garneza.mwg.view.RackView;
import fr.garneza.mwg.view.SpacerView;
import fr.garneza.mwg.view.ZoomableBoard;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

/** Swiping across the board while best moves are shown, and dragging tiles from the rack. */
@RunWith(OnlineTestRunner.class)
public class BoardTouchListenerTest {

    @After
    public void tearDown() {
        // Clears the static instance so a processor registered here does not reach later tests.
        GameProcessor.setInstance(null);
    }

    @Test
    public void quickSwipeToTheLeftAsksForTheNextBestMove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.registerUiThread();
        // A stopped processor keeps the events sent to it.
        GameProcessor processor = GameProcessor.startDemoGame(context);
        processor.notifyEvent(GameEvent2.stopProcessor());
        // Registered as the shared instance because the listener below is given no processor of
        // its own.
        GameProcessor.setInstance(processor);
        BoardView board = new BoardView(context, null, 450);
        // Lays the board out at 450x450 so that both touch points, x 400 and x 50, fall inside it.
        board.layout(0, 0, 450, 450);
        BoardTouchListener listener =
                new BoardTouchListener(new TileDragController(context, new FrameLayout(context), board));
        listener.setMode(DragMode.BEST_MOVE_FLING);

        // The swipe runs from x 400 to x 50 at y 200 within 100 ms, which is 350 px leftward in a
        // tenth of a second: a quick fling, not a drag.
        long now = SystemClock.uptimeMillis();
        listener.onTouch(board, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 200, 0));
        listener.onTouch(board, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 200, 0));

        // eventQueue is private, so it is read by reflection; because the processor is stopped,
        // the events stay there.
        Field queue = GameProcessor.class.getDeclaredField("eventQueue");
        queue.setAccessible(true);
        boolean next = false;
        for (Object event : (Collection<?>) queue.get(processor)) {
            // The flag is ORed over the whole queue, so the test passes whatever other events come
            // before or after NEXT_MOVE.
            next |= ((GameEvent2) event).kind == GameEvent.NEXT_MOVE;
        }
        assertTrue(next);
    }

    @Test
    public void aRackDragThatFindsNoTileLeavesTheNextDragFree() {
        AppUtils.registerUiThread();
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLayout.initViewport(context);
        FrameLayout rack = new FrameLayout(context);
        View placed = new View(context);
        // The gone view stands for a tile already placed on the board, and the SpacerView sits
        // between it and the real tile.
        placed.setVisibility(View.GONE);
        View tile = new View(context);
        rack.addView(placed);
        rack.addView(new SpacerView(context));
        rack.addView(tile);
        BoardView board = new ZoomableBoard(context, new LinearLayout(context)).getBoardView();
        TileDragController drag = new TileDragController(context, rack, board);

        // The first call finds no tile and returns false; the second must still succeed, so the
        // failed attempt cannot leave a drag in progress.
        assertFalse(drag.startDragFromRack(placed, MoveType.WORD));
        assertTrue(drag.startDragFromRack(tile, MoveType.WORD));
    }

    @Test
    public void aCancelledRackReorderGivesTheTileBackAndTheNextTouchStartsAnother() {
        AppUtils.registerUiThread();
        Context context = RuntimeEnvironment.getApplication();
        RackView rack = new RackView(context, null);
        ImageView tile = new ImageView(context);
        // A 40x40 bitmap gives the tile content, and the layouts below put it at 0..40 so that
        // touches at (20,20) hit it.
        tile.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        rack.addView(tile);
        rack.layout(0, 0, 280, 40);
        tile.layout(0, 0, 40, 40);
        DragTouchListener listener = new DragTouchListener(context, new ReorderHelper(context, rack),
                new TileDragController(context, rack, new BoardView(context, null, 450)));

        long now = SystemClock.uptimeMillis();
        // The down event lifts the tile and hides it; the cancel must then make it visible again.
        listener.onTouch(rack, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        listener.onTouch(rack, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 20, 20, 0));
        assertEquals(View.VISIBLE, tile.getVisibility());
        // A fresh down on the same spot hides the tile again, which shows that a new reorder
        // started after the cancel.
        listener.onTouch(rack, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertEquals(View.INVISIBLE, tile.getVisibility());
    }
}
