// Stand-in for androidx.work (androidx.work:work-runtime): the conditions a work runs under.
package androidx.work;

public final class Constraints {
    /**
     * The network type is only a package-private field here, whereas androidx.work exposes it
     * through getRequiredNetworkType.
     */
    final NetworkType requiredNetworkType;

    Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
