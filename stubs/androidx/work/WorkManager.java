// Stand-in for androidx.work (androidx.work:work-runtime): keeps the unique periodic works of the
// app and runs them on its own background threads, each one period after it is enqueued and then
// once per period, when its constraints hold (CONNECTED: the active network is connected).
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "WorkManager-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, ScheduledFuture<?>> uniqueWorks = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    /**
     * Unlike androidx.work, whose getInstance returns one instance for the whole process, this
     * stub starts a new manager whenever a different application context is passed, and
     * shutdownNow on the old executor drops every work enqueued there.
     */
    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.executor.shutdownNow();
            }
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    /**
     * Works live only in this in-memory map, not persisted as androidx.work does, and nothing is
     * returned where the library gives an Operation. The first run comes one full interval after
     * enqueueing, whereas the library may run a periodic work as soon as its constraints allow.
     */
    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest request) {
        ScheduledFuture<?> existing = uniqueWorks.get(uniqueWorkName);
        if (existing != null && !existing.isCancelled()) {
            if (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP) {
                return;
            }
            existing.cancel(false);
        }
        uniqueWorks.put(uniqueWorkName, executor.scheduleAtFixedRate(() -> runWork(request),
                request.intervalMillis, request.intervalMillis, TimeUnit.MILLISECONDS));
    }

    private boolean constraintsMet(Constraints constraints) {
        if (constraints.requiredNetworkType != NetworkType.CONNECTED) {
            return true;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private void runWork(PeriodicWorkRequest request) {
        // A run whose constraints fail is skipped until the next period, whereas androidx.work
        // holds the work until the constraints are met.
        if (!constraintsMet(request.constraints)) {
            return;
        }
        try {
            ListenableWorker worker = request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.id));
            // Only Worker subclasses are run here, and the Result of doWork is dropped, so retry()
            // or failure() changes nothing. androidx.work instead calls startWork on any worker
            // and backs off on retry.
            if (worker instanceof Worker) {
                ((Worker) worker).doWork();
            }
        } catch (Throwable e) {
            System.err.println("Work " + request.workerClass.getName() + " failed: " + e);
        }
    }
}
