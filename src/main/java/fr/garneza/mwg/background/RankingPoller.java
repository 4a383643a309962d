package fr.garneza.mwg.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import fr.garneza.mwg.injection.RankingNotifier;
import fr.garneza.mwg.log.AppLog;

import org.koin.java.KoinJavaComponent;

/**
 * Runs in background to check if ranking have changed.
 *
 * @see androidx.work.Worker
 */
public final class RankingPoller extends InitializedWorker {

    /**
     * Resolved when the worker is built. The superclass constructor has already installed the
     * Preferences provider by then.
     */
    private final RankingNotifier rankingService = KoinJavaComponent.get(RankingNotifier.class, null, null);

    /**
     * @param context Application context.
     * @param params  Work params.
     */
    public RankingPoller(
            @NonNull Context context,
            @NonNull WorkerParameters params
    ) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppLog.info(">>>>>>>>>>> retrieving ranking...");
        rankingService.notifyRankingChange();
        // Success is reported whenever notifyRankingChange returns normally, whatever it found.
        return Result.success();
    }
}
