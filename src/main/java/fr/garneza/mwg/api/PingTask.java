/*
 * Periodic job that reports presence while online checks are enabled and the current identity is
 * valid. With a network it sends the ids of every known contact to the server's ping, saves the
 * returned presence and marks presence on the contacts in both returned game lists. Without one it
 * clears presence. Either way the GameProcessor, if any, is asked to refresh presence on the
 * handler's thread.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.api.model.GameLists;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.menu.Preferences;

import java.util.LinkedList;
import java.util.List;

class PingTask extends PeriodicJob {
    final OnlineManager owner;

    PingTask(OnlineManager owner, String tag, long delay, String period) {
        super(tag, delay, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (Preferences.isOnlineCheckDisabled()) {
            return;
        }

        Identity current = Identity.getCurrent();
        if (!current.isValid()) {
            return;
        }

        if (AppUtils.isNetworkAvailable(owner.context)) {
            List<Long> devIds = new LinkedList<>();
            for (Contact dev : owner.contactStore.getAll()) {
                devIds.add(dev.id);
            }

            GameLists gameLists = owner.serverApi.ping(devIds);
            owner.presenceManager.savePresence(gameLists);
            owner.contactStore.markPresenceEnabled(gameLists.games);
            owner.contactStore.markPresenceEnabled(gameLists.openGames);
        } else {
            // No connection, no presence!
            owner.presenceManager.clearPresence();

            parseSchedule();
        }

        GameProcessor processor = GameProcessor.getInstance();
        if (processor != null) {
            // Posted so updatePresence runs on the handler's thread rather than this timer thread.
            owner.handler.post(processor::updatePresence);
        }
    }
}
