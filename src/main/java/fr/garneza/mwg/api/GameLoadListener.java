/*
 * Callback told of each game GameSynchronizer loads, with the move's word and score.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.domain.model.Game;

public interface GameLoadListener {
    void onGameLoaded(Game game, String wordLoaded, int score);
}
