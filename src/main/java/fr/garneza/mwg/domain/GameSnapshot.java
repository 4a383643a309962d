/*
 * Builds an immutable summary of a stored model game for listing: type, flags, time limit, last
 * access, player names with totals, current player index and bag contents. When the model has game
 * data, players, current player and bag come from its serialized JSON. Otherwise only the
 * participants are known, so scores are 0, currentPlayer is -1, bag is null and bagSize is 0.
 */
package fr.garneza.mwg.domain;

import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.json.JsonObjectWrapper;

import java.util.List;

public final class GameSnapshot {

    public final int type;
    public final boolean finished;
    public final boolean isActive;
    public final boolean isHidden;
    public final boolean isStored;
    public final String bag;
    public final int timeLimit;
    public final long updatedAt;
    public final PlayerEntry[] players;
    public final int currentPlayer;
    public final int bagSize;
    public final boolean isDraft;

    public static GameSnapshot fromState(Game game, boolean draft) {
        PlayerEntry[] players;
        String bag = null;
        int currentPlayer = -1;
        int bagSize = 0;
        GameStatus gameStatus = game.getGameData();
        if (gameStatus != null) {
            String gameData = gameStatus.gameJson;
            JsonObjectWrapper json = new JsonObjectWrapper(gameData);
            List<String> playerList = json.getStringList("players");
            players = new PlayerEntry[playerList.size()];
            int i = 0;
            for (String playerData : playerList) {
                JsonObjectWrapper playerJson = new JsonObjectWrapper(playerData);
                // The shown total is the stored score plus bonus, bonus defaulting to 0, so score
                // 30 with bonus 5 shows 35; a missing id becomes 0.
                players[i++] = new PlayerEntry(playerJson.optLong("id", 0),
                        playerJson.getString("name"),
                        playerJson.getInt("score") + playerJson.optInt("bonus", 0));
            }
            currentPlayer = json.getInt("currentPlayer");
            bag = json.getString("bag");
            // The bag is itself a JSON string; its size is the number of characters in its "tiles"
            // field.
            bagSize = new JsonObjectWrapper(bag).getString("tiles").length();
        } else {
            int i = 0;
            players = new PlayerEntry[game.getPlayers().size()];
            for (Participant participant : (List<Participant>) game.getPlayers()) {
                players[i++] = new PlayerEntry(participant.id, participant.name, 0);
            }
        }
        return new GameSnapshot(game, draft, players, currentPlayer, bag, bagSize);
    }

    private GameSnapshot(Game game, boolean isDraft, PlayerEntry[] players, int currentPlayer, String bag, int bagSize) {
        this.type = game.type;
        // isStored is the inverse of isNew; updatedAt takes the model's lastAccess.
        this.isStored = !game.isNew();
        this.finished = game.finished;
        this.isActive = game.isActive();
        this.isHidden = game.isHidden();
        this.bag = bag;
        this.timeLimit = game.timeLimit;
        this.updatedAt = game.lastAccess;
        this.players = players;
        this.currentPlayer = currentPlayer;
        this.bagSize = bagSize;
        this.isDraft = isDraft;
    }
}
