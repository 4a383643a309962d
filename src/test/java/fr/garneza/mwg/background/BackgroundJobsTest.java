package fr.garneza.mwg.background;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.api.GameSynchronizer;
import fr.garneza.mwg.api.OnlineManager;
import fr.garneza.mwg.api.OnlineTestRunner;
import fr.garneza.mwg.api.model.ParamNames;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.api.model.TimeoutTier;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.standin.GameServer;
import fr.garneza.mwg.standin.StandInTls;
import fr.garneza.mwg.utils.http.HttpPoster;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background jobs against the game-server stand-in: each worker run once, the presence ping,
 * and the screens that the notifications open. ALICE is the app's player, BOB the opponent.
 */
@RunWith(OnlineTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundJobsTest {
    private GameServer server;
    private Application app;
    private PlayerInfo alice;
    private PlayerInfo bob;

    @Before
    public void start() throws Exception {
        // GameDatabase (and with it the preferences) is kept per process: start each test afresh
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        // Injection is installed after the singleton is cleared, so the objects it provides open a
        // new database.
        Injection.install(RuntimeEnvironment.getApplication());
        server = new GameServer(0, 0);
        server.start();
        StandInTls.trustInThisJvm();
        String master = server.getMasterUrl();
        // masterUrl is the master URL minus its last character, while pingServerUrl keeps the full
        // one.
        Preferences.setConfig(new JSONObject()
                .put("masterUrl", master.substring(0, master.length() - 1))
                .put("pingServerUrl", master).toString());
        Preferences.setVersionCode(Long.MAX_VALUE);
        app = RuntimeEnvironment.getApplication();
        alice = player("ALICE", "acct-1");
        Identity identity = new Identity(alice.playerId, alice.player);
        // The identity records the same account ALICE was created with on the server.
        identity.setGoogleAccount("acct-1");
        Preferences.setIdentity(identity);
        bob = player("BOB", null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The same checksummed form post the app makes, sent as a client other than the app.
     */
    private String post(String endpoint, String[] names, String... values) {
        return HttpPoster.postWithChecksum(server.getMasterUrl() + endpoint, names, values);
    }

    private PlayerInfo player(String nickname, String account) {
        // The "create" operation with an account, no player id and a nickname; the reply is parsed
        // into the new player's id and name.
        return PlayerInfo.fromJson(post("postIdentity", ParamNames.LOGIN_PARAMS,
                "create", account, null, nickname));
    }

    private String bobsGame() {
        // Uses the app's current dictionary, so the finished game counts in the ranking the
        // ranking tests read.
        OnlineClassicGame game = new OnlineClassicGame(app, Preferences.getDictionaryCode(),
                "?GAME_ID?", "?SERVER?");
        game.addPlayer(Player.createRemote("BOB", bob.playerId, "bob-token"));
        Player me = new Player("ALICE");
        me.setId(alice.playerId);
        game.addPlayer(me);
        return game.toJson();
    }

    /** BOB starts a game with ALICE from the given place; the app stores it as a sync does. */
    private String storedGame(String location) throws Exception {
        // ALICE's token is null, so no push is involved; the app learns of the game only through
        // the sync below, and the location given here is stored with it.
        String reply = post("postGame", ParamNames.INVITED_GAME_PARAMS, Long.toString(bob.playerId),
                "bob-token", "1", Long.toString(alice.playerId), null, bobsGame(), location);
        String gameId = new JSONObject(reply).getString("gameId");
        // The tests read the stored game as soon as this returns; EMPTY_LISTENER drops the sync's
        // callbacks.
        KoinJavaComponent.get(GameSynchronizer.class)
                .syncGame(server.getGameUrl(), gameId, GameSynchronizer.EMPTY_LISTENER);
        return gameId;
    }

    /** Sets when the stored game was last opened, the given time ago. */
    private void lastAccess(String gameId, Duration ago) {
        // Reaches the private database of the GameDatabase singleton and rewrites the last-access
        // column of the row with this online id; Duration.ofHours(13) sets it 46,800,000 ms before
        // now.
        SQLiteDatabase database = ReflectionHelpers.getField(GameDatabase.getInstance(app), "database");
        ContentValues values = new ContentValues();
        values.put(Game.LAST_ACCESS_COLUMN.name, System.currentTimeMillis() - ago.toMillis());
        database.update("games", values, Game.ONLINE_ID_COLUMN.name + " = ?", new String[]{gameId});
    }

    private void finishGame(String gameId, int alicesTotal, int bobsTotal) {
        // A reduced game-end post: ALICE's id as device id, the game id, "1" as the first game-end
        // value, then BOB's total in slot 10 and ALICE's in slot 11; with 300 against 200 ALICE
        // ends first.
        post("postMove", new String[]{ParamNames.DEV_ID, ParamNames.GAME_ID,
                ParamNames.GAME_END_PARAMS[0], ParamNames.GAME_END_PARAMS[10],
                ParamNames.GAME_END_PARAMS[11]}, Long.toString(alice.playerId), gameId, "1",
                Integer.toString(bobsTotal), Integer.toString(alicesTotal));
    }

    private ListenableWorker.Result run(Class<? extends InitializedWorker> worker) throws Exception {
        // Every worker passed here must declare a (Context, WorkerParameters) constructor; doWork
        // runs synchronously, so its result and side effects are in place when this returns.
        return worker.getConstructor(Context.class, WorkerParameters.class)
                .newInstance(app, new WorkerParameters(UUID.randomUUID())).doWork();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Null when nothing was posted under that tag and id, which lets the tests assert absence with
     * assertNull.
     */
    private String text(String tag, int id) {
        Notification notification = shadowOf(notifications()).getNotification(tag, id);
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    /** Taps the notification: Android starts MyWordGame with its intent. */
    private MyWordGame tap(String tag, int id) {
        Notification notification = shadowOf(notifications()).getNotification(tag, id);
        // The intent saved in the notification's content PendingIntent, which is what Android
        // would start on a tap.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class, intent).setup().get();
        // Two looper advances, 300 ms then 500 ms more, let work the activity posts while handling
        // the intent run before its views are searched.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return activity;
    }

    /**
     * Unlike OnlineStandIns.await, this fails the test if the condition still does not hold after
     * 200 rounds of 50 ms, about 10 s.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * isShown also needs every ancestor visible, so nothing under a hidden view matches; children
     * are searched in order, so the first match in layout order wins.
     */
    private static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(MyWordGame activity, String text) {
        return find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void gamesPollerSyncsWaitingGamesAndRemindsOfOldOnes() throws Exception {
        WordFacade games = KoinJavaComponent.get(WordFacade.class);
        // This game was last opened 13 hours ago, past the 12-hour threshold the reminder uses.
        lastAccess(storedGame(null), Duration.ofHours(13));
        String waiting = storedGame(null);
        // ALICE has played in this one and waits for BOB, who plays without a push reaching her
        Game game = games.findEntryByName(waiting);
        // Marks ALICE's copy as waiting for BOB, the state in which the poller checks the server
        // for his move.
        game.setJson(new JsonObjectWrapper(game.getJson())
                .putString("state", "REMOTE_IS_PLAYING").toString());
        games.saveEntry(game);
        // Player index 1 is ALICE, added second in bobsGame, so the posted game says it is her
        // turn.
        String played = new JsonObjectWrapper(bobsGame()).putInt("currentPlayer", 1).toString();
        post("postMove", ParamNames.PLAY_PARAMS, Long.toString(bob.playerId), "BOB", "bob-token",
                "1", waiting, played, "CAT", "5", null);
        // Clears the notices from the set-up steps, so the ones checked below come from the poller
        // alone.
        notifications().cancelAll();

        assertTrue(run(GamesPoller.class) instanceof ListenableWorker.Result.Success);

        assertEquals(1, games.findEntryByName(waiting).version);
        assertEquals(app.getString(R.string.remote_played, "BOB", "CAT", "5"), text(waiting, 0));
        // only the first game waits for ALICE since more than 12 hours
        assertEquals(app.getString(R.string.reminder_one_player, "BOB"), text(null, 0));
    }

    @Test
    public void gamesWaitingLessThanTwelveHoursAreNotReminded() throws Exception {
        // Just stored, so its last access is now, well under 12 hours.
        storedGame(null);

        run(GamesPoller.class);

        assertNull(text(null, 0));
    }

    @Test
    public void identitySyncTakesTheNameChangedOnAnotherDevice() throws Exception {
        // The "update" operation with ALICE's id and a new nickname, as her other device would
        // post it.
        post("postIdentity", ParamNames.LOGIN_PARAMS, "update", null,
                Long.toString(alice.playerId), "ALICIA");

        assertTrue(run(IdentitySync.class) instanceof ListenableWorker.Result.Success);

        assertEquals("ALICIA", Identity.getCurrent().getName());
        assertEquals(alice.playerId.longValue(), Identity.getCurrent().getId());
        // The identity notice has no tag and id 3.
        assertEquals(app.getString(R.string.identity_synchronized, "ALICIA"), text(null, 3));
    }

    @Test
    public void rankingPollerNotifiesTheTop100AndItsNotificationShowsTheTopDevices()
            throws Exception {
        finishGame(storedGame(null), 300, 200);

        run(RankingPoller.class);

        RankingRepository rankings = KoinJavaComponent.get(RankingRepository.class);
        // ALICE's 300 against BOB's 200 put her first in the fetched ranking.
        assertEquals(1, rankings.getRanking(Preferences.getDictionaryCode())
                .getRank(alice.playerId).getPosition());
        assertEquals(app.getString(R.string.top_100_moved_in), text("", 1));
        MyWordGame activity = tap("", 1);
        assertNotNull(find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString()
                .startsWith(app.getString(R.string.top_devices))));
        assertNotNull(withText(activity, "BOB"));
    }

    @Test
    public void rankingFetchedLessThan25HoursAgoIsNotFetchedAgain() throws Exception {
        String gameId = storedGame(null);
        // The first run fetches the ranking before the game ends, which records a fetch time.
        run(RankingPoller.class);
        finishGame(gameId, 300, 200);

        run(RankingPoller.class);

        // The second run comes within 25 hours of that fetch, so the finished game is not seen and
        // nothing is notified.
        assertNull(text("", 1));
        // a day later
        RankingRepository rankings = KoinJavaComponent.get(RankingRepository.class);
        Ranking fetched = rankings.getRanking(Preferences.getDictionaryCode());
        // Moves the stored fetch time back 25 hours and 1 ms, 90,000,001 ms, so the next run finds
        // the ranking due again.
        rankings.saveRanking(new Ranking(fetched.getDictionary(), fetched.getJson(),
                fetched.getTimestamp() - Duration.ofHours(25).toMillis() - 1));
        run(RankingPoller.class);
        assertNotNull(text("", 1));
    }

    @Test
    public void moveNotificationOpensItsGameAndKeepsWhereTheOpponentIs() throws Exception {
        // The location given here is stored with the game and must survive the game being opened.
        String gameId = storedGame("48.85,2.35");

        tap(gameId, 0);

        // The game opens asynchronously from the tapped intent, so the test waits for
        // GameProcessor to hold it.
        await(() -> GameProcessor.getInstance().currentGame() instanceof OnlineClassicGame);
        assertEquals(gameId,
                ((OnlineClassicGame) GameProcessor.getInstance().currentGame()).getGameId());
        // opening the game saves its state again; the opponent's location, which the summary
        // shows, stays stored
        Thread.sleep(500);
        // get() fails the test if the game is no longer among the online entries.
        assertEquals("48.85,2.35", KoinJavaComponent.get(WordFacade.class).getOnlineEntries().stream()
                .filter(game -> gameId.equals(game.gameId)).findFirst().get().location);
    }

    @Test
    public void presenceDotsShowOnlyInTheFullVersion() throws Exception {
        // BOB pings the server himself, so it has presence data for him.
        post("ping", ParamNames.DEVICE_PARAMS, Long.toString(bob.playerId));
        KoinJavaComponent.get(WordStore.class)
                .update(new Contact(bob.playerId, "BOB", "bob-token"), true);
        OnlineManager online = KoinJavaComponent.get(OnlineManager.class);
        // Scheduling and starting the online jobs makes the app fetch presence for its contacts,
        // here BOB.
        online.scheduleTasks();
        online.start();
        PresenceManager presence = KoinJavaComponent.get(PresenceManager.class);
        try {
            await(() -> KoinJavaComponent.get(WordStore.class).findById(bob.playerId)
                    .presenceEnabled);

            // The same presence data gives no colour in the lite version and GREEN once the
            // full-version flag is set.
            assertNull(presence.colorOfRankingId(bob.playerId));
            Preferences.setFullVersion(true);
            assertEquals(TimeoutTier.GREEN, presence.colorOfRankingId(bob.playerId));
        } finally {
            // Stopped in finally, so the jobs' timer does not keep running if an assertion fails.
            online.stop();
        }
    }
}
