/*
 * UI task that shows the final state of a duplicate-game turn. It redraws the game's board,
 * refreshes the status from the controller, shows the rack tiles and the rack, allows board zoom,
 * and lists the players.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class DuplicateFinishAction extends UiTask {
    final DuplicateGame game4;
    final DuplicateGameController outer;

    DuplicateFinishAction(DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame game4) {
        super(handler, game);
        this.outer = controller;
        this.game4 = game4;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        view.showBoard(game4.getBoard());
        view.onStateChanged(outer.getStatus());

        view.showRackTiles();

        view.setRackVisibility(View.VISIBLE);
        view.allowBoardZoom();
        // The bag counter is updated only once play has returned to the first player; at any other
        // player it keeps its previous value.
        if (game4.getCurrentPlayer() == game4.getFirstPlayer()) {
            view.onBagCountChanged(game4.getBag().size());
        }
        view.showPlayers(false, false);
    }
}
