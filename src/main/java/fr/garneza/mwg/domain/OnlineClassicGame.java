package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.json.JsonObjectWrapper;

/**
 * Represents a game which involves only one player using the device while other players are actually remote.
 */
public class OnlineClassicGame extends ClassicGame {

    private String gameId;

    private String server;

    /**
     * Builds a new online classic game for the specified dictionary.
     *
     * @param context  the application context.
     * @param dictId   the id of the dictionary to use.
     * @param gameId   the game identifier.
     * @param serveUrl the server URL.
     */
    public OnlineClassicGame(final Context context, final String dictId, final String gameId, final String serveUrl) {
        super(context, dictId);
        this.gameId = gameId;
        this.server = serveUrl;
        // Turns off the player shuffle in ClassicGame.onPlayerAdded, so the local order is kept.
        enabled = false;
    }

    /**
     * Creates an <code>OnlineClassicGame</code> for the specified dictionary loader.
     *
     * @param dictionary the dictionary to use
     */
    public OnlineClassicGame(final DictionaryLoader dictionary, final String gameId, final String server) {
        super(dictionary);
        this.gameId = gameId;
        this.server = server;
        enabled = false;
    }


    /**
     * Returns the JSON mapping of this game.
     *
     * @return the JSON object.
     */
    @Override
    public String toJson() {
        // This must write the same keys as toJsonWrapper. super.toJsonWrapper already holds the classic
        // fields.
        JsonObjectWrapper json = super.toJsonWrapper();
        json.putString("id", gameId);
        json.putString("server", server);
        return json.toString();
    }

    /**
     * Returns the json mapping of this game.
     *
     * @return the json object.
     */
    @Override
    protected JsonObjectWrapper toJsonWrapper() {
        JsonObjectWrapper json = super.toJsonWrapper();
        json.putString("id", gameId);
        json.putString("server", server);
        return json;
    }

    public String getGameId() {
        return gameId;
    }

    public Player getHumanPlayer() {
        final Player currentPlayer = getCurrentPlayer();
        // Assumes two players: whoever is not current is the next player, so the remote flag alone
        // decides who is human.
        return currentPlayer.isRemote() ? getNextPlayer() : currentPlayer;
    }

    public Player getOpponent() {
        final Player currentPlayer = getCurrentPlayer();
        return currentPlayer.isRemote() ? currentPlayer : getNextPlayer();
    }

    /**
     * Returns the server URL for remote requests or null if none is set.
     *
     * @return the server URL.
     */
    public String getServerUrl() {
        // The literal "?SERVER?" maps to null. Any other stored value, null included, is returned
        // as is.
        return "?SERVER?".equals(server) ? null : server;
    }

    /**
     * Returns whether this instance has no game id.
     *
     * @return true if no game id has been assigned, false otherwise.
     */
    public boolean hasNoGameId() {
        // A null id returns false here.
        return "?GAME_ID?".equals(gameId);
    }

    /**
     * Returns whether the human player has a higher score than the opponent.
     *
     * @return true if the human player is ahead, false otherwise.
     */
    public boolean isHumanAhead() {
        // A tie counts as not ahead.
        return getHumanPlayer().getScore() > getOpponent().getScore();
    }

    /**
     * With one remote and one local player, this swaps which of them getHumanPlayer returns.
     */
    public void toggleRemotePlayers() {
        for (final Player player : getPlayers()) {
            player.toggleRemote();
        }
    }

    public void setGameId(final String gameId) {
        this.gameId = gameId;
    }

    public void setServer(final String server) {
        this.server = server;
    }

    /**
     * Returns a game model with the same game id
     *
     * @param dictId the dictionary to use
     * @return the game model instance
     */
    @Override
    protected fr.garneza.mwg.domain.model.Game createSnapshot(final String dictId) {
        fr.garneza.mwg.domain.model.Game snapshot = fr.garneza.mwg.domain.model.Game.createOnline(dictId);
        // The snapshot carries the same id so it refers to the same remote game.
        snapshot.gameId = gameId;
        return snapshot;
    }
}
