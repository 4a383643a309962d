/*
 * Builds one WorkManager Constraints object requiring a connected network in a static initializer,
 * and returns that same shared instance to every caller.
 */
package fr.garneza.mwg.background;

import androidx.work.Constraints;
import androidx.work.NetworkType;

final public class ConnectedConstraints {
    private static final Constraints constraints;
    static {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        constraints = constraintsBuilder.build();
    }
    final public static Constraints getConstraints() {
        return constraints;
    }
}
