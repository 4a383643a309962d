// Stand-in for androidx.work (androidx.work:work-runtime): the base class of workers.
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    /**
     * Null arguments are stored as they are, where androidx.work throws IllegalArgumentException;
     * a null workerParams shows only later, as a NullPointerException from getId.
     */
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return workerParams.getId();
    }

    public abstract static class Result {
        Result() {
        }

        /**
         * Results here carry no output data and have no equals, so two success() results compare
         * unequal, whereas androidx.work treats results of one kind with equal data as equal.
         */
        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        public static Result retry() {
            return new Retry();
        }

        public static final class Success extends Result {
            @Override
            public String toString() {
                return "Success";
            }
        }

        public static final class Failure extends Result {
            @Override
            public String toString() {
                return "Failure";
            }
        }

        public static final class Retry extends Result {
            @Override
            public String toString() {
                return "Retry";
            }
        }
    }
}
