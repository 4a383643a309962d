/*
 * Exercises the SQLite storage through the DAOs, repositories and facades that Koin provides. The
 * tests cover the schema; saving, listing, finishing and purging games; pending and hidden online
 * games; contacts, chat messages, players, rankings and loadable server games; and preferences
 * stored in the parameter table. Each test clears the GameDatabase singleton and reinstalls
 * injection, so it works on a new database. A plain Application is configured, and the online
 * helper builds the JSON form of a stored game that the listing and pending queries read.
 */
package fr.garneza.mwg.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.cache.LoadableGameDao;
import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.cache.SettingsDao;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.database.SchemaReader;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.domain.model.ServerGameRef;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.IdentityStore;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.menu.BestMovesSetting;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.api.OnlineTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The SQLite storage (mwg.db) through the facades that the screens resolve from Koin. */
@RunWith(OnlineTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    /**
     * The dictionary code used for every game and ranking here; it is also the default preferred
     * dictionary.
     */
    private static final String DICT = "-EN_TWL-";

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // GameDatabase keeps one instance per process; each test has a new database file.
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        Injection.install(app);
    }

    private static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    /** A stored status whose game JSON has a remote and a local player. */
    private static Game online(String id, String state) throws Exception {
        // Each player is stored as a JSON string inside the array: Bob is remote with id 7 and
        // regId reg7, and Me is local with id 1.
        JSONArray players = new JSONArray()
                .put(new JSONObject().put("name", "Bob").put("remote", true).put("id", 7)
                        .put("regId", "reg7").toString())
                .put(new JSONObject().put("name", "Me").put("remote", false).put("id", 1)
                        .toString());
        String game = new JSONObject().put("id", id).put("server", "http://127.0.0.1:1/")
                .put("players", players).toString();
        Game g = Game.createOnline(DICT);
        g.gameId = id;
        // The stored JSON holds the game as a string plus its state, and the pending query reads
        // that state.
        g.setJson(new JSONObject().put("game", game).put("state", state).toString());
        return g;
    }

    @Test
    public void databaseIsCreatedWithEveryTable() {
        SchemaReader reader = new SchemaReader(GameDatabase.getInstance(app));
        // The two Android and SQLite bookkeeping tables are listed as well, and the names come
        // back in alphabetical order.
        assertEquals(Arrays.asList("android_metadata", "chat", "finished_games", "games",
                "loadable_games", "parameter", "players", "ranking", "rdevice", "sqlite_sequence"),
                reader.listTables());
        // The columns come back in table order, starting with the row id.
        assertEquals(Arrays.asList("_id", "id", "name", "regId", "ts", "pres_enabled",
                "chat_blocked", "sync_version"), reader.listColumns("rdevice"));
    }

    @Test
    public void gamesAreSavedListedFinishedAndDeleted() throws Exception {
        WordFacade games = get(WordFacade.class);
        // An array, so the listener lambda can set the flag.
        boolean[] changed = new boolean[1];
        games.addListener(finished -> changed[0] = true);

        Game local = Game.createLocal(DICT);
        local.getPlayers().add(Participant.createLocal(0, "Ann"));
        local.getPlayers().add(Participant.createComputer(0, "Droid", 4));
        local.setJson(new JSONObject().put("game", "{}").put("state", "NO_MOVE").toString());
        games.saveEntry(local);
        games.saveEntry(online("g1", "NO_MOVE"));
        // An online game that the server has not named yet is not stored.
        games.saveEntry(Game.createOnlineGame(DICT, "Me", 1, "Bob", 7, "reg7"));
        assertTrue(changed[0]);
        // The local game and g1 are stored as active games, and the unnamed online game is not.
        assertEquals(2, games.countEntries(false));
        assertEquals(0, games.countEntries(true));

        // Only online games are listed; the players come from the game JSON.
        List<Game> all = games.getOnlineEntries();
        assertEquals(1, all.size());
        assertEquals("Bob", all.get(0).getRemotePlayerName());

        Game stored = games.findEntryByName("g1");
        assertTrue(stored.isSameGame(online("g1", "NO_MOVE")));
        assertFalse(stored.isFinished());

        // A local game reads back its players ("#4Droid" is the computer at level 4).
        Game readLocal = games.findEntry(0, false).type == 0
                ? games.findEntry(0, false) : games.findEntry(1, false);
        // The computer player is listed before Ann even though it was added after her.
        assertEquals("#4Droid,Ann", readLocal.describePlayers());

        // Saving a game marked finished moves it to finished_games.
        readLocal.finished = true;
        games.saveEntry(readLocal);
        assertEquals(1, games.countEntries(false));
        assertEquals(1, games.countEntries(true));
        // It is no longer among the active games, so saving it again writes nothing.
        games.saveEntry(readLocal);
        assertEquals(1, games.countEntries(true));
        Game finished = games.findEntry(0, true);
        assertTrue(finished.isFinished());
        assertEquals("#4Droid,Ann", finished.describePlayers());

        // Old finished games are purged by date; the active one is deleted directly.
        assertEquals(1, games.countEntriesOlderThan(System.currentTimeMillis() + 1000));
        games.removeEntriesOlderThan(System.currentTimeMillis() + 1000);
        assertEquals(0, games.countEntries(true));
        // Removing the active game by its entry empties the active list.
        games.removeEntry(stored);
        assertEquals(0, games.countEntries(false));
        assertNull(games.findEntryByName("g1"));
    }

    @Test
    public void theOnlineGameCountLeavesTheLocalGamesOut() throws Exception {
        WordFacade games = get(WordFacade.class);
        games.saveEntry(Game.createLocal(DICT));
        games.saveEntry(online("g1", "NO_MOVE"));
        assertEquals(1, games.countOnlineEntries());
    }

    @Test
    public void pendingEntriesAreTheOnlineGamesWaitingForTheLocalPlayer() throws Exception {
        WordFacade games = get(WordFacade.class);
        games.saveEntry(online("mine", "NO_MOVE"));
        // REMOTE_IS_PLAYING means the other player's turn, so this game is not pending.
        games.saveEntry(online("theirs", "REMOTE_IS_PLAYING"));

        List<Game> pending = games.getPendingEntries();
        assertEquals(1, pending.size());
        assertEquals("mine", pending.get(0).gameId);
        // The ready entries list holds the same game.
        assertEquals("mine", games.getReadyEntries().get(0).gameId);

        // A game unknown on the server gets flag 1 (hidden) and is listed by getHiddenEntries.
        games.hideEntry("theirs");
        assertEquals("theirs", ((Game) games.getHiddenEntries().get(0)).gameId);
        // A hidden entry can still be looked up by name, and it reports itself hidden.
        assertTrue(games.findEntryByNameAndFlag("theirs", false).isHidden());
    }

    @Test
    public void contactsAreSavedUpdatedAndDeleted() {
        WordStore contacts = get(WordStore.class);
        contacts.update(new Contact(7, "Bob", "reg7"), true);
        contacts.update(new Contact(8, "Eve", null), false);
        assertEquals(2, contacts.count());
        List<Contact> all = contacts.getAll();
        assertEquals(2, all.size());
        // Bob's registration id is stored; Eve's null one is kept as null.
        assertEquals("reg7", contacts.findById(7).regId);

        Contact bob = contacts.findById(7);
        bob.chatBlocked = true;
        // Saving an existing contact updates its row instead of adding another.
        contacts.update(bob, false);
        assertTrue(contacts.findById(7).chatBlocked);
        // Presence is enabled by a list of contact ids.
        contacts.markPresenceEnabled(Collections.singletonList(8L));
        assertTrue(contacts.findById(8).presenceEnabled);

        contacts.delete(bob);
        assertNull(contacts.findById(7));
        // A future cutoff removes every remaining contact.
        contacts.deleteOlderThan(System.currentTimeMillis() + 1000);
        assertEquals(0, contacts.count());
    }

    @Test
    public void chatMessagesAreCountedMarkedAndPurgedWithTheirGame() throws Exception {
        get(WordFacade.class).saveEntry(online("g1", "NO_MOVE"));
        ChatDao chat = get(ChatDao.class);
        // Only the incoming message marked unread is counted.
        long in = chat.insert("g1", Message.createIncoming("hi").markUnread());
        long out = chat.insert("g1", Message.createOutgoing("yo"));
        // The game gone is never saved, so this message has no game.
        chat.insert("gone", Message.createIncoming("old"));

        assertEquals(1, chat.countUnread("g1"));
        List<Message> messages = chat.listByGame("g1");
        // toString prefixes incoming messages with "< " and outgoing ones with "> ", listed in
        // insertion order.
        assertEquals("< hi", messages.get(0).toString());
        assertEquals("> yo", messages.get(1).toString());

        // Messages are updated through the row id that insert returns.
        chat.markRead(in);
        assertEquals(0, chat.countUnread("g1"));
        chat.markAcknowledged(out);
        assertTrue(chat.find(out).isAcknowledged());

        // Messages of games that are no longer stored are removed.
        chat.deleteOrphans();
        // Only the message of the unstored game is removed.
        assertEquals(2, chat.listByGame("g1").size());
        assertTrue(chat.listByGame("gone").isEmpty());
    }

    @Test
    public void playersAreListedByTypeThenNameAndDeleted() {
        PlayerDao players = get(PlayerDao.class);
        players.save(Participant.createLocal(0, "Zoe"));
        players.save(Participant.createComputer(0, "Droid", 4));
        players.save(Participant.createLocal(0, "Ann"));

        // Local players come first, sorted by name, then the computer player at level 4.
        List<Participant> all = players.listAll();
        assertEquals("Ann", all.get(0).name);
        assertEquals("Zoe", all.get(1).name);
        assertEquals(4, all.get(2).level);

        // Deleting Ann leaves Zoe first among the remaining two.
        players.delete(all.get(0));
        assertEquals("Zoe", players.listAll().get(0).name);
        assertEquals(2, players.listAll().size());
    }

    @Test
    public void rankingsAndLoadableGamesAreStored() {
        RankingRepository rankings = get(RankingRepository.class);
        // A dictionary without a stored ranking gives an empty ranking, not null.
        Ranking empty = rankings.getRanking(DICT);
        assertEquals("[]", empty.getJson());
        assertEquals(0L, empty.getTimestamp());

        rankings.saveRanking(new Ranking(DICT, "[{\"id\":7}]", 5L));
        Ranking saved = rankings.getRanking(DICT);
        assertEquals("[{\"id\":7}]", saved.getJson());
        // A second read returns the same object, so rankings are served from a cache.
        assertSame(saved, rankings.getRanking(DICT));

        LoadableGameDao loadable = get(LoadableGameDao.class);
        // The reference is saved with server URL, game id and version 3.
        loadable.save(new ServerGameRef("http://127.0.0.1:1/", "g1", 3));
        assertEquals(3, loadable.findByGameId("g1").version);
        assertEquals(1, loadable.listAll().size());
        // delete reports true because a row was removed.
        assertTrue(loadable.delete("g1"));
        assertNull(loadable.findByGameId("g1"));
    }

    @Test
    public void aRankingWithEntriesIsNotEmptyBeforeItsRanksAreRead() {
        RankingRepository rankings = get(RankingRepository.class);
        assertTrue(rankings.getRanking(DICT).isEmpty());
        rankings.saveRanking(new Ranking(DICT, "[{\"id\":7}]", 5L));
        // isEmpty is judged from the stored entries, before any rank is read.
        assertFalse(rankings.getRanking(DICT).isEmpty());
    }

    @Test
    public void preferencesHaveDefaultsAndPersistInTheParameterTable() {
        // The defaults apply before anything is stored.
        assertTrue(Preferences.isVibrateNotification());
        assertEquals(BestMovesSetting.AGAINST_DROIDS, Preferences.getBestMoves());
        assertEquals(DICT, Preferences.getDictionaryCode());
        assertNull(Preferences.getState());
        assertFalse(Preferences.getIdentity().isValid());

        Preferences.setBestMoves(BestMovesSetting.NEVER);
        Preferences.setOverriddenMasterUrl("http://127.0.0.1:1/");
        get(IdentityStore.class).save(new Identity(42, "Ann"));
        // A new store has an empty cache, so it reads the table.
        Preferences.setProvider(new SettingsStore());
        assertEquals(BestMovesSetting.NEVER, Preferences.getBestMoves());
        assertEquals("http://127.0.0.1:1/", Preferences.getMasterOverride());
        assertEquals(42, Preferences.getIdentity().getId());

        Preferences.setOverriddenMasterUrl(null);
        // Setting null reads back as an empty string and removes the row from the table.
        assertEquals("", Preferences.getOverriddenMasterUrl());
        assertNull(get(SettingsDao.class).getValue("overridden_master_url"));

        Preferences.setError(true);
        // The error flag is reported once, and reading it clears it.
        assertTrue(Preferences.consumeError());
        assertFalse(Preferences.consumeError());
    }

    @Test
    public void oldSharedPreferencesAreCopiedWhenTheDatabaseIsCreated() {
        // Writes a value into the old shared preferences before the database exists.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("zoom", true).commit();
        // Closing and deleting mwg.db, then running start again, makes the database get created
        // anew, which is when the old values are copied.
        GameDatabase.getInstance(app).close();
        app.deleteDatabase("mwg.db");
        start();
        assertTrue(Preferences.isZoom());
    }
}
