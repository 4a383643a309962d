/*
 * Click handler that makes its GameListAdapter delete the selected entries each time the view it
 * is attached to is clicked.
 */
package fr.garneza.mwg.menu;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final GameListAdapter adapter;

    @Override
    public final void onClick(View v) {
        adapter.deleteSelected();
    }

    public ActionClickListener(GameListAdapter adapter) {
        this.adapter = adapter;
    }
}
