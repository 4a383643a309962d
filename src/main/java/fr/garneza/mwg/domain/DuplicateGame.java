package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.json.JsonObjectWrapper;

import java.util.Set;

/**
 * A duplicate game: every player plays the same reference rack and the top score
 * of each round is played on the board.
 * <p>
 * The game is over when the bag is empty and the top rack is empty.
 */
public class DuplicateGame extends Game {

    /**
     * The current top score.
     */
    private final GridSolver topScore;

    /**
     * The rack to be played during the next move.
     */
    private Rack refRack;
    /**
     * The top score board
     */
    private Board topBoard;

    /**
     * Creates a game for the specified dictionary.
     *
     * @param context the application context.
     * @param dictId  the id of the dictionary to use.
     */
    public DuplicateGame(final Context context, final String dictId) {
        super(context, dictId, 0L);
        // The solver's rack always mirrors refRack. It is not saved, and loadState and onMove
        // rebuild it.
        topScore = new GridSolver("Top", 1);
        refRack = new Rack();
        // The top board shares the game's letter set, so Board.copyFrom can copy it onto the game
        // board.
        topBoard = new Board(getLetterSet());
    }

    /**
     * Builds a new DuplicateGame for the specified dictionary loader.
     *
     * @param dictionary the dictionary to use
     */
    public DuplicateGame(final DictionaryLoader dictionary) {
        super(dictionary, 0L);
        topScore = new GridSolver("Top", 1);
        refRack = new Rack();
        topBoard = new Board(getLetterSet());
    }

    /**
     * Returns the json mapping of this game.
     *
     * @return the JSON object.
     */
    @Override
    public String toJson() {
        // These keys must match loadState. topScore is read with a default of 0, so saves without
        // it still load.
        JsonObjectWrapper json = super.toJsonWrapper();
        json.putInt("topScore", topScore.getScore());
        json.putString("refRack", refRack.toJson());
        json.putString("topBoard", topBoard.toJson());
        return json.toString();
    }

    /**
     * Restores a previously saved state into the specified game.
     *
     * @param game the instance to initialize.
     * @param json the json object to read.
     * @return the resulting object.
     */
    private static Game loadState(final DuplicateGame game, final JsonObjectWrapper json) {
        // Rack and board are rebuilt from letters through the game's letter set, so the dictionary
        // must already be loaded.
        game.refRack = Rack.fromSaved(json.getString("refRack"), game.getLetterSet());
        game.topBoard = Board.fromJson(json.getString("topBoard"), game.getLetterSet());
        game.topScore.setScore(json.optInt("topScore", 0));
        // The solver rack is refilled from the restored refRack. The copy is a separate list, so
        // later changes to refRack do not reach it.
        game.topScore.getRack().copyFrom(game.refRack);
        return game;
    }

    /**
     * Public entry point for restoring: builds a fresh game, then overlays the saved fields.
     */
    public static Game restoreFromContext(final Context context, final String dictId, final JsonObjectWrapper json) {
        DuplicateGame game = new DuplicateGame(context, dictId);
        loadState(game, json);
        return game;
    }

    public static Game restoreFromSource(final DictionaryLoader dictionary, final JsonObjectWrapper json) {
        DuplicateGame game = new DuplicateGame(dictionary);
        loadState(game, json);
        return game;
    }

    /**
     * Plays the top board: records it as a system play, removes its tiles from the
     * reference rack and copies it to the game board.
     */
    public void playTopBoard() {
        // Compute the top score now
        Set<Line> stack = topBoard.findWords();

        // The top score is recorded as a system play and is not credited to any player.
        int points = topBoard.score(stack);
        topScore.addScore(points);
        recordSystemPlay(stack, topBoard, points);

        // Remove the played tiles from the reference rack and copy the top board
        for (Tile tile : topBoard.collectCommitted()) {
            // Tiles missing from refRack are skipped silently here, unlike ClassicGame which
            // throws.
            refRack.removeTile(tile);
        }
        // refRack keeps only the unplayed tiles; the next round's refill in onMove tops it up to 7
        // from the bag.
        getBoard().copyFrom(topBoard);
    }

    /**
     * Marks the end of a turn.
     */
    public void advance() {
        markFinished();
    }

    public GridSolver getTopPlayer() {
        return topScore;
    }

    public Board getTopBoard() {
        return topBoard;
    }

    /**
     * Scores the specified words and updates the player score.
     *
     * @param words the words to score.
     * @return the total number of points.
     */
    @Override
    protected int scoreWords(final Set<Line> words) {
        // The player's rack is not reduced, because onMove gives every player a fresh copy of
        // refRack.
        final int delta = getBoard().score(words);
        recordPlay(words, getBoard(), delta);

        final Player current = getCurrentPlayer();
        current.addScore(delta);
        return delta;
    }

    /**
     * Does nothing
     *
     * @param player the added player.
     */
    @Override
    protected void onPlayerAdded(final Player player) {
    }

    /**
     * Does nothing at game over
     */
    @Override
    protected void onGameOver() {
    }

    /**
     * Gives the reference rack to the next player, refilling it when a new round starts.
     *
     * @param from the previous player.
     * @param to   the next player.
     */
    @Override
    protected void onMove(final Player from, final Player to) {
        // Reaching the first player marks a new round. The bag is drawn from once per round, and
        // the solver rack is synced so isOver sees it.
        if (to == getFirstPlayer()) {
            // A new round starts: refill the reference rack
            getBag().refillRack(refRack);
            topScore.getRack().copyFrom(refRack);
        }
        // Each player gets a separate list holding refRack's tiles, so what one player plays
        // leaves refRack and the others unchanged.
        to.getRack().copyFrom(refRack);
    }

    /**
     * Signals that the game is over if the bag is empty and the top score rack is empty
     *
     * @return true if the game is over, false otherwise.
     */
    @Override
    protected boolean isOver() {
        // Passes never end a duplicate game; only an empty bag together with an empty solver rack
        // does.
        return getBag().isEmpty() && topScore.getRack().isEmpty();
    }

    /**
     * Creates the game model for the specified dictionary
     *
     * @param dictId the dictionary
     * @return the created game
     */
    @Override
    protected fr.garneza.mwg.domain.model.Game createSnapshot(final String dictId) {
        return fr.garneza.mwg.domain.model.Game.createPassAndPlay(dictId);
    }
}
