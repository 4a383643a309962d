/*
 * Models one word game in memory: its dictionary, type, players, timestamps, flags and stored
 * status JSON, plus NamedId column descriptors. Factory methods create local, pass-and-play or
 * online games with their starting players. setJson then loads the JSON into gameData and, for
 * online games, rebuilds the players from it. getRemotePlayerName, getServer and isActive read
 * game state, so they depend on that load. getId and isSameGame identify a game by gameId for
 * online games, and otherwise by the described players or by lastAccess.
 */
package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.database.NamedId;
import fr.garneza.mwg.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class Game {
    public static final NamedId DICTIONARY_COLUMN = new NamedId(1, "dictionary");
    public static final NamedId TYPE_COLUMN = new NamedId(2, "type");
    public static final NamedId PLAYERS_COLUMN = new NamedId(3, "players");
    public static final NamedId LAST_ACCESS_COLUMN = new NamedId(4, "last_access");
    public static final NamedId STATE_COLUMN = new NamedId(5, "state");
    public static final NamedId ONLINE_ID_COLUMN = new NamedId(6, "online_id");
    public static final NamedId FLAGS_COLUMN = new NamedId(7, "flags");
    public static final NamedId VERSION_COLUMN = new NamedId(8, "version");
    public static final NamedId LOCATION_COLUMN = new NamedId(9, "location");
    public static final NamedId SYNC_VERSION_COLUMN = new NamedId(10, "sync_version");
    /**
     * Shared single instance of a local game (type 0) with the EN_TWL dictionary code.
     * isPlaceholder tests for it by identity, so a copy of it is never a placeholder.
     */
    private static final Game PLACEHOLDER = new Game(0,
            Dictionary.EN_TWL.code);
    public final String dictionary;
    // 0: local, 1: pass and play, 2: online
    public final int type;
    /**
     * Filled by the factory methods, or rebuilt from JSON by setJson for online games. getPlayers
     * hands out this list itself, so changes callers make to it affect the game.
     */
    private final List players = new ArrayList();
    /**
     * Null until setJson parses a non-null string. getRemotePlayerName, getServer and isActive
     * read it.
     */
    private GameStatus gameData;
    public long rowId;
    public int timeLimit;
    public long lastAccess;
    public int flags;
    public String location;
    public String gameId;
    public boolean finished;
    public int version;
    private String json;

    /**
     * Returns null when gameId is null. Otherwise gameData must be set, and the first entry of the
     * JSON players list with remote true gives the name. If no entry matches, or reading the JSON
     * fails, it throws a RuntimeException that includes the game JSON.
     */
    public String getRemotePlayerName() {
        if (!this.hasNoGameId()) {
            String gameJson = this.gameData.gameJson;
            try {
                for (String playerJson : (List<String>) new JsonObjectWrapper(gameJson).getStringList("players")) {
                    if (new JsonObjectWrapper(playerJson).getBoolean("remote")) {
                        return new JsonObjectWrapper(playerJson).getString("name");
                    }
                }

                throw new RuntimeException("No remote player");
            } catch (Exception exception) {
                throw new RuntimeException("Cannot find remote player in JSON representation of game: " + gameJson, exception);
            }
        } else {
            return null;
        }
    }

    /**
     * Only online games (type 2) pass the check. The result is null when gameData is not loaded or
     * when its JSON has no server entry.
     */
    public String getServer() {
        AppUtils.checkState(this.type == 2, "getServer: game is not an online game (" + this.type + ")");
        String serverUrl = null;
        if (this.gameData != null) {
            serverUrl = new JsonObjectWrapper(this.gameData.gameJson).optString("server", null);
        }
        return serverUrl;
    }

    /**
     * Bit 0 of flags marks a hidden game; for example, flags 3 gives true and flags 2 gives false.
     */
    public boolean isHidden() {
        return (this.flags & 1) != 0;
    }

    /**
     * An unloaded game counts as inactive, as does any game whose state ordinal is 6, 7 or 11.
     */
    public boolean isActive() {
        if (this.gameData == null) {
            return false;
        }
        int ordinal = this.gameData.state.ordinal();
        return ordinal != 6 && ordinal != 7 && ordinal != 11;
    }

    /**
     * Computer players (type 1) get '#' and their level in front of the name, so a level 3
     * computer named Bob becomes "#3Bob". Names are sorted before joining, so player order does
     * not change the result.
     */
    public String describePlayers() {
        ArrayList playerNames = new ArrayList(this.players.size());
        for(Participant participant : (List<Participant>) this.players) {
            playerNames.add((participant.type == 1 ? '#' + String.valueOf(participant.level) : "") + participant.name);
        }
        Collections.sort(playerNames);
        return AppUtils.join(playerNames, false);
    }

    /**
     * Keeps the raw string and parses it into gameData. For online games the player list is
     * cleared and then refilled from the JSON: id defaults to 0, entries with remote true become
     * remote participants whose data is regId ("<no-regId>" when absent), and the rest become
     * local. If reading the players fails, it throws with the game JSON and the list stays empty.
     * Null clears gameData but keeps the players.
     */
    public void setJson(String json) {
        this.json = json;
        if (json != null) {
            this.gameData = GameStatus.fromJson(json);
            if (this.type == 2) {
                this.players.clear();
                List playersToAdd;
                try {
                    playersToAdd = (new JsonObjectWrapper(this.gameData.gameJson)).getStringList("players");
                    LinkedList parsedPlayers = new LinkedList();

                    for(Object o : playersToAdd) {
                        JsonObjectWrapper playerSummary = new JsonObjectWrapper((String)o);
                        long id = playerSummary.optLong("id", 0L);
                        String name = (String)playerSummary.getString("name");
                        Participant player;
                        if (playerSummary.getBoolean("remote")) {
                            player = Participant.createRemote(id, name, playerSummary.optString("regId", "<no-regId>"));
                        } else {
                            player = Participant.createLocal(id, name);
                        }

                        parsedPlayers.add(player);
                    }

                    this.players.addAll(parsedPlayers);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot read players from JSON representation of game: " + this.gameData.gameJson, e);
                }
            }
        } else {
            this.gameData = null;
        }
    }

    private Game(int type, String dictionary) {
        this.type = type;
        this.dictionary = dictionary;
    }

    public static Game createLocal(String dictionary) {
        return new Game(0, dictionary);
    }

    public static Game createPassAndPlay(String dictionary) {
        return new Game(1, dictionary);
    }

    public static Game getPlaceholder() {
        return PLACEHOLDER;
    }

    /**
     * Adds the remote player before the local one and sets gameId to a fixed text, so hasNoGameId
     * is false and getId returns that text.
     */
    public static Game createOnlineGame(String dictionary, String localName, long localId,
                                        String remoteName, long remoteId, String remoteDeviceId) {
        Game onlineGame = createOnline(dictionary);
        onlineGame.players.add(Participant.createRemote(remoteId, remoteName, remoteDeviceId));
        onlineGame.players.add(Participant.createLocal(localId, localName));
        onlineGame.gameId = "?GAME_ID?";
        return onlineGame;
    }

    public static Game createOnline(String dictionary) {
        return new Game(2, dictionary);
    }

    /**
     * Works like createOnlineGame, but the remote seat has id 0, the name "?PLAYER?" and null
     * data.
     */
    public static Game createOnlineInvite(String dictionary, String name, long id) {
        Game game = createOnline(dictionary);
        game.players.add(Participant.createRemote(0L, "?PLAYER?", null));
        game.players.add(Participant.createLocal(id, name));
        game.gameId = "?GAME_ID?";
        return game;
    }

    /**
     * Only type, dictionary, timeLimit, json and players are copied. gameData stays null until setJson
     * runs, and ids and flags keep their defaults. The new list holds the same Participant
     * objects.
     */
    public Game copy() {
        Game copy = new Game(this.type, this.dictionary);
        copy.timeLimit = this.timeLimit;
        copy.json = this.json;
        copy.players.addAll(this.players);
        return copy;
    }

    public GameStatus getGameData() {
        return this.gameData;
    }

    public List<Participant> getPlayers() {
        return this.players;
    }

    public String getJson() {
        return this.json;
    }

    /**
     * Without a gameId, the id is lastAccess (finished games) or type, then "|", then describePlayers; for example, a
     * local game gives "0|" followed by the sorted names.
     */
    public String getId() {
        if (!this.hasNoGameId()) {
            return Objects.requireNonNull(this.gameId);
        } else {
            return this.finished ? this.lastAccess + "|" + this.describePlayers() : this.type + "|" + this.describePlayers();
        }
    }

    /** True for a row read from finished_games (readGame sets finished from the table). */
    public boolean isFinished() {
        return this.finished;
    }

    /** True once the stored status JSON has been parsed. */
    public boolean isFullyLoaded() {
        return this.gameData != null;
    }

    public boolean isPlaceholder() {
        return this == PLACEHOLDER;
    }

    public boolean hasNoGameId() {
        return this.gameId == null;
    }

    public boolean isNew() {
        return this.lastAccess == 0L;
    }

    /**
     * Games of different types never match. Online games compare gameId, which must be non-null on
     * this side. Other games compare the player text unless either side is finished; in that
     * case they compare lastAccess.
     */
    public boolean isSameGame(Game other) {
        if (other != null && this.type == other.type) {
            String id1;
            String id2;
            if (this.type == 2) {
                id1 = Objects.requireNonNull(this.gameId);
                id2 = other.gameId;
            } else {
                if (!this.finished && !other.finished) {
                    id1 = this.describePlayers();
                    id2 = other.describePlayers();
                    return id1.equals(id2);
                }

                return this.lastAccess == other.lastAccess;
            }
            return id1.equals(id2);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.type + ": " + this.describePlayers();
    }

    /**
     * Checks that the game is online, then swaps every remote (type 2) participant for the given
     * one. Local players and list order are kept, and the list object stays the same.
     */
    public void setRemotePlayer(Participant newRemotePlayer) {
        AppUtils.checkState(this.type == 2, "setRemotePlayer: not an online game!");
        LinkedList newPlayers = new LinkedList();

        for(Object o : this.players) {
            Participant player = (Participant)o;
            if (player.type == 2) {
                player = newRemotePlayer;
            }
            newPlayers.add(player);
        }
        this.players.clear();
        this.players.addAll(newPlayers);
    }
}
