package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Fills the view for a freshly loaded classic game: state, board, level, timer display, move info,
 * turn and bag count.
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
        activity.onMessage(classicGame.getBoard());
        activity.onLoadState();
        activity.onShowHelp();
        activity.onPlayerChanged(level);
        // Timed games start the score display at 0. Untimed games call onSaveState instead.
        if (classicGame.hasTimeLimit()) {
            activity.onScoreChanged(0);
        }
        else {
            activity.hideProgressBar();
        }
        activity.showMoveInfo(classicGame.getLanguage(), presenter.getMessage());
        activity.onTurnChanged(true, false);
        activity.onBagCountChanged(classicGame.getBag().size());
        // The overlay is dismissed only after every view update above.
        ui.dismissDelayed();
    }
}
