package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Redraws the whole view from shownGame: board, move info, status, rack visibility, bag count,
 * players and board zoom. game only decides whether the task runs.
 */
class ShowGameStateTask extends UiTask {
    final ClassicGameController presenter;
    final Game shownGame;
    final int index;

    ShowGameStateTask(ClassicGameController presenter, UiHandler handler, Game game, Game shownGame, int index) {
        super(handler, game);
        this.presenter = presenter;
        this.shownGame = shownGame;
        this.index = index;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.showBoard(shownGame.getBoard());
        activity.showMoveInfo(shownGame.getLanguage(), presenter.getMessage());
        activity.onStateChanged(presenter.getStatus());
        activity.setRackVisibility(index);
        activity.onBagCountChanged(shownGame.getBag().size());
        activity.showPlayers(true, false);
        activity.allowBoardZoom();
    }
}
