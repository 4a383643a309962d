/*
 * Builds one ranking row from its JSON text; each field missing from the text takes 0, or "" for
 * the name.
 */
package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * One row of the top-devices ranking.
 */
public class ScoreEntry {
    public long id;
    public String name;
    public double score;
    public int numberOfFinishedGames;
    public int numberOfWonGames;

    public static ScoreEntry fromJson(String json) {
        ScoreEntry entry = new ScoreEntry();
        try {
            JSONObject object = new JSONObject(json);
            entry.id = object.optLong("id");
            entry.name = object.optString("name", "");
            entry.score = object.optDouble("score", 0);
            entry.numberOfFinishedGames = object.optInt("numberOfFinishedGames");
            entry.numberOfWonGames = object.optInt("numberOfWonGames");
        } catch (Exception e) {
            // Only the JSONObject constructor can throw here, so an unreadable text leaves every
            // number at 0 and the name empty rather than null.
            entry.name = "";
        }
        return entry;
    }
}
