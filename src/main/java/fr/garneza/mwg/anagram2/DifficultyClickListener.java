/*
 * Stores the chosen difficulty as the game's time limit, hands the game to the controller and
 * clears every overlay layer.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

import fr.garneza.mwg.domain.model.Game;

final class DifficultyClickListener implements View.OnClickListener {
    final NewGameController screen;
    final Game game;
    private final int difficulty;

    DifficultyClickListener(NewGameController NewGameController, int difficulty, Game game) {
        screen = NewGameController;
        this.game = game;
        this.difficulty = difficulty;
    }

    @Override
    public void onClick(View view) {
        // The value is stored unchanged, so each button's difficulty must already be a time limit.
        game.timeLimit = difficulty;
        screen.gameController.onMove(game);
        screen.view.clearAllLayers();
    }

}
