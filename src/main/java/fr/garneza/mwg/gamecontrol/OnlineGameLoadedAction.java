package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;

class OnlineGameLoadedAction extends UiTask {
    final OnlineClassicGame game6;
    final OnlineGameController owner;

    OnlineGameLoadedAction(OnlineGameController controller, UiHandler handler, Game game, OnlineClassicGame game6) {
        super(handler, game);
        this.owner = controller;
        this.game6 = game6;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Unlike ShowOnlineResultAction, this also shows the board and hides the progress bar before the
        // dev-mode branch.
        view.onStateChanged(owner.getStatus());
        view.showBoard(game6.getBoard());
        view.enableBoard();
        view.allowBoardZoom();
        view.setRackVisibility(View.VISIBLE);
        view.hideProgressBar();

        // Only in dev mode, for a finished game the human is not leading, does the play-again button
        // show instead of the move info.
        if (game6.isFinished() && !game6.isHumanAhead() && Preferences.isDevMode()) {
            view.showPlayAgain(game6);
        } else {
            view.showMoveInfo(game6.getLanguage(), owner.getMessage());
        }

        view.showPlayers(true, false);
        view.onBagCountChanged(game6.getBag().size());
        // The overlay is dismissed only after every view update.
        overlay.dismissDelayed();
    }
}
