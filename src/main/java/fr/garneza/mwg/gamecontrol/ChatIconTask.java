package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Calls updateChatVisibility on the view. The presenter argument is not stored.
 */
class ChatIconTask extends UiTask {
    ChatIconTask(GameController presenter, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.updateChatVisibility();
    }
}
