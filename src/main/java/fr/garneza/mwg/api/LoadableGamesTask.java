/*
 * Periodic job that, while online checks are enabled, asks GameSynchronizer to poll the games held
 * as loadable refs.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.error.WrappedException;
import fr.garneza.mwg.menu.Preferences;

class LoadableGamesTask extends PeriodicJob {
    final OnlineManager owner;

    LoadableGamesTask(OnlineManager owner, String tag, long delay, String period) {
        super(tag, delay, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (Preferences.isOnlineCheckDisabled()) {
            return;
        }

        try {
            owner.gameSynchronizer.syncLoadableGames(owner.listener);
        } catch (WrappedException e) {
            // The exception's tag goes to showGameDictionary on the handler's thread instead of
            // this worker thread.
            owner.handler.post(() -> owner.mainMenu.showGameDictionary(e.tag));
        }
    }
}
