// Stand-in for androidx.work (androidx.work:work-runtime): what enqueueing a unique periodic work
// does when one of that name is already enqueued.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
