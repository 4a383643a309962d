/*
 * List adapter for the games in the store, showing either finished or running games as chosen at
 * construction. Rows are drawn in two passes: getView first hides a row's content, and when no
 * snapshot is cached for that position it starts a GameLoadTask that builds the snapshot off the
 * main thread, caches it and binds the row. Store change notifications clear that cache and
 * schedule one notifyDataSetChanged, so every row is rebuilt. A selection map keyed by game id
 * drives the cancel icon and the batch delete that the overlay confirms; start and stop register
 * and unregister the adapter with the store.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.cache.ChangeListener;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.SoftLruCache;
import fr.garneza.mwg.view.GameItemView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class GameListAdapter extends BaseAdapter implements RefreshingAdapter, ChangeListener {

  @Override
  public void onChanged(boolean finished) {
    if (finished != this.finished) {
      // Notification of the change is ignored if it does not
      // concern the same list type
      return;
    }
    AppLog.debug("GameDao reports change notification -> game list must be updated!");
    // Cached snapshots may describe outdated games, so they are dropped and getView reloads each
    // row.
    cache.clear();
    // Removing any pending refresh before posting collapses a burst of notifications into a single
    // notifyDataSetChanged on the handler's thread.
    handler.removeCallbacks(refresher);
    handler.post(refresher);
  }

  @Override
  public int getCount() {
    // Counts come straight from the store for the chosen list type, so they can change before the
    // posted refresh runs.
    return owner.gameStore.countEntries(finished);
  }

  GameListAdapter(
      MainMenuPresenter host,
      Context context,
      Game currentGame,
      boolean finished,
      GameListListener listener) {
    this.owner = host;
    this.context = context;
    this.currentGame = currentGame;
    this.finished = finished;
  }

  @Override
  public Object getItem(int position) {
    return owner.gameStore.findEntry(position, finished);
  }

  @Override
  public long getItemId(int position) {
    // Positions double as ids, so ids are not stable across store changes.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    GameItemView holder;
    if (view == null) {
      holder = new GameItemView(context, false);
      holder.setPosition(position);
      view = holder.getView();
      view.setTag(holder);
    } else {
      holder = (GameItemView) view.getTag();
      // Holder was obtained from cache. If it describes
      // the same item as the one requested, return it.
      if (holder.getPosition() == position && cache.get(position) != null) {
        return view;
      }
      // The recycled view is moving to a new position, so its old position entry is dropped before
      // it is registered under the new one.
      holders.remove(holder.getPosition());
    }
    holder.setPosition(position);
    holders.put(position, holder);

    // Content is hidden first; on the null-game path below, the row is returned still hidden.
    holder.setContentVisibility(View.INVISIBLE);
    Game game = (Game) this.getItem(position);
    GameSnapshot snapshot = (GameSnapshot) cache.get(position);
    // Without a cached snapshot, the row is bound later by GameLoadTask, which receives the holder
    // and the game as its execute parameters in that order.
    if (snapshot == null) {
      if (game == null) {
        AppLog.error("List: Game is null for position %d", position);
        return view;
      }
      // Compute the snapshot asynchronously
      new GameLoadTask(this, position)
          .execute(holder, game);
    } else {
      holder.bind(snapshot, owner.presenceManager);
      // Selected games show the cancel icon
      if (selected.containsKey(game.getId())) {
        holder.setIconBackground(R.drawable.cancel_icon);
      }
      // Show the chat icon if the game has chat messages
      if (game.type == 2
          && owner.chatHistory.countUnread(game.gameId) > 0) {
        holder.showChat();
      } else {
        holder.hideChat();
      }
    }
    return view;
  }

  boolean isSelected(Game game) {
    return selected.containsKey(game.getId());
  }

  @Override
  public void start() {
    owner.gameStore.addListener(this);
  }

  @Override
  public void stop() {
    owner.gameStore.removeListener(this);
  }

  void select(int position, View view, Game game) {
    // Running games of type 2 that are not hidden cannot be selected; every game in the finished
    // list can.
    if (!finished && game.type == 2
        && !game.isHidden()) {
      return;
    }
    // The tag is the GameItemView set in getView; if it is missing, only the icon change is
    // skipped and the game is still recorded as selected.
    GameItemView holder = (GameItemView) view.getTag();
    if (holder != null) {
      holder.setIconBackground(R.drawable.cancel_icon);
    } else {
      AppLog.warn("Holder not in cache for position %d", position);
    }
    selected.put(game.getId(), game);
  }

  /**
   * Reverses select by restoring the normal icon through applyIconBackground and dropping the id;
   * removing an id that was never selected does nothing.
   */
  void deselect(View view, Game game) {
    GameItemView holder = (GameItemView) view.getTag();
    if (holder != null) {
      holder.applyIconBackground();
    }
    selected.remove(game.getId());
  }

  /**
   * Opens a confirmation layer. The loop over games runs only when the layer is clicked, so the
   * collection must still hold the games at that point; for deleteSelected it is a live view of
   * the selection map's values.
   */
  void confirmDelete(Collection games) {
    Overlay2 overlay = owner.screen;
    overlay.pushLayer();
    overlay.showCancelButton();
    overlay.showConfirmButton();
    overlay.setLayerClick(v -> {
      for (Game g : (Collection<Game>) games) {
        owner.gameStore.removeEntry(g);
        // When the deleted game is the current game, the saved state is cleared and a demo
        // game replaces the running one.
        if (g.isSameGame(currentGame)) {
          Preferences.setState(null);
          GameProcessor.setInstance(GameProcessor.startDemoGame(owner.context));
        }
      }
      // After deleting, all layers are closed and the main menu is shown. The list is reopened
      // only if it still has entries: deleting 1 of 3 finished games reopens the finished list,
      // and deleting the last one does not.
      owner.screen.clearAllLayers();
      owner.showMainMenu();
      if (owner.gameStore.countEntries(finished) > 0) {
        owner.showGameList(finished);
      }
    });
    // A single game uses the singular text; two or more pass the count into the plural format, so
    // 3 games give game__delete_n formatted with 3.
    String message = games.size() > 1
        ? owner.context.getString(R.string.game__delete_n, games.size())
        : owner.context.getString(R.string.game__delete);
    overlay.addTextRes(R.string.string, message);
    overlay.showLayer();
  }

  void deleteSelected() {
    // Goes through the same confirmation flow, passing the live values of the selection map.
    confirmDelete(selected.values());
  }

  boolean hasSelection() {
    return !selected.isEmpty();
  }

  /**
   * Selected games keyed by game id, so selecting the same game twice keeps a single entry.
   */
  final Map selected = new HashMap();
  private final Context context;
  private final boolean finished;
  /**
   * Maps a position to the GameItemView currently showing it; getView updates it as views are
   * recycled.
   */
  private final Map holders = new HashMap();
  /**
   * Created on the thread that constructs the adapter, so posted refreshes run on that thread's
   * looper.
   */
  private final Handler handler = new Handler();
  private final Runnable refresher = this::notifyDataSetChanged;
  final MainMenuPresenter owner;
  final Game currentGame;
  /**
   * Snapshots keyed by row position, created with a size of 100. The keys are positions, so
   * onChanged clears the whole cache whenever the store changes.
   */
  SoftLruCache cache = new SoftLruCache(100);
}
