// Stand-in for androidx.work (androidx.work:work-runtime): what a worker is built with (the id of
// its work request).
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    private final UUID id;

    public WorkerParameters(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
