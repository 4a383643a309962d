/*
 * A UI task tied to a DuplicateGameController that, when run, refreshes the view's state from the
 * controller's current status; nothing else on the view or overlay is touched.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class ComputerPlayingAction extends UiTask {
    /**
     * Kept so the status is read when the task runs, not when it is built.
     */
    final DuplicateGameController outer;

    ComputerPlayingAction(DuplicateGameController controller, UiHandler handler, Game game) {
        super(handler, game);
        this.outer = controller;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // Only refreshes the displayed state from the controller status.
        view.onStateChanged(outer.getStatus());
    }

}
