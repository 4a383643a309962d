/*
 * Pairs a serialized game with its GameState and a message, and converts the pair to and from a
 * JSON envelope. toJson also writes the app version, which fromJson does not read.
 */
package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;

public class GameStatus {

    public final String gameJson;
    public final GameState state;
    public final String message;

    public GameStatus(String gameJson, GameState state, String message) {
        this.gameJson = gameJson;
        this.state = state;
        this.message = message;
    }

    /**
     * A missing field or a state name unknown to GameState.valueOf is logged and rethrown with the
     * input text; a missing message becomes an empty string.
     */
    public static GameStatus fromJson(String json) {
        try {
            JsonObjectWrapper wrapper = new JsonObjectWrapper(json);
            return new GameStatus(wrapper.getString("game"),
                    GameState.valueOf(wrapper.getString("state")),
                    wrapper.optString("message", ""));
        } catch (RuntimeException e) {
            AppLog.error("Unable to decode JSON <%s>", json, e);
            throw new RuntimeException("Unable to decode JSON <" + json + ">", e);
        }
    }

    public String toJson(Context context) {
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.putString("version", AppUtils.getVersionName(context));
        json.putString("game", gameJson);
        json.putString("state", state.name());
        json.putString("message", message);
        return json.toString();
    }
}
