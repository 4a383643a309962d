package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.json.JsonObjectWrapper;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

/**
 * Represents a classic game, meaning
 * <ul>
 * <li>each time a word is formed, the player takes new tiles from the bag</li>
 * <li>the game ends when no more tile is available and a player has
 * finished his rack, or when the players have passed too many times in a row</li>
 * </ul>
 */
public class ClassicGame extends Game {

    /**
     * true if the last player has just played, false if it has just passed
     */
    private boolean lastPlayerHasPlayed;

    /**
     * The number of contiguous passes after the last play
     */
    private int nbOfContiguousPasses;

    /**
     * Builds a new ClassicGame for the specified dictionary.
     *
     * @param context the application context.
     * @param dictId  the id of the dictionary to use.
     */
    public ClassicGame(final Context context, final String dictId) {
        // The base class is given seed 0L here, the same value DuplicateGame passes.
        super(context, dictId, 0L);
        lastPlayerHasPlayed = false;
        nbOfContiguousPasses = 0;
    }

    /**
     * Builds a new ClassicGame for the specified dictionary loader.
     *
     * @param dictionary the dictionary to use.
     */
    public ClassicGame(final DictionaryLoader dictionary) {
        super(dictionary, 0L);
        lastPlayerHasPlayed = false;
        nbOfContiguousPasses = 0;
    }


    /**
     * Restores a previously saved state into the specified game.
     *
     * @param game the instance to initialize.
     * @param json the json object to read.
     * @return the resulting object.
     */
    protected static Game loadState(final ClassicGame game, final JsonObjectWrapper json) {
        // These keys must match the ones written by toJsonWrapper. Only the pass-tracking fields are
        // restored here.
        game.lastPlayerHasPlayed = json.getBoolean("lastPlayerHasPlayed");
        game.nbOfContiguousPasses = json.getInt("nbOfContiguousPasses");
        return game;
    }

    /**
     * Returns the json mapping of this game.
     *
     * @return the json object.
     */
    @Override
    protected JsonObjectWrapper toJsonWrapper() {
        JsonObjectWrapper json = super.toJsonWrapper();
        json.putBoolean("lastPlayerHasPlayed", lastPlayerHasPlayed);
        json.putInt("nbOfContiguousPasses", nbOfContiguousPasses);
        return json;
    }

    /**
     * Returns the JSON mapping of this game.
     *
     * @return the JSON string.
     */
    @Override
    public String toJson() {
        return toJsonWrapper().toString();
    }

    /**
     * Scores the specified words and updates the player score.
     *
     * @param words the words to score.
     * @return the total number of points.
     */
    @Override
    protected int scoreWords(final Set<Line> words) {
        // Set before anything else. isOver reads this flag and clears it, so each play is seen as
        // a play exactly once.
        lastPlayerHasPlayed = true;

        final int delta = getBoard().score(words);
        // The play is recorded before the score is added and the tiles leave the rack.
        recordPlay(words, getBoard(), delta);

        final Player current = getCurrentPlayer();
        current.addScore(delta);

        // Every committed tile must be in the current player's rack. If one is missing, the score
        // has already been added and the play recorded before the exception is thrown.
        for (final Tile tile : getBoard().collectCommitted()) {
            if (!current.getRack().removeTile(tile)) {
                AppLog.error("Unable to remove tile %s from player rack!", tile);
                throw new RuntimeException("Unable to remove tile " + tile + " from player rack!");
            }
        }

        return delta;
    }

    /**
     * Fills the newly created rack.
     *
     * @param player the added player.
     */
    @Override
    protected void onPlayerAdded(final Player player) {
        // A new player's rack is filled before the player order is shuffled.
        getBag().refillRack(player.getRack());

        final long seed = getBag().getSeed();
        if (enabled) {
            // The whole player list is reshuffled on each addition. A nonzero bag seed makes the
            // final order reproducible, and seed 0 gives a random order. OnlineClassicGame clears
            // enabled, so its players keep the order they were added in.
            Collections.shuffle(getPlayers(), seed != 0 ? new Random(seed) : new Random());
        }
    }

    /**
     * Computes final score of players : the player with an empty rack gets
     * the points <code>points</code> belonging to the other players while
     * other players lose the same amount.
     */
    @Override
    protected void onGameOver() {
        // If several racks are empty, the last one in player order gets the bonus. If none is
        // empty, every player only loses their rack value.
        Player winner = null;
        int points = 0;

        for (final Player p : getPlayers()) {

            if (p.getRack().isEmpty()) {
                winner = p;
            } else {
                // Example: remaining racks worth 3 and 5 give the winner +8, and those players get
                // -3 and -5.
                points += p.getRack().getScore();
                p.setBonus(-p.getRack().getScore());
            }
        }
        if (winner != null) {
            winner.setBonus(points);
        }
    }

    /**
     * Refill the previous player rack.
     *
     * @param from the previous player.
     * @param to   the next player.
     */
    @Override
    protected void onMove(final Player from, final Player to) {
        // from is null on the first move, so only the rack of the player who just acted is topped
        // up.
        if (from != null) {
            getBag().refillRack(from.getRack());
        }
    }

    /**
     * Signals that the game is over if the bag is empty and the current player
     * has an empty rack or if the players have sequentially passed two times.
     *
     * @return true if the game is over, false otherwise.
     */
    @Override
    protected boolean isOver() {
        // This is checked before the pass counting, so a play that empties the last rack ends the
        // game whatever the pass count.
        if (getBag().isEmpty() && getCurrentPlayer().getRack().isEmpty()) {
            return true;
        }
        // This method changes state, so it must be called exactly once per turn. An extra call
        // would count as a pass.
        if (lastPlayerHasPlayed) {
            lastPlayerHasPlayed = false;
            nbOfContiguousPasses = 0;
        } else if (++nbOfContiguousPasses == getPlayers().size() * 2) {
            return true;
        }
        return false;
    }

    @Override
    protected fr.garneza.mwg.domain.model.Game createSnapshot(final String dictId) {
        // Classic games snapshot as the local model kind.
        return fr.garneza.mwg.domain.model.Game.createLocal(dictId);
    }
}
