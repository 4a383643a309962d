package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;

class ShowOnlineResultAction extends UiTask {
    final OnlineClassicGame game2;
    final OnlineGameController owner;

    /**
     * Keeps the controller because status and message are read only when the task runs.
     */
    ShowOnlineResultAction(OnlineGameController controller, UiHandler handler, Game game, OnlineClassicGame game2) {
        super(handler, game);
        this.owner = controller;
        this.game2 = game2;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.onStateChanged(owner.getStatus());

        // Only in dev mode, for a finished game the human is not leading, does the play-again button
        // show instead of the move info.
        if (game2.isFinished() && !game2.isHumanAhead() && Preferences.isDevMode()) {
            view.showPlayAgain(game2);
        } else {
            view.showMoveInfo(game2.getLanguage(), owner.getMessage());
        }

        // Unlike OnlineGameLoadedAction, this passes true as the second argument to showPlayers.
        view.showPlayers(true, true);
        view.enableBoard();
        view.allowBoardZoom();
        view.setRackVisibility(View.VISIBLE);

    }
}
