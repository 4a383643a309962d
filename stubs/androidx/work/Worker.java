// Stand-in for androidx.work (androidx.work:work-runtime): a worker whose work runs synchronously
// on a background thread of the WorkManager.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
