package fr.garneza.mwg.gamecontrol;

import java.util.LinkedList;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ShowMoveCountTask extends UiTask {
    final GameController presenter;

    ShowMoveCountTask(GameController presenter, UiHandler handler, Game game) {
        super(handler, game);
        this.presenter = presenter;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        // getHiddenEntries() must return a LinkedList, or this cast throws ClassCastException. Its size
        // is passed to setReadyGamesCount.
        activity.setReadyGamesCount(((LinkedList) presenter.gameRepository.getHiddenEntries()).size());
    }
}
