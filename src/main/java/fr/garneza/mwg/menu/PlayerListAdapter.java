/*
 * Adapter for a ranking list. Each row shows a Rank's stats and player name through a
 * PerformanceRowHolder, and only the first row can be highlighted.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.view.PerformanceRowHolder;

import java.util.List;

final class PlayerListAdapter extends BaseAdapter {

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  PlayerListAdapter(
      Context context,
      List items,
      Typeface typeface,
      boolean withBackgroundOnFirstItem,
      GameListListener listener) {

    this.context = context;
    // Lists longer than 100 are cut to a subList view of the first 100, so 250 ranks show rows 0
    // to 99; shorter lists are used as they are.
    this.items = items.size() > 100 ? items.subList(0, 100) : items;
    this.typeface = typeface;
    this.highlightFirst = withBackgroundOnFirstItem;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    Rank rank = (Rank) items.get(position);
    PerformanceRowHolder holder;
    if (view == null) {
      holder = new PerformanceRowHolder(context, typeface);
    } else {
      // A recycled view is expected to carry its PerformanceRowHolder as its tag.
      holder = (PerformanceRowHolder) view.getTag();
    }
    // The highlight applies only at position 0, and only when it was enabled at construction.
    holder.showStats(rank, highlightFirst && position == 0);
    holder.showPlayerName(rank.getName());
    return holder.root;
  }

  private final Context context;
  private final boolean highlightFirst;
  private final List items;
  private final Typeface typeface;
}
