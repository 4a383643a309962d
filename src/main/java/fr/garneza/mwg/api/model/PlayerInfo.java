package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * Reply of postIdentity: {error, player, playerId}. Error 1 means no identity was found.
 */
public class PlayerInfo {
    public int error;
    public String player;
    public Long playerId;

    public boolean isSuccess() {
        return error == 0 && playerId != null;
    }

    /** Stands for a missing reply: not a success, and not "not found" either. */
    public static PlayerInfo empty() {
        PlayerInfo info = new PlayerInfo();
        info.error = -1;
        return info;
    }

    public static PlayerInfo fromJson(String json) {
        PlayerInfo info = new PlayerInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.error = object.optInt("error", -1);
            info.player = object.has("player") && !object.isNull("player")
                    ? object.getString("player") : null;
            info.playerId = object.has("playerId") && !object.isNull("playerId")
                    ? object.getLong("playerId") : null;
        } catch (Exception e) {
            return empty();
        }
        return info;
    }
}
