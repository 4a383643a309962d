// Stand-in support (not a library): the game server, in memory. The master side (HTTPS, as
// postIdentity needs) keeps identities, creates and joins games (putting the invited or joining
// device in the "?PLAYER?" seat), answers ping and the top devices;
// the game side (HTTP, the "server" of each game) takes moves and chat and answers getMoves. Both
// answer every endpoint. Moves, invitations and chat reach the other player through the
// messaging stand-in (FirebaseMessaging), by the token that player last sent.
package fr.garneza.mwg.standin;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Message;

import fr.garneza.mwg.api.model.ParamNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    /** A player's presence lasts this long after its last ping. */
    static final long PRESENCE_MILLIS = 2 * 60 * 1000L;

    static final class Player {
        final long id;
        String name;
        String account;
        String regId;
        long lastPing;

        Player(long id) {
            this.id = id;
        }
    }

    static final class GameRecord {
        final String id;
        String dictionary;
        String state;
        int steps;
        String wordValue;
        int wordScore;
        String loc;
        long creator;
        long opponent;
        long lastMover;
        boolean waiting;
        boolean finished;
        int creatorTotal;
        int opponentTotal;
        final List<String[]> chat = new ArrayList<>();

        GameRecord(String id) {
            this.id = id;
        }

        long otherThan(long devId) {
            return devId == creator ? opponent : creator;
        }
    }

    private final Map<Long, Player> players = new LinkedHashMap<>();
    private final Map<String, GameRecord> games = new LinkedHashMap<>();
    private long nextPlayerId = 1000;
    private final Endpoints master;
    private final Endpoints game;

    private final class Endpoints extends StandInServer {
        Endpoints(int port, boolean secure) throws Exception {
            super(port, secure);
            endpoint("postIdentity", locked(GameServer.this::postIdentity));
            endpoint("postGame", locked(GameServer.this::postGame));
            endpoint("joinGame", locked(GameServer.this::joinGame));
            endpoint("postMove", locked(GameServer.this::postMove));
            endpoint("getMoves", locked(GameServer.this::getMoves));
            endpoint("ping", locked(GameServer.this::ping));
            endpoint("getTopDevices", locked(GameServer.this::getTopDevices));
            endpoint("postChat", locked(GameServer.this::postChat));
        }
    }

    /**
     * @param masterPort port of the HTTPS master side (0: any free port)
     * @param gamePort   port of the HTTP game side (0: any free port)
     */
    public GameServer(int masterPort, int gamePort) throws Exception {
        master = new Endpoints(masterPort, true);
        game = new Endpoints(gamePort, false);
    }

    public void start() {
        master.start();
        game.start();
    }

    public void stop() {
        master.stop();
        game.stop();
    }

    /** The master URL (https, ending with "/"), for overridden_master_url and the config. */
    public String getMasterUrl() {
        return master.getUrl();
    }

    /** The game-server URL (http, ending with "/") given to each game. */
    public String getGameUrl() {
        return game.getUrl();
    }

    private Function<Map<String, String>, String> locked(Function<Map<String, String>, Object> h) {
        return form -> {
            synchronized (this) {
                Object reply = h.apply(form);
                return reply == null ? null : reply.toString();
            }
        };
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static JSONObject error(int code) {
        return json("error", code);
    }

    private Player player(Map<String, String> form) {
        try {
            Player player = players.get(Long.parseLong(form.get(ParamNames.DEV_ID)));
            String regId = form.get(ParamNames.REG_ID);
            if (player != null && regId != null && !regId.startsWith("<")) {
                player.regId = regId;
            }
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject identity(Player player) {
        return json("error", 0, "player", player.name, "playerId", player.id);
    }

    Object postIdentity(Map<String, String> form) {
        String action = form.get(ParamNames.LOGIN_PARAMS[0]);
        String account = form.get(ParamNames.LOGIN_PARAMS[1]);
        String nickname = form.get(ParamNames.LOGIN_PARAMS[3]);
        if ("create".equals(action)) {
            Player player = new Player(nextPlayerId++);
            player.name = nickname;
            player.account = account;
            players.put(player.id, player);
            return identity(player);
        }
        if ("retrieve".equals(action)) {
            for (Player player : players.values()) {
                if (account != null && account.equals(player.account)) {
                    return identity(player);
                }
            }
            return error(1);
        }
        Player player = player(form);
        if (player == null) {
            return error(1);
        }
        if ("update".equals(action)) {
            if (nickname != null) {
                player.name = nickname;
            }
            if (account != null) {
                player.account = account;
            }
            return identity(player);
        }
        if ("remove".equals(action)) {
            players.remove(player.id);
            return identity(player);
        }
        return error(3);
    }

    private String readDictionary(String state) {
        try {
            return new JSONObject(state).optString("dictionary", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets the game's id and server in its state, as clients read them from it. */
    private String stamp(GameRecord record, String state) {
        try {
            JSONObject object = new JSONObject(state);
            object.put("id", record.id);
            object.put("server", getGameUrl());
            return object.toString();
        } catch (Exception e) {
            return state;
        }
    }

    /**
     * Puts the device's nickname and id in the "?PLAYER?" seat of the state, where the app that
     * made the game leaves the other device's seat for the server to fill.
     */
    private static String seat(String state, Player player) {
        try {
            JSONObject object = new JSONObject(state);
            JSONArray seats = object.getJSONArray("players");
            for (int i = 0; i < seats.length(); i++) {
                JSONObject seat = new JSONObject(seats.getString(i));
                if ("?PLAYER?".equals(seat.optString("name"))) {
                    seats.put(i, seat.put("name", player.name).put("id", player.id).toString());
                }
            }
            return object.toString();
        } catch (Exception e) {
            return state;
        }
    }

    Object postGame(Map<String, String> form) {
        Player player = player(form);
        if (player == null) {
            return error(1);
        }
        GameRecord record = new GameRecord(UUID.randomUUID().toString());
        record.creator = player.id;
        record.lastMover = player.id;
        record.dictionary = form.get(ParamNames.DICTIONARY);
        record.loc = form.get(ParamNames.LOCATION);
        String opponentId = form.get(ParamNames.OPPONENT_ID);
        if (form.containsKey(ParamNames.WORD)) {
            // a first move comes with the game
            record.steps = 1;
            record.wordValue = form.get(ParamNames.WORD);
            record.wordScore = toInt(form.get(ParamNames.SCORE));
        }
        record.state = stamp(record, form.get(ParamNames.GAME));
        if (record.dictionary == null) {
            record.dictionary = readDictionary(record.state);
        }
        if (opponentId != null) {
            record.opponent = Long.parseLong(opponentId);
            Player opponent = players.get(record.opponent);
            if (opponent != null) {
                record.state = seat(record.state, opponent);
            }
            String regId = form.get(ParamNames.OPPONENT_REG_ID);
            push(opponent != null && opponent.regId != null ? opponent.regId : regId,
                    "2", record.id, player.name, getGameUrl());
        } else if (!form.containsKey(ParamNames.WORD)) {
            record.waiting = true;
        }
        games.put(record.id, record);
        return json("error", 0, "server", getGameUrl(), "gameId", record.id);
    }

    Object joinGame(Map<String, String> form) {
        Player player = player(form);
        if (player == null) {
            return error(1);
        }
        String dictionary = form.get(ParamNames.DICTIONARY);
        for (GameRecord record : games.values()) {
            if (record.waiting && record.creator != player.id
                    && (dictionary == null || dictionary.equals(record.dictionary))) {
                record.waiting = false;
                record.opponent = player.id;
                record.state = seat(record.state, player);
                JSONObject reply = json("error", 0, "state", record.state,
                        "wordScore", record.wordScore);
                if (record.wordValue != null) {
                    json(reply, "wordValue", record.wordValue);
                }
                return reply;
            }
        }
        return error(0);
    }

    private static JSONObject json(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    Object postMove(Map<String, String> form) {
        Player player = player(form);
        if (player == null) {
            return error(1);
        }
        GameRecord record = games.get(form.get(ParamNames.GAME_ID));
        if (record == null) {
            return error(3);
        }
        if (record.opponent == 0 && record.creator != player.id) {
            record.opponent = player.id;
            record.waiting = false;
        }
        record.state = stamp(record, form.get(ParamNames.GAME));
        record.lastMover = player.id;
        record.steps++;
        record.wordValue = form.get(ParamNames.WORD);
        record.wordScore = toInt(form.get(ParamNames.SCORE));
        record.loc = form.get(ParamNames.LOCATION);
        if (form.containsKey(ParamNames.GAME_END_PARAMS[0])) {
            record.finished = true;
            int own = toInt(form.get(ParamNames.GAME_END_PARAMS[11]));
            int other = toInt(form.get(ParamNames.GAME_END_PARAMS[10]));
            record.creatorTotal = player.id == record.creator ? own : other;
            record.opponentTotal = player.id == record.creator ? other : own;
        }
        Player other = players.get(record.otherThan(player.id));
        if (other != null) {
            String alias = form.get(ParamNames.PLAYER);
            push(other.regId, "1", record.id, alias != null ? alias : player.name,
                    record.wordValue == null ? "" : record.wordValue,
                    Integer.toString(record.wordScore), Integer.toString(record.steps),
                    getGameUrl());
        }
        return error(0);
    }

    Object getMoves(Map<String, String> form) {
        Player player = player(form);
        JSONArray reply = new JSONArray();
        String ids = form.get(ParamNames.IDS);
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            GameRecord record = games.get(id);
            if (record == null) {
                reply.put(error(2));
                continue;
            }
            long otherId = player == null ? 0 : record.otherThan(player.id);
            Player other = players.get(otherId);
            // nothing new for the player who posted the last state
            JSONObject move = json("error", 0, "state", player != null
                            && player.id == record.lastMover ? null : record.state, "steps", record.steps,
                    "wordScore", record.wordScore, "devId", other == null ? 0 : other.id);
            if (record.wordValue != null) {
                json(move, "wordValue", record.wordValue);
            }
            if (record.loc != null) {
                json(move, "loc", record.loc);
            }
            if (other != null && other.regId != null) {
                json(move, "regId", other.regId);
            }
            reply.put(move);
        }
        return reply;
    }

    Object ping(Map<String, String> form) {
        Player player = player(form);
        if (player == null) {
            return json("games", new JSONArray(), "openGames", new JSONArray());
        }
        long now = System.currentTimeMillis();
        player.lastPing = now;
        JSONArray online = new JSONArray();
        JSONArray open = new JSONArray();
        String ids = form.get(ParamNames.IDS);
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            long contactId = Long.parseLong(id.trim());
            Player contact = players.get(contactId);
            if (contact != null && now - contact.lastPing < PRESENCE_MILLIS) {
                online.put(contactId);
            }
            for (GameRecord record : games.values()) {
                if (!record.finished && record.otherThan(contactId) == player.id
                        && (record.creator == contactId || record.opponent == contactId)) {
                    open.put(contactId);
                    break;
                }
            }
        }
        return json("games", online, "openGames", open);
    }

    Object getTopDevices(Map<String, String> form) {
        String dictionary = form.get(ParamNames.DICTIONARY);
        Map<Long, double[]> stats = new LinkedHashMap<>();
        for (GameRecord record : games.values()) {
            if (!record.finished || record.opponent == 0
                    || (dictionary != null && !dictionary.equals(record.dictionary))) {
                continue;
            }
            long[] ids = {record.creator, record.opponent};
            int[] totals = {record.creatorTotal, record.opponentTotal};
            for (int i = 0; i < 2; i++) {
                double[] s = stats.computeIfAbsent(ids[i], k -> new double[3]);
                s[0] += totals[i];
                s[1]++;
                if (totals[i] > totals[1 - i]) {
                    s[2]++;
                }
            }
        }
        List<Long> ranked = new ArrayList<>(stats.keySet());
        Collections.sort(ranked, (a, b) -> Double.compare(stats.get(b)[0], stats.get(a)[0]));
        JSONArray rows = new JSONArray();
        for (Long id : ranked.subList(0, Math.min(100, ranked.size()))) {
            Player player = players.get(id);
            double[] s = stats.get(id);
            rows.put(json("id", id, "name", player == null ? "?" : player.name, "score", s[0],
                    "numberOfFinishedGames", (int) s[1], "numberOfWonGames", (int) s[2]));
        }
        return json("param", rows.toString(), "age", System.currentTimeMillis());
    }

    Object postChat(Map<String, String> form) {
        Player player = player(form);
        if (player == null) {
            return error(1);
        }
        GameRecord record = games.get(form.get(ParamNames.GAME_ID));
        if (record == null) {
            return error(3);
        }
        String text = form.get(ParamNames.MESSAGE);
        record.chat.add(new String[]{Long.toString(player.id), text});
        Player other = players.get(record.otherThan(player.id));
        String regId = other != null && other.regId != null
                ? other.regId : form.get(ParamNames.OPPONENT_REG_ID);
        push(regId, "3", record.id, player.name, text, Long.toString(player.id));
        return error(0);
    }

    /** Sends a push message of the given type with arg0, arg1... to the token, if any. */
    private void push(String regId, String type, String... args) {
        if (regId == null) {
            return;
        }
        Message.Builder message = Message.builder().setToken(regId).putData("type", type);
        for (int i = 0; i < args.length; i++) {
            message.putData("arg" + i, args[i]);
        }
        try {
            FirebaseMessaging.getInstance().send(message.build());
        } catch (Exception e) {
            System.err.println("GameServer: push not sent: " + e.getMessage());
        }
    }
}
