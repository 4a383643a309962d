/*
 * Opens the game at the clicked position of a fixed list through host.gameOpener and clears every
 * overlay layer; the position must index items directly, with no filtering.
 */
package fr.garneza.mwg.menu;

import android.view.View;
import android.widget.AdapterView;

import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.view.NoOpItemClickHandler;

import java.util.List;

class ItemSelectedListener extends NoOpItemClickHandler {
    final MainMenuPresenter host;
    final List items;

    ItemSelectedListener(MainMenuPresenter host, List items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onPlainClick(AdapterView parent, View view, int position, long id) {
        host.gameOpener.onMove((Game) items.get(position));
        host.screen.clearAllLayers();
    }
}
