/*
 * Moves the anagram presenter to the next foreign-tile mode. It then reruns the search with the
 * finder and tiles kept by the task that made the button.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

class ForeignModeListener implements View.OnClickListener {
    final AnagramLoadTask owner;

    @Override
    public void onClick(View view) {
        owner.presenter.view.popTopLayer();
        AnagramPresenter presenter = owner.presenter;
        // Cycle to the next foreign tile mode
        ForeignTileMode[] modes = ForeignTileMode.values();
        // The index wraps around: TWO_FOREIGN_TILE (ordinal 2) gives (2+1)%3 = 0, which is
        // NO_FOREIGN_TILE.
        presenter.foreignMode = modes[(presenter.foreignMode.ordinal() + 1) % modes.length];
        owner.presenter.displayAnagrams(owner.solver, owner.letters);
    }

    ForeignModeListener(AnagramLoadTask anagramLoadTask) {
        owner = anagramLoadTask;
    }
}
