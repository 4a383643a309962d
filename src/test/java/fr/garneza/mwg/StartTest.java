/*
 * Starts MyWordGame the way Android does, first the application and then the launcher activity,
 * and checks what each start path shows in the overlay. The start helper drives the main looper
 * through the 300 ms delay and the 2 s splash. The invite helper builds a deep link carrying an
 * MD5 checksum. Settings persist in a store that outlives each test, so dropSettings removes the
 * keys the tests write. The tests also cover Koin reinstall, restoring a saved game versus
 * discarding it after a crash, board drawing after zooming, the count of online jobs and crash
 * report sending.
 */
package fr.garneza.mwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.api.OnlineManager;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.CrashReporter;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.Screens;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.standin.CrashReportForms;
import fr.garneza.mwg.standin.StandInTls;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.FlipAnimation;
import fr.garneza.mwg.view.BoardView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import fr.garneza.mwg.api.OnlineTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The program starts as Android starts it: application, then the launcher activity. */
@RunWith(OnlineTestRunner.class)
public class StartTest {

    /** The settings live in a database that outlasts the test: the keys set here are dropped. */
    @After
    public void dropSettings() {
        // The settings store is fetched from Koin, the same way the app reaches it.
        SettingsStore settings = KoinJavaComponent.get(SettingsStore.class);
        settings.remove("version_code");
        settings.remove("version_name");
        settings.remove("identity");
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; a hidden match does
     * not stop the search, so the result is true when any matching view is shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity as on a later run of this version (no news page), past the splash. */
    private static MyWordGame start(Intent intent) {
        Preferences.setVersionCode(Long.MAX_VALUE);
        // The activity is built and run through its lifecycle before the looper is advanced, so
        // the splash is still up when setup() returns.
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class, intent).setup().get();
        // startGame(false) runs 300 ms after the splash, and the splash goes 2 s after that
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        return activity;
    }

    @Test
    public void splashGivesWayToTheBoardAndMenuButtonOpensMainMenu() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyWordGameApplication);
        // Koin hands out the application itself as the Context, so the install happened during
        // application start.
        assertSame(app, KoinJavaComponent.get(Context.class));

        Preferences.setVersionCode(Long.MAX_VALUE);
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class).setup().get();
        Overlay2 overlay = KoinJavaComponent.get(Overlay2.class);
        View container = activity.findViewById(R.id.overlay);
        // Before the looper is advanced, the overlay is up with the loading text.
        assertTrue(overlay.isVisible());
        assertTrue(shows(container, activity.getString(R.string.loading)));

        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertFalse(overlay.isVisible());
        // After the 2.3 s of looper time, the overlay is gone and the board container is flipping
        // in.
        assertTrue(activity.findViewById(R.id.board_container).getAnimation()
                instanceof FlipAnimation);

        activity.findViewById(R.id.menu).performClick();
        assertTrue(overlay.isVisible());
        assertTrue(shows(container, activity.getString(R.string.new_game)));
    }

    @Test
    public void installStopsTheRunningKoinAndStartsAFreshOne() {
        Application app = RuntimeEnvironment.getApplication();
        Object before = GlobalContext.get();
        // install replaces the global Koin context rather than adding to it, so the object taken
        // before differs from the one taken after.
        Injection.install(app);
        assertNotSame(before, GlobalContext.get());
        assertSame(app, KoinJavaComponent.get(Context.class));
        // Two lookups return the same SettingsStore, so it is a single instance within the new
        // context.
        assertSame(KoinJavaComponent.get(SettingsStore.class), KoinJavaComponent.get(SettingsStore.class));
        assertFalse(Preferences.isFullVersion());
    }

    private static MyWordGame invite(String nick, long devId, String key) {
        // The checksum is the MD5 of the three fields joined with no separator; for example "bob",
        // 42, "reg42" hash the string "bob42reg42".
        String checksum = AppUtils.md5(nick + devId + key);
        return start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mwg://invite/" + nick + "/" + devId + "/" + key + "/" + checksum)));
    }

    @Test
    public void inviteLinkWithoutANicknameAsksForOne() {
        // With no identity stored, an invite cannot be answered until a nickname is chosen.
        Preferences.setIdentity(null);
        MyWordGame activity = invite("bob", 42, "reg42");
        assertTrue(shows(activity.findViewById(R.id.overlay),
                activity.getString(R.string.need_to_set_a_nickname)));
    }

    @Test
    public void inviteLinkFromAnotherPlayerAsksToConfirmTheGame() {
        Preferences.setIdentity(new Identity(7, "ann"));
        MyWordGame activity = invite("bob", 42, "reg42");
        View overlay = activity.findViewById(R.id.overlay);
        assertTrue(shows(overlay, activity.getString(R.string.invite_player_confirmation)));
        // The inviter is listed as name, two spaces and a 0 score.
        assertTrue(shows(overlay, "bob  0"));
    }

    @Test
    public void inviteLinkFromYourselfIsRefused() {
        Preferences.setIdentity(new Identity(7, "ann"));
        // Nickname and id are the same as the stored identity, so the link points at the player
        // themselves.
        MyWordGame activity = invite("ann", 7, "reg7");
        View overlay = activity.findViewById(R.id.overlay);
        assertTrue(shows(overlay, activity.getString(R.string.invite_yourself_error)));
        assertFalse(shows(overlay, activity.getString(R.string.invite_player_confirmation)));
    }

    @Test
    public void inviteLinkWithAWrongChecksumIsIgnored() {
        // "0123" is not the MD5 of the fields, so the link is dropped and no overlay opens.
        MyWordGame activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mwg://invite/bob/42/reg42/0123")));
        assertFalse(KoinJavaComponent.get(Overlay2.class).isVisible());
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        MyWordGame activity = start(new Intent(Intent.ACTION_MAIN));
        // onKeyDown returns true, so the back key is consumed; the activity keeps running and asks
        // for confirmation instead.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(shows(activity.findViewById(R.id.overlay),
                activity.getString(R.string.stop_requested)));
    }

    @Test
    public void firstStartOfAVersionShowsTheNews() {
        // Unlike start(), the stored version is reset, so this run counts as the first of its
        // version and the news page appears after the splash.
        Preferences.setVersionCode(0);
        Preferences.setVersionName("");
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class).setup().get();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertTrue(shows(activity.findViewById(R.id.overlay), activity.getString(R.string.news)));
    }

    @Test
    public void theSavedGameComesBackOnTheNextStartButNotAfterACrash() {
        Screens.freshStart();
        Screens s = Screens.openMainMenu();
        s.startClassicGame();
        // The game state is saved in the background, so the test waits until it is stored before
        // starting again.
        Screens.waitFor(() -> Preferences.getState() != null);

        start(new Intent(Intent.ACTION_MAIN));
        // A HintGame is current until the saved game is restored, so the wait ends once a game
        // with the saved two players has replaced it.
        Screens.waitFor(() -> !(GameProcessor.requireInstance().currentGame() instanceof HintGame));
        assertEquals(2, GameProcessor.requireInstance().currentGame().getPlayers().size());

        CrashReporter reporter = CrashReporter.getInstance();
        // on Android a default handler is always there, and ends the process
        ReflectionHelpers.setField(reporter, "previousHandler",
                (Thread.UncaughtExceptionHandler) (thread, e) -> { });
        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue(reporter.getReportFile().exists());

        // After the crash report, the next start discards the saved state: the HintGame stays and
        // the stored state is null.
        start(new Intent(Intent.ACTION_MAIN));
        Screens.waitFor(() -> GameProcessor.requireInstance().currentGame() instanceof HintGame);
        assertNull(Preferences.getState());
    }

    /** Draws the board as the screen does: true when its far corner is drawn too. */
    private static boolean drawnWhole(BoardView board) {
        // An ARGB_8888 bitmap starts with all pixels at 0, so a non-zero bottom-right pixel means
        // the draw reached the far corner.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap.getPixel(board.getWidth() - 1, board.getHeight() - 1) != 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aZoomInAndOutLeavesTheBoardDrawnWholeAndScrolledWithinIt() {
        Preferences.setZoom(true);
        // The private field "board" is read by reflection from the activity that start returns.
        BoardView board = ReflectionHelpers.getField(start(new Intent(Intent.ACTION_MAIN)), "board");
        View scroll = board.getController().getContentView();
        assertTrue(drawnWhole(board));
        // a double tap on the board, twice
        board.getController().toggleZoom();
        ShadowLooper.idleMainLooper();
        assertTrue(drawnWhole(board));
        board.getController().toggleZoom();
        ShadowLooper.idleMainLooper();
        assertTrue(drawnWhole(board));
        // Zooming back out must also reset the horizontal scroll to the left edge.
        assertEquals(0, scroll.getScrollX());
    }

    @Test
    public void aNewMyWordGameKeepsOneSetOfOnlineJobs() {
        start(new Intent(Intent.ACTION_MAIN));
        // Starting twice must not double the scheduled jobs: the scheduler still holds 4 tasks
        // after the second start.
        start(new Intent(Intent.ACTION_MAIN));
        Object scheduler = ReflectionHelpers.getField(KoinJavaComponent.get(OnlineManager.class), "scheduler");
        assertEquals(4, ReflectionHelpers.<java.util.List<?>>getField(scheduler, "tasks").size());
    }

    @Test
    public void aCrashHandedToTheDefaultHandlerReachesTheReportForm() throws Exception {
        StandInTls.trustInThisJvm();
        CrashReportForms forms = new CrashReportForms();
        forms.start();
        try {
            // A one-element array lets the lambda record a value; -1 remains if the previous
            // handler is never called.
            int[] sentBefore = {-1};
            // on Android a default handler is always there, and ends the process: the report is sent before
            ReflectionHelpers.setField(CrashReporter.getInstance(), "previousHandler",
                    (Thread.UncaughtExceptionHandler) (thread, e) -> sentBefore[0] = forms.getForms().size());
            // The call goes through the JVM's default handler, as a real crash would, which must
            // reach the CrashReporter.
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            // One form already received when the previous handler runs proves the report is sent
            // before the process would end.
            assertEquals(1, sentBefore[0]);
            Map<String, String> form = forms.getForms().get(0);
            assertTrue(form.get("entry.21.single").startsWith("java.lang.IllegalStateException: crash"));
            assertEquals("1.0.0", form.get("entry.0.single"));
        } finally {
            // finally clears the error flag and stops the form server even when an assertion
            // fails.
            Preferences.setError(false);
            forms.stop();
        }
    }
}
