/*
 * Plays online games end to end against a local game server and an invitation-link server that the
 * app is configured to use. Setup creates ALICE and BOB as server identities, makes ALICE this
 * device's identity and opens the main menu; teardown clears the GameProcessor and stops both
 * servers. ALICE is driven through the overlay, the code keypad and GameEvent2 events. BOB's side
 * is simulated with signed posts: bobsState fetches his state, and bobPlays loads it, places a
 * move through place and posts it turned to ALICE's side. Work on other threads is awaited by
 * polling the main looper until a state holds, not by fixed delays.
 */
package fr.garneza.mwg.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.anagram2.NewGameController;
import fr.garneza.mwg.anagram2.ShortCodes;
import fr.garneza.mwg.api.OnlineTestRunner;
import fr.garneza.mwg.api.model.ParamNames;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.chat.ChatSender;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.Screens;
import fr.garneza.mwg.standin.GameServer;
import fr.garneza.mwg.standin.InviteLinks;
import fr.garneza.mwg.standin.StandInTls;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.http.HttpPoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Online games between the app (ALICE, through its own screens and controllers) and BOB, another
 * device played by posting to the game-server stand-in what his app would post: the state he got,
 * with his move on it (found by the app's GridSolver), turned to ALICE's side.
 */
@RunWith(OnlineTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineGameTest {
    /**
     * Per-test state set in start: the two servers, the application, the screen helper and the
     * server records of both players.
     */
    private GameServer server;
    private InviteLinks links;
    private Application app;
    private Screens s;
    private PlayerInfo alice;
    private PlayerInfo bob;

    @Before
    public void start() throws Exception {
        // Clearing the cached database instance and reinstalling injection gives each test a fresh
        // install, as Screens.freshStart does.
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        Injection.install(app);
        // Trust is installed before the servers start and before any post is made.
        StandInTls.trustInThisJvm();
        server = new GameServer(0, 0);
        server.start();
        links = new InviteLinks();
        links.start();
        String master = server.getMasterUrl();
        Preferences.setVersionCode(Long.MAX_VALUE);
        // The app's masterUrl drops the last character of the master URL, while pingServerUrl
        // keeps it whole; post appends endpoint names to the whole URL. A limit of 20 online games
        // leaves room for the games these tests open.
        Preferences.setConfig(new JSONObject().put("masterUrl", master.substring(0, master.length() - 1))
                .put("pingServerUrl", master).put("maxOnlineGames", 20).toString());
        alice = PlayerInfo.fromJson(post(master, "postIdentity", ParamNames.LOGIN_PARAMS,
                "create", null, null, "ALICE"));
        // ALICE's server record becomes this device's Identity with a linked account, which the
        // online gates require.
        Identity identity = new Identity(alice.playerId, alice.player);
        identity.setGoogleAccount("alice-account");
        Preferences.setIdentity(identity);
        bob = PlayerInfo.fromJson(post(master, "postIdentity", ParamNames.LOGIN_PARAMS,
                "create", null, null, "BOB"));
        // The main menu opens only after the config and identity are stored, so the app starts
        // with them.
        s = Screens.openMainMenu();
    }

    @After
    public void stop() {
        // Clearing the processor makes liveGame return null for the next test until that test's
        // own game starts.
        GameProcessor.setInstance(null);
        links.stop();
        server.stop();
    }

    /**
     * Each request goes through HttpPoster.postWithChecksum; names and values pair up by position.
     */
    private static String post(String url, String endpoint, String[] names, String... values) {
        return HttpPoster.postWithChecksum(url + endpoint, names, values);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times, 50 ms apart (about 15 s, longer than Screens.waitFor), idling the
        // main looper each round so posted UI work and push handling run; a final idle and
        // assertion fail the test if the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static GameProcessor processor() {
        return GameProcessor.requireInstance();
    }

    private static OnlineClassicGame liveGame() {
        // Returns null while no processor exists or its game is not an online classic one, so
        // await conditions can call it before the game starts.
        Game game = GameProcessor.getInstance() == null ? null : processor().currentGame();
        return game instanceof OnlineClassicGame ? (OnlineClassicGame) game : null;
    }

    /** Clicks the game-type row titled with the text, as a tap on it does. */
    private void clickRow(int text) {
        // The title text itself takes no click, so the walk climbs to the nearest ancestor that
        // has a click listener, the whole row, and clicks that.
        View view = s.find(s.text(text));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle(0);
    }

    /** Taps the keys of the code keypad. */
    private void type(String digits) {
        // Keys are found under the view tagged kbd by their Tile tag; each digit is sent as a DOWN
        // then an UP touch event with the current uptime, then the looper is idled.
        View keypad = s.activity.findViewById(R.id.overlay).findViewWithTag("kbd");
        for (char digit : digits.toCharArray()) {
            View key = find(keypad, digit);
            assertNotNull("no key " + digit, key);
            long t = android.os.SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            Screens.idle(0);
        }
    }

    /**
     * Depth-first search for the view whose tag is a Tile with that letter, the same walk as
     * Screens.key.
     */
    private static View find(View view, char letter) {
        if (view.getTag() instanceof Tile && ((Tile) view.getTag()).getLetter() == letter) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void openOnlineMenu() {
        // chooseGameType(null) opens the game-type list without a menu click; the online classic
        // row is then clicked.
        KoinJavaComponent.get(NewGameController.class).chooseGameType(null);
        Screens.idle(0);
        clickRow(R.string.game__classic_online);
    }

    /** Places the best (or weakest) word of the current player's rack on the board. */
    private static Placement place(Game game, boolean best) {
        // The solver works from the current player's rack and a new Board filled from the game's
        // board, and only the chosen move is then placed on the game's real board.
        GridSolver finder = new GridSolver("finder", 1);
        finder.setMaxResults(99);
        finder.getRack().copyFrom(game.getCurrentPlayer().getRack());
        Board copy = new Board(game.getLetterSet());
        copy.copyFrom(game.getBoard());
        Placement move = finder.solve(copy, game.getDictionaryFile().getEngine(), game.getLetterSet());
        // For the weakest move, the results (up to 99) are scanned for a lower score starting from
        // the solver's best: results scoring 30, 12 and 18 leave the 12.
        if (move != null && !best) {
            for (Object p : finder.getResults()) {
                if (((Placement) p).score < move.score) {
                    move = (Placement) p;
                }
            }
        }
        // A null move means no word fits the rack, and callers then pass.
        if (move != null) {
            game.getBoard().placeWord(move);
        }
        return move;
    }

    /** BOB's state of the game, from the game server. */
    private String bobsState(String gameId) throws Exception {
        // getMoves, posted as BOB, returns a JSON array whose first object carries the state
        // string.
        JSONArray moves = new JSONArray(post(server.getGameUrl(), "getMoves", ParamNames.GET_MOVES_PARAMS,
                Long.toString(bob.playerId), "bob-token", gameId));
        return moves.getJSONObject(0).getString("state");
    }

    /** BOB plays his best word (or passes) on the state and posts it as his app does. */
    private boolean bobPlays(String state) {
        OnlineClassicGame game = (OnlineClassicGame) Game.load(app, state, null);
        Player me = game.getCurrentPlayer();
        Player other = game.getNextPlayer();
        String word = "";
        int score = 0;
        // With no move, word stays empty and score 0, which the post sends as a pass; otherwise
        // the score is counted over the words the new placement forms.
        if (place(game, true) != null) {
            Board board = game.getBoard();
            java.util.Set words = board.findWords();
            word = board.getAnchorWord().getText(board);
            score = game.score(words);
        }
        // nextTurn then toggleRemotePlayers turns the state to ALICE's side, and the opponent seat
        // gets BOB's token.
        game.nextTurn();
        game.toggleRemotePlayers();
        game.getOpponent().setRegId("bob-token");
        String devId = Long.toString(bob.playerId);
        // A finished game is posted with GAME_END_PARAMS and each total as score plus bonus, the
        // next player's before the current one's. Otherwise PLAY_PARAMS is used with a 0.0:0.0
        // location.
        if (game.isFinished()) {
            post(server.getGameUrl(), "postMove", ParamNames.GAME_END_PARAMS, "", game.getDictionaryFile()
                            .getDictionaryName(), devId, "BOB", "bob-token", "1", game.getGameId(),
                    game.toJson(), word, Integer.toString(score),
                    Integer.toString(other.getScore() + other.getBonus()),
                    Integer.toString(me.getScore() + me.getBonus()));
        } else {
            post(server.getGameUrl(), "postMove", ParamNames.PLAY_PARAMS, devId, "BOB", "bob-token",
                    "1", game.getGameId(), game.toJson(), word, Integer.toString(score), "0.0:0.0");
        }
        return game.isFinished();
    }

    /** The names of the players in a state, sorted. */
    private List<String> names(String state) {
        // Sorted, so the check does not depend on seat order.
        List<String> names = new ArrayList<>();
        for (Player player : Game.load(app, state, null).getPlayers()) {
            names.add(player.getName());
        }
        Collections.sort(names);
        return names;
    }

    /** The names on ALICE's score board, sorted. */
    private List<String> boardNames() {
        List<String> names = new ArrayList<>();
        // Reads the name view inside both score-board slots.
        for (int id : new int[]{R.id.player1, R.id.player2}) {
            names.add(((TextView) s.activity.findViewById(id).findViewById(R.id.name)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** ALICE's turn through the game screen's events: her weakest word, or an exchange of nothing. */
    private void alicePlays() throws Exception {
        // ALICE passes when place finds no word. Otherwise she proposes the move, waits until it
        // stands uncommitted and confirms it. Her turn is over once the processor shows BOB
        // playing or the game finished.
        if (place(liveGame(), false) == null) {
            processor().notifyEvent(GameEvent2.passed(""));
        } else {
            processor().notifyEvent(GameEvent2.proposeMove());
            await(() -> processor().getStatus() == GameState.MOVE_UNCOMMITTED);
            processor().notifyEvent(GameEvent2.confirmMove());
        }
        await(() -> processor().getStatus() == GameState.REMOTE_IS_PLAYING
                || processor().getStatus() == GameState.GAME_FINISHED);
    }

    @Test
    public void onlinePlayIsRefusedByEachGateInItsOrder() throws Exception {
        // Every gate fails at first: no network, no linked account, a limit of 0 online games and
        // no identity. Each block below restores one condition and reopens the menu, so the
        // warning shown names the next gate: connection, then game limit, then nickname, then
        // account link.
        android.net.ConnectivityManager network =
                (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Identity identity = Identity.getCurrent();
        identity.setGoogleAccount(null);
        Preferences.setIdentity(identity);
        // The identity is stored without its account and kept in a local variable before being
        // cleared, so it can return later still lacking the account for the last gate.
        Preferences.setConfig(new JSONObject(Preferences.getConfig()).put("maxOnlineGames", 0).toString());
        Preferences.setIdentity(null);
        openOnlineMenu();
        assertTrue(s.shows(R.string.no_connection_warning));

        shadowOf(network).setActiveNetworkInfo(connected);
        // Clearing the layers leaves the new warning as the only one that can be found.
        s.overlay.clearAllLayers();
        openOnlineMenu();
        assertTrue(s.shows(R.string.max_online_games_reached, 0));

        Preferences.setConfig(new JSONObject(Preferences.getConfig()).put("maxOnlineGames", 20).toString());
        s.overlay.clearAllLayers();
        openOnlineMenu();
        assertTrue(s.shows(R.string.need_to_set_a_nickname));

        Preferences.setIdentity(identity);
        s.overlay.clearAllLayers();
        openOnlineMenu();
        assertTrue(s.shows(R.string.link_google_account_title));
    }

    @Test
    public void randomGameIsPlayedToItsEndWithChatThenPlayedAgain() throws Exception {
        Preferences.setDevMode(true);
        openOnlineMenu();
        s.click(R.string.random_player);
        // no game waits on the server: ALICE's starts, BOB to play first
        await(() -> GameProcessor.getInstance() != null && liveGame() != null
                && processor().getStatus() == GameState.REMOTE_IS_PLAYING && !liveGame().hasNoGameId());
        // BOB's joinGame for the same dictionary is matched with ALICE's waiting game, and the
        // returned state carries its id.
        String gameId = liveGame().getGameId();
        JSONObject joined = new JSONObject(post(server.getMasterUrl(), "joinGame", ParamNames.JOIN_GAME_PARAMS,
                Long.toString(bob.playerId), liveGame().getDictionaryFile().getDictionaryName()));
        assertEquals(gameId, new JSONObject(joined.getString("state")).getString("id"));

        // finished is true when BOB's first move already ends the game.
        boolean finished = bobPlays(joined.getString("state"));
        // BOB took the other seat: his state names both, and so does ALICE's score board once his move is in
        assertEquals(List.of("ALICE", "BOB"), names(joined.getString("state")));
        await(() -> boardNames().equals(List.of("ALICE", "BOB")));
        boolean chatted = false;
        // The loop is capped at 60 turns. Each turn waits for BOB's move to reach ALICE, lets her
        // play, chats once after her first move and then plays BOB from the server's state.
        for (int turn = 0; !finished && turn < 60; turn++) {
            // the move reaches ALICE's game by push
            await(() -> processor().getStatus() == GameState.NO_MOVE
                    || processor().getStatus() == GameState.GAME_FINISHED);
            // The game can end on either side's move, so the finished state is checked after each.
            if (processor().getStatus() == GameState.GAME_FINISHED) {
                break;
            }
            alicePlays();
            if (!chatted) {
                chatted = true;
                chatBothWays(gameId);
            }
            if (processor().getStatus() == GameState.GAME_FINISHED) {
                break;
            }
            finished = bobPlays(bobsState(gameId));
        }
        await(() -> processor().getStatus() == GameState.GAME_FINISHED);
        assertTrue(liveGame().isFinished());
        // the server holds the game as finished, with both totals
        JSONArray ranked = new JSONArray(new JSONObject(post(server.getMasterUrl(), "getTopDevices",
                ParamNames.TOP_DEVICES_PARAMS, liveGame().getDictionaryFile().getDictionaryName())).getString("param"));
        assertEquals(2, ranked.length());

        // BOB, who played his best words, is ahead: ALICE may ask him for another game
        assertFalse(liveGame().isHumanAhead());
        // (shown at once when BOB's move ends the game; after ALICE's, her final ranking takes its
        // place until the screen loads the game again, as it does on resume)
        processor().notifyEvent(GameEvent2.gameLoaded());
        // The play-again button shows once the game is reloaded; confirming the invitation starts
        // a new game with an id unlike the finished one and BOB as opponent.
        View again = s.activity.findViewById(R.id.play_again);
        await(again::isShown);
        again.performClick();
        Screens.idle(0);
        assertTrue(s.shows(R.string.invite_player_confirmation));
        s.confirm();
        await(() -> liveGame() != null && !liveGame().getGameId().equals(gameId)
                && !liveGame().hasNoGameId());
        assertEquals((long) bob.playerId, liveGame().getOpponent().getId());
    }

    @Test
    public void withPushIgnoredTheMoveArrivesByTheCurrentGamePoll() throws Exception {
        openOnlineMenu();
        s.click(R.string.random_player);
        await(() -> liveGame() != null && processor().getStatus() == GameState.REMOTE_IS_PLAYING
                && !liveGame().hasNoGameId());
        // Notifications are ignored only after the game exists, so BOB's move can reach ALICE only
        // by polling.
        Preferences.setIgnoreNotifications(true);
        JSONObject joined = new JSONObject(post(server.getMasterUrl(), "joinGame", ParamNames.JOIN_GAME_PARAMS,
                Long.toString(bob.playerId), liveGame().getDictionaryFile().getDictionaryName()));
        bobPlays(joined.getString("state"));

        // the 60 s tick of the current-game job (the app's other timers tick in real time too, so
        // whether the move is already there before it is not checked)
        Object scheduler = ReflectionHelpers.getField(
                KoinJavaComponent.get(fr.garneza.mwg.api.OnlineManager.class), "scheduler");
        // The job list is read by reflection from the OnlineManager's scheduler, and each
        // CurrentGameTask is run once right away instead of waiting for its tick.
        for (Object job : ReflectionHelpers.<List<?>>getField(scheduler, "tasks")) {
            if (job.getClass().getSimpleName().equals("CurrentGameTask")) {
                ReflectionHelpers.callInstanceMethod(job, "execute");
            }
        }
        await(() -> processor().getStatus() == GameState.NO_MOVE);
        // A history of one entry is BOB's single move.
        assertEquals(1, liveGame().getHistory().size());
    }

    /** ALICE writes through ChatSender; BOB answers through the server. */
    private void chatBothWays(String gameId) throws Exception {
        ChatDao chat = KoinJavaComponent.get(ChatDao.class);
        ChatSender sender = KoinJavaComponent.get(ChatSender.class);
        OnlineClassicGame game = liveGame();
        // ALICE's chat must be neither stale nor blacklisted. Her message is sent with a
        // main-looper handler, and the wait lasts until it is stored and acknowledged.
        assertFalse(sender.isStale(game));
        assertFalse(sender.isBlacklisted(game));
        sender.sendChat("bob-token", game, "hi Bob", new android.os.Handler(app.getMainLooper()));
        await(() -> !chat.listByGame(gameId).isEmpty() && chat.listByGame(gameId).get(0).isAcknowledged());

        // BOB posts to ALICE's FCM token, so the reply reaches her by push and is stored as the
        // game's second message.
        post(server.getGameUrl(), "postChat", ParamNames.CHAT_PARAMS, Long.toString(bob.playerId),
                FcmListenerService.getFcmToken(app), gameId, "hi Alice");
        await(() -> chat.listByGame(gameId).size() == 2);
        List<Message> messages = chat.listByGame(gameId);
        // The order of stored messages is not relied on; the incoming one is picked by its flag.
        Message received = messages.get(0).incoming ? messages.get(0) : messages.get(1);
        assertEquals("hi Alice", received.text);
    }

    @Test
    public void invitationByCodeStartsAGameAgainstTheCodesOwner() throws Exception {
        openOnlineMenu();
        s.click(R.string.invite_use_code);
        await(() -> s.shows(R.string.invitation_code));
        // ALICE's own code, the short link's letters encoded, is shown and shared from the screen
        String own = ShortCodes.codeToLetters(ShortCodes.shortUrlToCode("i1X"));
        // own is the link server's key for the short code of i1X, and the link it maps to must
        // carry ALICE's name; clicking the code's text shares it by starting an activity.
        assertTrue(links.linkOf(own).contains("name=ALICE"));
        s.click(ShortCodes.shortUrlToCode(own));
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // BOB's code, made as his app makes it, typed on the keypad
        String name = "BOB";
        String token = "bob-token";
        // BOB's link is signed as his app signs it: key is the MD5 of name, player id and token
        // joined, that is BOB, then the id, then bob-token.
        String key = AppUtils.md5(name + bob.playerId + token);
        String link = "http://game-server.example/t?tpl=invite&lg=en&name=" + name + "&devId="
                + bob.playerId + "&regId=" + token + "&key=" + key;
        // The link is shortened on the link server, and its short form becomes the code typed on
        // ALICE's keypad.
        String code = ShortCodes.shortUrlToCode(links.shorten(link));
        type(code);
        s.confirm();
        await(() -> liveGame() != null && !liveGame().hasNoGameId()
                && processor().getStatus() == GameState.REMOTE_IS_PLAYING);
        assertEquals("BOB", liveGame().getOpponent().getName());
        assertEquals((long) bob.playerId, liveGame().getOpponent().getId());
        assertEquals(List.of("ALICE", "BOB"), names(bobsState(liveGame().getGameId())));
        await(() -> boardNames().equals(List.of("ALICE", "BOB")));
    }

    @Test
    public void aCodeWithAnUnknownCharacterIsRefused() throws Exception {
        openOnlineMenu();
        s.click(R.string.invite_use_code);
        await(() -> s.shows(R.string.invitation_code));
        // even length, right checksum, but 00 is no character
        type("0000000000");
        // A refused code is reported by a toast rather than an overlay layer.
        s.confirm();
        Screens.idle(0);
        assertEquals(s.text(R.string.invitation_code_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationLinkOpensAConfirmedGame() throws Exception {
        openOnlineMenu();
        s.click(R.string.invite_friend);
        Intent chooser = null;
        // The share chooser is started asynchronously, so the queue is polled up to 100 times, 50
        // ms apart.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The short link runs from its prefix to the next whitespace in the shared text.
        String shortLink = text.substring(text.indexOf(InviteLinks.SHORT_PREFIX)).split("\\s")[0];
        // the friend's browser: the short link leads to the invitation page and its mwg:// link
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shortLink).openConnection();
        String location = c.getHeaderField("Location");
        String page = new String(new java.net.URL(location).openStream().readAllBytes());
        String invite = page.substring(page.indexOf("mwg://"), page.indexOf("\">"));

        // BOB's app receives it
        Identity bobs = new Identity(bob.playerId, bob.player);
        // Storing BOB's identity makes the same app act as his device when the invitation arrives
        // through onNewIntent, called by reflection.
        Preferences.setIdentity(bobs);
        ReflectionHelpers.callInstanceMethod(s.activity, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(invite))));
        Screens.idle(0);
        assertTrue(s.shows(R.string.invite_player_confirmation));
        s.confirm();
        await(() -> liveGame() != null && !liveGame().hasNoGameId());
        // The new game's opponent is ALICE, who sent the link.
        assertEquals((long) alice.playerId, liveGame().getOpponent().getId());
    }

    private void longPressFirstContact() {
        android.widget.ListView list = s.findView(android.widget.ListView.class);
        // Idling lets the contact list lay out its first row before the long click is dispatched
        // at position 0.
        Screens.idle(0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Screens.idle(0);
    }

    @Test
    public void aContactsChatIsBlockedThenUnblockedAndTheContactDeleted() {
        // BOB is stored as a contact. Each long press reopens his action list, and the block,
        // unblock and delete entries are checked against the stored contact.
        WordStore contacts = KoinJavaComponent.get(WordStore.class);
        contacts.update(new Contact(bob.playerId, "BOB", "bob-token"), false);
        s.click(R.string.players);
        s.click(R.string.remote_devices);
        longPressFirstContact();
        s.click(R.string.remote_device_block_chat);
        assertTrue(contacts.findById(bob.playerId).chatBlocked);
        longPressFirstContact();
        s.click(R.string.remote_device_unblock_chat);
        assertFalse(contacts.findById(bob.playerId).chatBlocked);
        longPressFirstContact();
        s.click(R.string.remote_device_delete);
        assertTrue(s.shows(R.string.remote_device_delete_confirm, "BOB"));
        s.confirm();
        assertTrue(contacts.getAll().isEmpty());
    }
}
