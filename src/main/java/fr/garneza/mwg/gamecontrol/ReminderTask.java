package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Sends the reminder notification for pending games. The presenter argument is not kept.
 */
class ReminderTask extends UiTask {
    ReminderTask(GameController presenter, UiHandler handler, Game game) {
        super(handler, game);
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        activity.notifyReminder();
    }
}
