package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * UI steps for a loaded duplicate game. index is the rack visibility.
 */
class DuplicateGameLoadedAction extends UiTask {
    final DuplicateGame game3;
    final int index;
    final DuplicateGameController outer;

    DuplicateGameLoadedAction(DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame game3, int index) {
        super(handler, game);
        this.outer = controller;
        this.game3 = game3;
        this.index = index;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.onStateChanged(outer.getStatus());
        view.showBoard(game3.getBoard());
        view.enableBoard();
        view.allowBoardZoom();
        view.setRackVisibility(index);
        // With a time limit the timer progress is set to 0; otherwise the progress bar is hidden.
        if (game3.hasTimeLimit()) {
            view.setTimerProgress(0);
        } else {
            view.hideProgressBar();
        }

        view.showMoveInfo(game3.getLanguage(), outer.getMessage());

        view.showPlayers(true, false);
        view.onBagCountChanged(game3.getBag().size());
        // The overlay is dismissed only after every view update.
        overlay.dismissDelayed();
    }
}
