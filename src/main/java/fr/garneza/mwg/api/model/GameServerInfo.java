package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * Reply of postGame: the server that keeps the game (base URL ending with "/") and its id.
 */
public class GameServerInfo {
    public int error;
    public String server;
    public String gameId;

    /** A null or unreadable reply gives error -1. */
    public static GameServerInfo fromJson(String json) {
        GameServerInfo info = new GameServerInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.error = object.optInt("error", -1);
            info.server = MoveResult.optString(object, "server");
            info.gameId = MoveResult.optString(object, "gameId");
        } catch (Exception e) {
            info.error = -1;
        }
        return info;
    }
}
