/*
 * Registers three periodic background jobs with WorkManager, each gated by the shared
 * connected-network constraint: GamesPoller and RankingPoller every 10 minutes, and IdentitySync
 * every 60.
 */
package fr.garneza.mwg.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public final class WorkScheduler {

    public static final void schedulePollers(@NonNull Context context) {
        // KEEP leaves an already enqueued job with the same unique name in place and drops the new
        // request, so calling this again, for instance at each launch, does not restart the
        // timers.
        ExistingPeriodicWorkPolicy policy = ExistingPeriodicWorkPolicy.KEEP;
        WorkManager workManager = WorkManager.getInstance(context);
        PeriodicWorkRequest pollerWork = new PeriodicWorkRequest.Builder(GamesPoller.class, 10, TimeUnit.MINUTES)
                .setConstraints(ConnectedConstraints.getConstraints()).build();
        workManager.enqueueUniquePeriodicWork("gamesPoller", policy, pollerWork);
        PeriodicWorkRequest identitySyncWork = new PeriodicWorkRequest.Builder(IdentitySync.class, 60, TimeUnit.MINUTES)
                .setConstraints(ConnectedConstraints.getConstraints()).build();
        workManager.enqueueUniquePeriodicWork("identitySync", policy, identitySyncWork);
        PeriodicWorkRequest rankingPollerWork = new PeriodicWorkRequest.Builder(RankingPoller.class, 10, TimeUnit.MINUTES)
                .setConstraints(ConnectedConstraints.getConstraints()).build();
        workManager.enqueueUniquePeriodicWork("rankingPoller", policy, rankingPollerWork);
    }
}
