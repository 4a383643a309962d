/*
 * Syncs all games with the server from a background worker, then gathers the remote player names
 * of pending entries last accessed more than twelve hours before the run and sends them in one
 * reminder notification.
 */
package fr.garneza.mwg.background

import android.content.Context
import androidx.work.WorkerParameters
import fr.garneza.mwg.api.GameSynchronizer
import fr.garneza.mwg.log.AppLog
import fr.garneza.mwg.domain.repository.WordFacade
import fr.garneza.mwg.notification.GameNotifier
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Synchronizes games with the server, then reminds the user of the games older than twelve hours.
 */
class GamesPoller(private val context: Context, params: WorkerParameters) : InitializedWorker(context, params), KoinComponent {
    private val synchronizer: GameSynchronizer by inject()
    private val games: WordFacade by inject()

    override fun doWork(): Result {
        AppLog.info(">>>>>>>>>>> retrieving games from server")
        val updated = synchronizer.syncAllGames(GameSynchronizer.EMPTY_LISTENER)
        AppLog.debug("%d game(s) retrieved", updated)

        // A set, so a player with several stale games is named only once in the reminder.
        val players = mutableSetOf<String>()
        // 43 200 000 ms = 12 hours
        val twelveHoursAgo = System.currentTimeMillis() - 43_200_000L
        for (entry in games.getPendingEntries()!!) {
            // Strict comparison: an entry accessed exactly at the cutoff is not reminded.
            if (entry.lastAccess < twelveHoursAgo) {
                players.add(entry.getRemotePlayerName()!!)
            }
        }
        GameNotifier(context).notifyReminder(*players.toTypedArray())
        return Result.success()
    }
}
