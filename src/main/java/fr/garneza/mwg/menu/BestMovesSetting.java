/*
 * Lists the three choices for when best moves are shown. Each one stores the string resource id of
 * its label, which getLabel returns.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

public enum BestMovesSetting {
    NEVER(R.string.best_moves_never),
    AGAINST_DROIDS(R.string.best_moves_against_droids),
    ALWAYS(R.string.best_moves_always);

    private final int label;

    private BestMovesSetting(int i) {
        this.label = i;
    }

    public final int getLabel() {
        return this.label;
    }
}
