/*
 * Exercises nickname and Google account linking through GoogleLinkController against the
 * OnlineStandIns server. Before each test, the server objects are created and the activity is
 * built and run past the splash; after each test, the server is stopped. enterNickname opens the
 * nickname prompt, types each letter by touching its tile key and confirms. signIn answers the
 * activity the controller started for a result. The server replies arrive asynchronously, so the
 * results are checked through OnlineStandIns.await.
 */
package fr.garneza.mwg.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Nickname and Google account, with the game-server stand-in on 127.0.0.1 (postIdentity over TLS). */
@RunWith(OnlineTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IdentityTest {
    private OnlineStandIns standIns;
    private MyWordGame activity;
    private GoogleLinkController link;

    @Before
    public void start() throws Exception {
        // Created before the activity is built, so the server is running before the app starts.
        standIns = new OnlineStandIns();
        Preferences.setVersionCode(Long.MAX_VALUE);
        activity = Robolectric.buildActivity(MyWordGame.class).setup().get();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        link = KoinJavaComponent.get(GoogleLinkController.class);
    }

    @After
    public void stop() {
        standIns.stop();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /** Types the nickname on the prompt's keyboard and confirms it. */
    private void enterNickname(String nickname) {
        // The prompt's result callback is ignored; the outcome is checked through Identity and the
        // overlay.
        link.showNicknamePrompt(result -> { });
        ShadowLooper.idleMainLooper();
        for (char c : nickname.toCharArray()) {
            View keyboard = OnlineStandIns.find(root(), v -> "kbd".equals(v.getTag()));
            // Keys carry their Tile as the tag, so a key is matched by that tile's letter.
            View key = OnlineStandIns.find(keyboard, v -> v.getTag() instanceof Tile
                    && ((Tile) v.getTag()).getLetter() == c);
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // The overlay must hold the whole nickname before confirming, so a lost or doubled key
        // fails here.
        assertEquals(nickname, KoinJavaComponent.get(Overlay2.class).getWord());
        OnlineStandIns.find(root(), v -> v.getId() == R.id.overlay_confirm).performClick();
    }

    private void signIn(Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The sign-in must have been started for a result with request code 1000, and the given
        // intent is delivered back as a successful result.
        assertEquals(1000, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void chosenNicknameGetsAnIdentityFromTheServer() throws Exception {
        enterNickname("ALICE");
        // The identity becomes valid only once the server's reply has been handled.
        OnlineStandIns.await(() -> Identity.getCurrent().isValid());

        Identity identity = Identity.getCurrent();
        assertEquals("ALICE", identity.getName());
        assertNotNull(OnlineStandIns.withText(root(),
                activity.getString(R.string.nickname_is, "ALICE")));
        // the server knows it under the same id: renaming it keeps the id
        enterNickname("ALICIA");
        OnlineStandIns.await(() -> "ALICIA".equals(Identity.getCurrent().getName()));
        assertEquals(identity.getId(), Identity.getCurrent().getId());
    }

    @Test
    public void reservedNicknameTurnsDevModeOnInsteadOfAskingTheServer() throws Exception {
        enterNickname("MWGDEVMODE");
        ShadowLooper.idleMainLooper();

        // The reserved nickname switches dev mode on and never gets a server identity.
        assertTrue(Preferences.isDevMode());
        assertFalse(Identity.getCurrent().isValid());
    }

    @Test
    public void linkedAccountBringsTheIdentityBackLater() throws Exception {
        enterNickname("BOB");
        OnlineStandIns.await(() -> Identity.getCurrent().isValid());
        long id = Identity.getCurrent().getId();

        link.showLinkGooglePrompt(result -> { });
        ShadowLooper.idleMainLooper();
        OnlineStandIns.withText(root(), activity.getString(R.string.link_google_account_now))
                .performClick();
        // The sign-in result carries the account id and an email; the id is what becomes the
        // identity's Google account.
        signIn(new Intent().putExtra("id", "acct-42").putExtra("email", "bob@example.org"));
        OnlineStandIns.await(() -> OnlineStandIns.withText(root(),
                activity.getString(R.string.link_google_account_done, "bob@example.org")) != null);
        assertEquals("acct-42", Identity.getCurrent().getGoogleAccount());

        // on another device (no identity yet), signing in with the account retrieves it
        Preferences.setIdentity(null);
        link.showLinkGooglePrompt(result -> { });
        ShadowLooper.idleMainLooper();
        OnlineStandIns.withText(root(), activity.getString(R.string.link_google_account_now))
                .performClick();
        signIn(new Intent().putExtra("id", "acct-42").putExtra("email", "bob@example.org"));
        OnlineStandIns.await(() -> Identity.getCurrent().isValid());
        assertEquals(id, Identity.getCurrent().getId());
        assertEquals("BOB", Identity.getCurrent().getName());
    }

    @Test
    public void cancelledSignInLinksNoAccount() throws Exception {
        link.showLinkGooglePrompt(result -> { });
        ShadowLooper.idleMainLooper();
        OnlineStandIns.withText(root(), activity.getString(R.string.link_google_account_now))
                .performClick();
        // A successful result with no extras carries no account, so nothing gets linked.
        signIn(new Intent());
        ShadowLooper.idleMainLooper();

        assertNull(Identity.getCurrent().getGoogleAccount());
    }

    @Test
    public void unknownAccountIsReportedAsNotFound() {
        // Asks the server directly for an account it has never seen.
        PlayerInfo info = KoinJavaComponent.get(ServerApi.class).retrieveIdentity("nobody");
        assertFalse(info.isSuccess());
        assertEquals(1, info.error);
    }
}
