package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Fills the view for a freshly loaded classic game: state, board, rack, timer display, move info,
 * players and bag count.
 */
class LoadGameTask extends UiTask {

    LoadGameTask(ClassicGameController presenter, UiHandler handler, Game game, ClassicGame classicGame, int level) {
        super(handler, game);
        this.presenter = presenter;
        this.classicGame = classicGame;
        this.level = level;
    }

    final ClassicGameController presenter;
    final ClassicGame classicGame;
    final int level;

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.onStateChanged(presenter.getStatus());
        activity.showBoard(classicGame.getBoard());
        activity.enableBoard();
        activity.allowBoardZoom();
        activity.setRackVisibility(level);
        // Timed games start the score display at 0. Untimed games hide the progress bar instead.
        if (classicGame.hasTimeLimit()) {
            activity.setTimerProgress(0);
        }
        else {
            activity.hideProgressBar();
        }
        activity.showMoveInfo(classicGame.getLanguage(), presenter.getMessage());
        activity.showPlayers(true, false);
        activity.onBagCountChanged(classicGame.getBag().size());
        // The overlay is dismissed only after every view update above.
        ui.dismissDelayed();
    }
}
