/*
 * Click handler that asks the adapter to confirm deletion of the given games; nothing is removed
 * until the user confirms in the overlay that confirmDelete opens.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import java.util.List;

public final class DeleteSelectedClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    adapter.confirmDelete(games);
  }

  public DeleteSelectedClickListener(GameListAdapter adapter, List games) {
    this.adapter = adapter;
    this.games = games;
  }

  public final GameListAdapter adapter;
  public final List games;
}
