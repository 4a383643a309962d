package fr.garneza.mwg.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import fr.garneza.mwg.IntentActions;
import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.api.model.ParamNames;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages from the game-server stand-in, delivered by the messaging stand-in to the app's
 * FcmListenerService: an invitation, a move and a chat message from another player (BOB).
 */
@RunWith(OnlineTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest {
    private OnlineStandIns standIns;
    private Application app;
    /**
     * ALICE's messaging token, read once the activity has started; it is sent in the invitation
     * and chat posts.
     */
    private String token;
    private PlayerInfo alice;
    private PlayerInfo bob;

    @Before
    public void start() throws Exception {
        standIns = new OnlineStandIns();
        app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so it is already in place when MyWordGame starts.
        Preferences.setVersionCode(Long.MAX_VALUE);
        Robolectric.buildActivity(MyWordGame.class).setup();
        // Advances the main looper 300 ms so start-up work posted by the activity runs before the
        // token is read.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        token = FcmListenerService.getFcmToken(app);
        // ALICE is made through the app's client and stored as the current identity, so the app
        // acts as her; BOB is made by a direct post and is unknown to the app until he invites.
        alice = KoinJavaComponent.get(ServerApi.class).createIdentity("ALICE", null);
        Preferences.setIdentity(new Identity(alice.playerId, alice.player));
        bob = standIns.otherPlayer("BOB");
    }

    @After
    public void stop() {
        standIns.stop();
    }

    /** The game BOB posts, seen from ALICE's side as the server relays it. */
    private String bobsGame() {
        // Two players in the English TWL dictionary: BOB first as a remote player holding
        // "bob-token", ALICE second with her server id; the id and server placeholders are passed
        // as they are.
        OnlineClassicGame game =
                new OnlineClassicGame(app, Dictionary.EN_TWL.code, "?GAME_ID?", "?SERVER?");
        game.addPlayer(Player.createRemote("BOB", bob.playerId, "bob-token"));
        Player me = new Player("ALICE");
        me.setId(alice.playerId);
        game.addPlayer(me);
        return game.toJson();
    }

    private String invite() throws Exception {
        // Values are positional against INVITED_GAME_PARAMS: BOB's id and token, "1", ALICE's id,
        // her messaging token, the game JSON and a "0.0:0.0" location.
        String reply = standIns.post("postGame", ParamNames.INVITED_GAME_PARAMS,
                Long.toString(bob.playerId), "bob-token", "1", Long.toString(alice.playerId),
                token, bobsGame(), "0.0:0.0");
        // The server's id for the game is the name the app stores it under, which is why
        // findEntryByName(gameId) is polled.
        String gameId = new JSONObject(reply).getString("gameId");
        WordFacade games = KoinJavaComponent.get(WordFacade.class);
        WordStore contacts = KoinJavaComponent.get(WordStore.class);
        // the inviter is made a contact after the game is stored
        OnlineStandIns.await(() -> games.findEntryByName(gameId) != null
                && contacts.findById(bob.playerId) != null);
        return gameId;
    }

    private Notification notification(String tag, int id) {
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(tag, id);
    }

    private boolean broadcast(String action) {
        // Every broadcast the application has sent so far, in order.
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // the messaging thread adds to it while the test waits
        synchronized (intents) {
            for (Intent intent : intents) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void invitationIsNotifiedAndItsGameStored() throws Exception {
        String gameId = invite();

        // The invitation notice is posted under the game id as tag and id 0.
        assertNotNull(notification(gameId, 0));
        // the inviter is now a contact, reachable by the token the server gave
        assertEquals("bob-token", KoinJavaComponent.get(WordStore.class).findById(bob.playerId).regId);
    }

    @Test
    public void moveIsNotifiedAndMergedIntoTheStoredGame() throws Exception {
        String gameId = invite();
        // BOB's move plays CAT for 5 points from "1.5:2.5"; the assertions expect version 1, that
        // location and the remote_played text built from BOB, CAT and 5.
        standIns.post("postMove", ParamNames.PLAY_PARAMS, Long.toString(bob.playerId), "BOB",
                "bob-token", "1", gameId, bobsGame(), "CAT", "5", "1.5:2.5");
        WordFacade games = KoinJavaComponent.get(WordFacade.class);
        // the broadcast follows the merge
        OnlineStandIns.await(() -> games.findEntryByName(gameId).version == 1
                && broadcast(IntentActions.UPDATE_GAME_INTENT));

        Game game = games.findEntryByName(gameId);
        assertEquals(1, game.version);
        assertEquals("1.5:2.5", game.location);
        assertEquals(app.getString(R.string.remote_played, "BOB", "CAT", "5"),
                shadowOf(notification(gameId, 0)).getContentText());
        assertTrue(broadcast(IntentActions.UPDATE_GAME_INTENT));
    }

    @Test
    public void chatMessageIsStoredNotifiedAndBroadcast() throws Exception {
        String gameId = invite();
        standIns.post("postChat", ParamNames.CHAT_PARAMS, Long.toString(bob.playerId), token,
                gameId, "hello");
        ChatDao chat = KoinJavaComponent.get(ChatDao.class);
        // the message is stored, then notified, then broadcast
        OnlineStandIns.await(() -> !chat.listByGame(gameId).isEmpty()
                && notification(gameId, 2) != null && broadcast(IntentActions.CHAT_RECEIVED_INTENT));

        List<Message> messages = chat.listByGame(gameId);
        assertEquals("hello", messages.get(0).text);
        assertTrue(messages.get(0).incoming);
        // The chat notice prefixes the sender's nickname in brackets.
        assertEquals("[BOB] hello", shadowOf(notification(gameId, 2)).getContentText());
        assertTrue(broadcast(IntentActions.CHAT_RECEIVED_INTENT));
    }

    @Test
    public void chatFromABlockedContactIsDropped() throws Exception {
        String gameId = invite();
        WordStore contacts = KoinJavaComponent.get(WordStore.class);
        Contact contact = contacts.findById(bob.playerId);
        contact.chatBlocked = true;
        // The block is stored before the chat is posted, so the app sees BOB as blocked when the
        // message arrives.
        contacts.update(contact, true);
        standIns.post("postChat", ParamNames.CHAT_PARAMS, Long.toString(bob.playerId), token,
                gameId, "spam");
        // There is no condition to wait for when nothing should happen, so the test gives delivery
        // a fixed second and drains the looper before checking the chat is still empty.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();

        assertTrue(KoinJavaComponent.get(ChatDao.class).listByGame(gameId).isEmpty());
    }
}
