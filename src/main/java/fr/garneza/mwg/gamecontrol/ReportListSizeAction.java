package fr.garneza.mwg.gamecontrol;

import java.util.LinkedList;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ReportListSizeAction extends UiTask {
    final OnlineGameController owner;

    ReportListSizeAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.owner = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // getHiddenEntries() must return a LinkedList, or the cast throws ClassCastException. Its size
        // goes to setReadyGamesCount.
        view.setReadyGamesCount(((LinkedList) owner.getGameRepository().getHiddenEntries()).size());
    }
}
