package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Marks the game over and sets player 0. The presenter argument is unused.
 */
class ShowMenuTask extends UiTask {
    ShowMenuTask(ClassicGameController presenter, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.onGameOver();
        activity.onPlayerChanged(0);
    }
}
