/*
 * Switches the view to the best-moves display: hides the rack, then shows move info in shownGame's
 * language, the presenter's status and the players. The best-moves count and top-move flag are
 * shown only for one state.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.menu.Overlay2;

class ShowBestMovesTask extends UiTask {
    final ClassicGameController presenter;
    final Game shownGame;
    final GameState state;

    ShowBestMovesTask(ClassicGameController presenter, UiHandler handler, Game game, Game shownGame, GameState state) {
        super(handler, game);
        this.presenter = presenter;
        this.shownGame = shownGame;
        this.state = state;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.setRackVisibility(View.INVISIBLE);
        activity.showMoveInfo(shownGame.getLanguage(), presenter.getMessage());
        activity.onStateChanged(presenter.getStatus());
        activity.showPlayers(true, true);
        // state is the value passed when the task was built, not one read again at run time.
        if(this.state == GameState.BEST_MOVES_SHOWN) {
            activity.showStatus(presenter.helper.getNumberOfBestMoves(),
                    presenter.helper.hasTopMove());
        }
        activity.allowBoardZoom();
    }
}
