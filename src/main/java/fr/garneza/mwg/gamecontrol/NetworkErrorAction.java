/*
 * UI task for a failed network exchange in an online game. It clears the overlay, toasts
 * network_error, deletes the game, clears the saved state and then installs a demo game.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.view.Toaster;

class NetworkErrorAction extends UiTask {
    final OnlineGameController outer;

    NetworkErrorAction(OnlineGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.outer = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        overlay.clearAllLayers();
        Toaster.showFormatted(outer.context, R.string.network_error);
        outer.deleteGame();
        Preferences.setState(null);
        // The demo game is built with the controller's context and becomes the GameProcessor
        // instance.
        GameProcessor.setInstance(GameProcessor.startDemoGame(outer.context));
    }

}
