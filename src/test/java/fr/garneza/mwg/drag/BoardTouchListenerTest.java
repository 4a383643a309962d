package fr.garneza.mwg.drag;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import fr.garneza.mwg.gamecontrol.GameEvent;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.view.BoardView;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

/** Swiping across the board while best moves are shown. */
@RunWith(OnlineTestRunner.class)
public class BoardTouchListenerTest {

    @After
    public void tearDown() {
        GameProcessor.setInstance(null);
    }

    @Test
    public void quickSwipeToTheLeftAsksForTheNextBestMove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.registerUiThread();
        // A stopped processor keeps the events sent to it.
        GameProcessor processor = GameProcessor.startDemoGame(context);
        processor.notifyEvent(GameEvent2.stopProcessor());
        GameProcessor.setInstance(processor);
        BoardView board = new BoardView(context, null, 450);
        board.layout(0, 0, 450, 450);
        BoardTouchListener listener =
                new BoardTouchListener(new TileDragController(context, new FrameLayout(context), board));
        listener.setMode(DragMode.BEST_MOVE_FLING);

        long now = SystemClock.uptimeMillis();
        listener.onTouch(board, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 200, 0));
        listener.onTouch(board, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 200, 0));

        Field queue = GameProcessor.class.getDeclaredField("eventQueue");
        queue.setAccessible(true);
        boolean next = false;
        for (Object event : (Collection<?>) queue.get(processor)) {
            next |= ((GameEvent2) event).kind == GameEvent.NEXT_MOVE;
        }
        assertTrue(next);
    }
}
