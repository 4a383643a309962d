/*
 * Pulls the latest state of online games from their servers and writes it into the local game
 * store. syncGame, syncAllGames and syncLoadableGames build lists of game ids per server and pass
 * each list to syncGames. syncGames makes one fetchMoves request per list, matches replies to ids
 * by position, and for each game rebuilds its stored JSON envelope and saves it. It then clears
 * the game's loadable ref or shows a notification, updates the sender's contact and calls the
 * listener. Every entry point returns early with no effect when the network is unavailable.
 */
package fr.garneza.mwg.api;

import android.content.Context;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.api.model.MoveData;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.cache.LoadableGameDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.ServerGameRef;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.notification.GameNotifier;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameSynchronizer {
    /**
     * Guards the per-game update in syncGames, so two threads using this instance never update and
     * save games at the same time; the network request is made before taking it.
     */
    private final Object lock = new Object();
    /**
     * No-op listener for callers that need the sync but not the per-game callback.
     */
    public static final GameLoadListener EMPTY_LISTENER = (game, word, score) -> {
    };

    private final Context context = KoinJavaComponent.get(Context.class);
    private final ServerApi serverApi = KoinJavaComponent.get(ServerApi.class);
    private final WordStore contactStore = KoinJavaComponent.get(WordStore.class);
    private final WordFacade gameStore = KoinJavaComponent.get(WordFacade.class);
    private final LoadableGameDao loadableRefs = KoinJavaComponent.get(LoadableGameDao.class);

    /**
     * Turns server state text into a new stored game. The text is loaded as a domain Game,
     * re-serialised, wrapped in the version/game/state/message envelope with state NO_MOVE and an
     * empty message, and turned into a snapshot. syncGames then calls setJson with its own
     * envelope carrying the move message.
     */
    private Game buildGame(String gameData) {
        fr.garneza.mwg.domain.Game game = fr.garneza.mwg.domain.Game.load(context, gameData, null);
        String gameJson = game.toJson();
        GameState state = GameState.NO_MOVE;
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.putString("version", AppUtils.getVersionName(context));
        json.putString("game", gameJson);
        json.putString("state", state.name());
        json.putString("message", "");
        String packed = json.toString();
        return game.toSnapshot(packed);
    }

    /**
     * Returns how many games were counted as loaded. It returns 0, touching no game, when the
     * network is down, the server sends nothing, or the reply count differs from the id count.
     */
    private int syncGames(String serverUrl, List<String> serverGameIds, GameLoadListener listener) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return 0;
        }

        // One request covers every id for this server; replies are read back by index, so
        // responses.get(i) belongs to serverGameIds.get(i).
        List<MoveData> responses = serverApi.fetchMoves(serverUrl, serverGameIds);
        if (responses == null) {
            AppLog.error("GetMoves: no result received from server %s", serverUrl);
        } else if (responses.size() != serverGameIds.size()) {
            AppLog.error("GetMoves: received %d results, expecting %d", responses.size(),
                    serverGameIds.size());
        } else {
            int count = 0;
            for (int i = 0; i < serverGameIds.size(); i++) {
                MoveData response = responses.get(i);
                // Error code 2 hides the local entry and deletes its loadable ref; the game is not
                // counted.
                if (response.error == 2) {
                    // game not found on server
                    AppLog.error("No such game on server: %s", serverGameIds.get(i));
                    gameStore.hideEntry(serverGameIds.get(i));
                    loadableRefs.delete(serverGameIds.get(i));
                    continue;
                }

                // A reply with a null state is skipped and not counted; a reply with any other
                // error code but a state is still loaded.
                boolean isStateValid = response.state != null;
                if (isStateValid) {
                    String loadedGameName = serverGameIds.get(i);
                    load:
                    {
                        synchronized (lock) {
                            String message;
                            Game loaded;
                            // Local entries are looked up by name, using the server game id.
                            if ((loaded = gameStore.findEntryByName(loadedGameName)) != null) {
                                AppLog.debug("Game steps (loaded/local): %d/%d", response.steps, loaded.version);
                                if (loaded.version == response.steps) {
                                    AppLog.debug("Game state retrieved from server, but the local game is already up-to-date!");
                                } else {
                                    // the local game is ahead of the server: keep it
                                    if (loaded.version > response.steps) {
                                        break load;
                                    }
                                    // Local behind the server: local version 5 and server steps 7
                                    // set version to 7 before saving. With equal steps the game is
                                    // still rewritten below.
                                    loaded.version = response.steps;
                                }
                            } else {
                                // Not stored locally: a new game is built from the server state.
                                loaded = buildGame(response.state);
                            }
                            String playerName = fr.garneza.mwg.domain.Game.getCurrentPlayerName(response.state);
                            // When AppUtils.isBlank holds, the message is blank at step 0 and the
                            // rack-changed text otherwise.
                            if (AppUtils.isBlank(response.wordValue)) {
                                message = (response.steps == 0) ?
                                        "" : context.getString(R.string.rack_changed, playerName);
                            } else {
                                message = context.getString(R.string.player_move,
                                        playerName, response.wordValue, response.wordScore);
                            }

                            // Same envelope as in buildGame, now with the server's state and the
                            // move message, given to the game through setJson.
                            String gameJson = response.state;
                            GameState state = GameState.NO_MOVE;
                            JsonObjectWrapper json = new JsonObjectWrapper();
                            json.putString("version", AppUtils.getVersionName(context));
                            json.putString("game", gameJson);
                            json.putString("state", state.name());
                            json.putString("message", message);
                            String packed = json.toString();

                            loaded.setJson(packed);
                            // location is replaced by the server's loc on every load.
                            loaded.location = response.loc;

                            gameStore.saveEntry(loaded);
                            gameStore.touchEntry(loaded);
                            // A game that has a loadable ref has that ref deleted, so
                            // syncLoadableGames stops requesting it, and it gets no notification;
                            // any other game gets a remote-played notification.
                            ServerGameRef game = loadableRefs.findByGameId(loaded.gameId);
                            if (game != null) {
                                loadableRefs.delete(game.gameId);
                            } else {
                                new GameNotifier(context).notifyRemotePlayed(loaded.gameId,
                                        playerName, response.wordValue, Integer.toString(response.wordScore));
                            }
                            // With devId 0 no contact is touched; otherwise the contact is
                            // created, or renamed to the current player name.
                            if (response.devId != 0) {
                                Contact contact = contactStore.findById(response.devId);
                                if (contact == null) {
                                    contact = new Contact(response.devId, playerName, response.regId);
                                } else {
                                    contact.name = playerName;
                                    // A null regId keeps the stored one, while a new contact takes
                                    // regId as sent, null or not.
                                    if (response.regId != null) {
                                        contact.regId = response.regId;
                                    }
                                }
                                contactStore.update(contact,
                                        true);
                            }

                            // Called on the calling thread while lock is held, so slow listener
                            // work delays other syncs on this instance.
                            listener.onGameLoaded(loaded, response.wordValue, response.wordScore);
                        }
                        AppLog.debug("Game loaded by thread %s", Thread.currentThread().getName());
                    }
                    // Reached after a full load and also after break load, where the local game
                    // was ahead and nothing was saved; both add to count.
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    public boolean syncGame(String serverUrl, String gameId, GameLoadListener listener) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        }

        // A one-element list, so the result is true only when syncGames counted this game.
        List<String> ids = Collections.singletonList(gameId);
        int loadedCount = syncGames(serverUrl, ids, listener);
        return (loadedCount == 1);
    }

    /**
     * Polls every stored online game, one request per server, and returns the total counted. Three
     * games on server A and one on B give two fetchMoves calls, with lists of 3 and 1.
     */
    public int syncAllGames(GameLoadListener listener) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return 0;
        }

        Map<String, List<String>> serverToGamesMap = new HashMap<>();
        for (Game game : gameStore.getOnlineEntries()) {
            // Skipped: entries with no game id, active ones, hidden ones and those with no server.
            if (game.hasNoGameId() || game.isActive() || game.isHidden() || game.getServer() == null) {
                continue;
            }

            List<String> serverGames = serverToGamesMap.get(game.getServer());
            if (serverGames == null) {
                String server = game.getServer();
                serverGames = new ArrayList<>();
                serverToGamesMap.put(server, serverGames);
            }

            serverGames.add(game.gameId);
        }

        int totalGamesSynced = 0;
        // HashMap order, so servers are polled in no fixed order; each syncGames call checks the
        // network again.
        for (Map.Entry<String, List<String>> entry : serverToGamesMap.entrySet()) {
            totalGamesSynced += syncGames(entry.getKey(), entry.getValue(), listener);
        }

        return totalGamesSynced;
    }

    /**
     * Polls the games named by the loadable refs; the counts are ignored, and syncGames deletes
     * each ref whose game it saves.
     */
    void syncLoadableGames(GameLoadListener listener) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        List<ServerGameRef> loadableGames = loadableRefs.listAll();

        if (loadableGames.isEmpty()) {
            return;
        }

        AppLog.debug("Number of loadable games: %d", loadableGames.size());
        Map<String, List<String>> serverToGamesMap = new HashMap<>();
        for (ServerGameRef gr : loadableGames) {
            String serverUrl = gr.serverUrl;

            // A ref without a server URL takes the server of the stored game with that id; with no
            // such game the ref is left out this round but kept.
            if (serverUrl == null) {
                Game game = gameStore.findEntryByName(gr.gameId);
                if (game == null) {
                    continue;
                }
                serverUrl = game.getServer();
            }
            List<String> serverGames = serverToGamesMap.get(serverUrl);
            if (serverGames == null) {
                serverGames = new LinkedList<>();
                serverToGamesMap.put(serverUrl, serverGames);
            }
            serverGames.add(gr.gameId);
        }

        for (Map.Entry<String, List<String>> entry : serverToGamesMap.entrySet()) {
            syncGames(entry.getKey(), entry.getValue(), listener);
        }
    }
}
