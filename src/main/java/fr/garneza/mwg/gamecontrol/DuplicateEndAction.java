package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * UI steps at the end of a duplicate turn. index chooses the player shown.
 */
class DuplicateEndAction extends UiTask {
    final DuplicateGame game3;
    final int index;
    final DuplicateGameController outer;

    DuplicateEndAction(DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame game3, int index) {
        super(handler, game);
        this.outer = controller;
        this.game3 = game3;
        this.index = index;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.onStateChanged(outer.getStatus());
        view.onMessage(game3.getBoard());
        view.onLoadState();
        view.onShowHelp();
        view.onPlayerChanged(index);
        // With a time limit the score display is set to 0 and state is not saved.
        if (game3.hasTimeLimit()) {
            view.onScoreChanged(0);
        } else {
            view.hideProgressBar();
        }

        view.showMoveInfo(game3.getLanguage(), outer.getMessage());

        view.onTurnChanged(true, false);
        view.onBagCountChanged(game3.getBag().size());
        // The overlay is dismissed only after every view update.
        overlay.dismissDelayed();
    }
}
