/*
 * Three screen-lock options, each tied to one string resource id for its label, exposed by
 * getLabelRes.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

public enum ScreenLockMode {
    NEVER_DISABLED(R.string.screenlock_never),
    DISABLED_ONLY_WHILE_PLAYING(R.string.screenlock_while_playing),
    ALWAYS_DISABLED(R.string.screenlock_always);

    private final int labelRes;

    ScreenLockMode(int labelRes) {
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
