/*
 * Parses the ping reply into two lists of contact ids and writes them back as JSON; fromJson and
 * toJson use the same two keys, so a stored text reads back as the same lists.
 */
package fr.garneza.mwg.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of ping: the ids of the contacts online ("games") and of those with open games
 * ("openGames"). Stored as JSON under the "presence" preference.
 */
public class GameLists {
    /**
     * Shared fallback whose lists are immutable, so adding to them throws
     * UnsupportedOperationException.
     */
    public static final GameLists EMPTY =
            new GameLists(Collections.emptyList(), Collections.emptyList());

    public final List<Long> games;
    public final List<Long> openGames;

    GameLists(List<Long> games, List<Long> openGames) {
        this.games = games;
        this.openGames = openGames;
    }

    /**
     * A missing key or a non-array value gives an empty list, and an element that is not a number
     * becomes 0, so {"games":[3,"x"]} reads as [3, 0].
     */
    private static List<Long> read(JSONObject object, String key) {
        List<Long> ids = new ArrayList<>();
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optLong(i));
            }
        }
        return ids;
    }

    /** An unreadable text gives EMPTY. */
    public static GameLists fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new GameLists(read(object, "games"), read(object, "openGames"));
        } catch (Exception e) {
            return EMPTY;
        }
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("games", new JSONArray(games));
            object.put("openGames", new JSONArray(openGames));
            return object.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
