/*
 * Refreshes the move info, using shownGame's language and the presenter's message, then the status
 * and the players; the board and rack are left untouched, and game only decides whether the task
 * runs.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ShowGameTask extends UiTask {
    final ClassicGameController presenter;
    final Game shownGame;

    ShowGameTask(ClassicGameController presenter, UiHandler handler, Game game, Game shownGame) {
        super(handler, game);
        this.presenter = presenter;
        this.shownGame = shownGame;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.showMoveInfo(shownGame.getLanguage(), presenter.getMessage());
        activity.onStateChanged(presenter.getStatus());
        activity.showPlayers(true, true);
    }
}
