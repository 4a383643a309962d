package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * One element of the getMoves reply: the game state on the server and its last move.
 */
public class MoveData extends MoveResult {
    public int steps;
    public String loc;
    public long devId;
    public String regId;

    public static MoveData fromJson(String json) {
        MoveData data = new MoveData();
        try {
            JSONObject object = new JSONObject(json);
            data.read(object);
            data.steps = object.optInt("steps", 0);
            data.loc = optString(object, "loc");
            data.devId = object.optLong("devId", 0L);
            data.regId = optString(object, "regId");
        } catch (Exception e) {
            data.error = -1;
        }
        return data;
    }
}
