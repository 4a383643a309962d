package fr.garneza.mwg.menu;

import android.view.View;

/**
 * Deletes the adapter's selected entries when clicked.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final GameListAdapter screen;

    @Override
    public final void onClick(View v) {
        screen.deleteSelected();
    }

    public ActionClickListener(GameListAdapter screen) {
        this.screen = screen;
    }
}
