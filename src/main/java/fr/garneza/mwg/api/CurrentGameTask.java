/*
 * Periodic job that, while online checks are enabled, polls the server for the game on screen. It
 * acts only when a GameProcessor exists, its current game is an OnlineClassicGame and the remote
 * player is to move. It then syncs that one game and, if syncGame reports it counted, updates the
 * processor's online counter.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.menu.Preferences;

class CurrentGameTask extends PeriodicJob {
    final OnlineManager owner;

    CurrentGameTask(OnlineManager owner, String tag, long delay, String period) {
        super(tag, delay, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (Preferences.isOnlineCheckDisabled()) {
            return;
        }

        GameProcessor processor = GameProcessor.getInstance();
        if (processor == null) return;

        Game game = processor.currentGame();
        GameState status = processor.getStatus();

        if (!(game instanceof OnlineClassicGame)) {
            return;
        }

        if (status != GameState.REMOTE_IS_PLAYING) {
            return;
        }

        OnlineClassicGame onlineGame = (OnlineClassicGame) game;
        // Any listener call made by syncGames happens before it returns, so remoteHasPlayed runs
        // ahead of updateOnlineCounter.
        if (owner.gameSynchronizer.syncGame(onlineGame.getServerUrl(),
                onlineGame.getGameId(), owner.listener)) {
            GameProcessor.getInstance().updateOnlineCounter();
        }
    }
}
