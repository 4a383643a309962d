package fr.garneza.mwg.domain;

import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores the words laid on the board by a player during a move and the points they scored.
 */
public class Play implements JsonSerializable {
    /**
     * Player's index
     */
    public final int playerIndex;
    /**
     * Holds MarkedWord items. A playerIndex of -1 marks a system play recorded by
     * Game.recordSystemPlay.
     */
    public final Set<MarkedWord> words;
    public final int points;

    @Override
    public String toJson() {
        JsonObjectWrapper json = new JsonObjectWrapper();
        // Short keys "p", "s" and "w" must stay in step with fromJson.
        json.putInt("p", playerIndex);
        json.putInt("s", points);
        List<String> data = new ArrayList<>(words.size());
        for (Iterator iterator = words.iterator(); iterator.hasNext(); ) {
            MarkedWord word = (MarkedWord) iterator.next();
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < word.length; i++) {
                // A tile laid from a blank is prefixed with "_", e.g. C, blank A, T gives "C_AT".
                if (word.marks[i] == TileMark.WILDCARD) {
                    line.append("_");
                }
                line.append(word.letters[i]);
            }
            data.add(line.toString());
        }
        json.putStringList("w", data);
        return json.toString();
    }

    /**
     * @param playerIndex   index of the playing player in the list of players
     * @param possibleWords list of words laid on board
     * @param score         Score of the move
     */
    Play(int playerIndex, Set possibleWords, int score) {
        this.playerIndex = playerIndex;
        // The set is stored as given, so the caller and this play share it.
        this.words = possibleWords;
        this.points = score;
    }

    public static Play fromJson(String json) {
        JsonObjectWrapper wrapper = new JsonObjectWrapper(json);
        int playerIndex = wrapper.getInt("p");
        int points = wrapper.getInt("s");
        List<String> data = wrapper.getStringList("w");
        // LinkedHashSet keeps the words in their serialized order.
        Set words = new LinkedHashSet(data.size());
        for (String str : data) {
            words.add(new MarkedWord(str));
        }
        return new Play(playerIndex, words, points);
    }

    @Override
    public String toString() {
        return "[ player #" + playerIndex + ": " + words + " for " + points + " points ]";
    }
}
