/*
 * Background step of the game list. It computes a GameSnapshot for one row off the main thread,
 * then on the main thread caches it under the row's position and binds it to the row's holder,
 * applying the chat and selection icons the same way getView does for cached rows.
 */
package fr.garneza.mwg.menu;

import android.os.AsyncTask;

import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.view.GameItemView;

class GameLoadTask extends AsyncTask<Object, Void, GameSnapshot> {

  @Override
  protected GameSnapshot doInBackground(Object[] params) {
    // The holder and the game arrive in execute's parameter order, holder first, and are kept for
    // onPostExecute.
    this.holder = (GameItemView) params[0];
    this.game = (Game) params[1];
    return GameSnapshot.fromState((Game) this.game, game.isSameGame(adapter.currentGame));
  }

  @Override
  protected void onPostExecute(GameSnapshot snapshot) {
    adapter.cache.put(position, snapshot);
    holder.bind(snapshot, adapter.owner.presenceManager);
    // Show the chat icon if the game has chat messages
    if (game.type == 2
        && adapter.owner.chatHistory.countUnread(game.gameId) > 0) {
      holder.showChat();
    } else {
      holder.hideChat();
    }
    if (adapter.selected.containsKey(game.getId())) {
      holder.setIconBackground(R.drawable.cancel_icon);
    }
  }

  GameLoadTask(GameListAdapter adapter, int position) {

    this.adapter = adapter;
    this.position = position;
  }

  final GameListAdapter adapter;
  final int position;
  private GameItemView holder;
  private Game game;
}
