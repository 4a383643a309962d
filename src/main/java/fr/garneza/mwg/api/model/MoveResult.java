package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * Reply of joinGame: {error, state, wordValue, wordScore}. A state means a waiting game to join.
 */
public class MoveResult {
    public int error;
    public String state;
    public String wordValue;
    public int wordScore;

    static String optString(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) ? object.optString(key) : null;
    }

    void read(JSONObject object) {
        error = object.optInt("error", -1);
        state = optString(object, "state");
        wordValue = optString(object, "wordValue");
        wordScore = object.optInt("wordScore", 0);
    }

    /** Returns null for a null reply. */
    public static MoveResult fromJson(String json) {
        if (json == null) {
            return null;
        }
        MoveResult result = new MoveResult();
        try {
            result.read(new JSONObject(json));
        } catch (Exception e) {
            result.error = -1;
        }
        return result;
    }
}
