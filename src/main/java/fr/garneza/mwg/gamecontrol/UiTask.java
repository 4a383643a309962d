/*
 * Base for work posted to UiHandler. run fetches the view and does nothing if it is gone, then
 * calls execute only when the game given at construction is the same instance the processor
 * reports as current. Tasks still queued for a replaced game are therefore dropped.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

public abstract class UiTask implements Runnable {

    /** The handler. */
    private final UiHandler handler;
    /** The reference to the game. */
    private final Game game;

    public UiTask(UiHandler handler, Game game) {
        this.handler = handler;
        this.game = game;
    }

    public abstract void execute(GameView activity, Overlay2 ui);

    @Override
    public void run() {
        GameView activity = (GameView)handler.getActivity();
        if(activity == null) {
            return;
        }
        GameProcessor processor = GameProcessor.getInstance();
        if(processor != null && this.game == processor.currentGame()) {
            this.execute(activity, handler.getUi());
        }
    }
}
