package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.log.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes this device's entry from the stored ranking of a dictionary; the next download brings it
 * back.
 */
final class RemoveFromRankingClickListener implements View.OnClickListener {
    final DebugMenu menu;
    final Ranking ranking;
    final Identity identity;
    final String dictionary;

    RemoveFromRankingClickListener(DebugMenu menu, Ranking ranking, Identity identity, String dictionary) {
        this.menu = menu;
        this.ranking = ranking;
        this.identity = identity;
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONArray entries = new JSONArray(ranking.getJson());
            JSONArray kept = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                Object entry = entries.get(i);
                JSONObject object = entry instanceof JSONObject ? (JSONObject) entry : new JSONObject(entry.toString());
                if (object.optLong("id") != identity.getId()) {
                    kept.put(entry);
                }
            }
            // Timestamp 0, as for "Remove all ranking": the cached copy is replaced and the next
            // download brings the entry back.
            DebugMenu.getRankingRepository(menu).saveRanking(new Ranking(dictionary, kept.toString(), 0L));
        } catch (JSONException e) {
            AppLog.error("Unable to read ranking %s", dictionary, e);
        }
        DebugMenu.rebuildMenu(menu);
    }
}
