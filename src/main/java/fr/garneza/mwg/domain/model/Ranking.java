/*
 * Holds one dictionary's ranking as raw JSON plus a timestamp, and turns the JSON into Rank
 * objects only on first use. isEmpty, getRanks and getRank all go through parseRanks, which fills
 * ranksById once and reuses it afterwards. Equality and hashing use only dictionary, json and
 * timestamp.
 */
package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.api.model.ScoreEntry;
import fr.garneza.mwg.domain.database.NamedId;
import fr.garneza.mwg.json.JsonArrayReader;
import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Ranking {
    public static final NamedId JSON_COLUMN = new NamedId(2, "json");
    public static final NamedId DICTIONARY_COLUMN = new NamedId(1, "dictionary");
    public static final NamedId TIMESTAMP_COLUMN = new NamedId(3, "ts");
    /**
     * Set after the first parse, so later calls return the filled map without reading the JSON
     * again.
     */
    private boolean loaded;
    private final String dictionary;
    private final String json;
    private final long timestamp;
    /**
     * Insertion order follows the JSON array, so getRanks lists ranks by position. A repeated
     * player id replaces the earlier Rank but keeps the first slot in that order.
     */
    private final LinkedHashMap ranksById;

    // Lazily parses the JSON array into ranks keyed by player id, positions starting at 1
    private final Map parseRanks() {
        if (!this.loaded) {
            synchronized(this.ranksById) {
                JsonArrayReader entries = new JsonArrayReader(this.json);
                int count = entries.length();
                for (int i = 0; i < count; i++) {
                    ScoreEntry entry = ScoreEntry.fromJson(entries.getString(i));
                    Rank rank = new Rank(i + 1, entry.name, entry.score, entry.numberOfFinishedGames, entry.numberOfWonGames);
                    this.ranksById.put(entry.id, rank);
                }
            }

            this.loaded = true;
        }

        return this.ranksById;
    }

    /**
     * Nothing is parsed here. The JSON is first read by isEmpty, getRanks or getRank, so malformed
     * JSON fails there, not at construction.
     */
    public Ranking(String dictionary, String json, long timestamp) {
        super();
        this.dictionary = dictionary;
        this.json = json;
        this.timestamp = timestamp;
        this.ranksById = new LinkedHashMap();
    }

    public final String getDictionary() {
        return this.dictionary;
    }

    public final String getJson() {
        return this.json;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isEmpty() {
        if (this.parseRanks().size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final List getRanks() {
        // Returns a new list of the parsed ranks, so changes to it do not reach the stored map.
        return CollectionsKt.toList(this.parseRanks().values());
    }

    public final Rank getRank(long playerId) {
        // An id with no entry in the JSON gives null.
        return (Rank)this.parseRanks().get(playerId);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Ranking) {
                Ranking other = (Ranking)o;
                // The parsed map is not compared, so a loaded and an unloaded Ranking built from
                // the same data are equal.
                if (Objects.equals(this.dictionary, other.dictionary) && Objects.equals(this.json, other.json) && this.timestamp == other.timestamp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String value = this.dictionary;
        int jsonHash = 0;
        int dictionaryHash;
        if (value != null) {
            dictionaryHash = value.hashCode();
        } else {
            dictionaryHash = 0;
        }

        value = this.json;
        if (value != null) {
            jsonHash = value.hashCode();
        }

        // Hashes the same three fields as equals. A null dictionary or json contributes 0.
        return (dictionaryHash * 31 + jsonHash) * 31 + Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Ranking(dictionary=");
        builder.append(this.dictionary);
        builder.append(", json=");
        builder.append(this.json);
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append(")");
        return builder.toString();
    }
}
