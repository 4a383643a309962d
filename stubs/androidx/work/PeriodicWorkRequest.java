// Stand-in for androidx.work (androidx.work:work-runtime): a work to run again and again, at
// least 15 minutes apart.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    public static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;

    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final long intervalMillis;
    final Constraints constraints;

    PeriodicWorkRequest(Builder builder) {
        this.workerClass = builder.workerClass;
        // The 15-minute floor matches androidx.work, but here it is applied silently, where the
        // library logs a warning.
        this.intervalMillis = Math.max(builder.intervalMillis, MIN_PERIODIC_INTERVAL_MILLIS);
        this.constraints = builder.constraints;
    }

    public UUID getId() {
        return id;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final long intervalMillis;
        private Constraints constraints = new Constraints.Builder().build();

        /**
         * This builder takes no flex interval, tags or input data, unlike androidx.work's.
         */
        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval,
                TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            this.intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
