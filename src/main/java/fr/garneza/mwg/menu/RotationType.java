/*
 * Two rotation modes, each carrying a title and a help string resource id fixed at declaration and
 * read through the getters.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

public enum RotationType {
    ON_EDGE(R.string.rotation_type_edges, R.string.rotation_type_edges_help),
    ON_MULTITOUCH(R.string.rotation_type_mtouch, R.string.rotation_type_mtouch_help);

    private final int titleRes;
    private final int helpRes;

    RotationType(int titleRes, int helpRes) {
        this.titleRes = titleRes;
        this.helpRes = helpRes;
    }

    public final int getHelpRes() {
        return this.helpRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
