/*
 * Game list backed by a list passed in at construction instead of the game store; count and items
 * come from that list, and start and stop do not register for store changes.
 */
package fr.garneza.mwg.menu;

import android.content.Context;

import fr.garneza.mwg.domain.model.Game;

import java.util.List;

final class FixedGameListAdapter extends GameListAdapter {

  @Override
  public int getCount() {
    return games.size();
  }

  @Override
  public Object getItem(int position) {
    return games.get(position);
  }

  @Override
  public void start() {
    // No subscription to game list change listeners
  }

  @Override
  public void stop() {
  }

  FixedGameListAdapter(
      MainMenuPresenter host,
      Context context,
      Game currentGame,
      List games,
      GameListListener listener) {
    // Rows are still built by the parent getView, which reads items through the getItem override
    // here.
    super(host, context, currentGame, false, null);
    this.games = games;
  }

  private final List games;
}
