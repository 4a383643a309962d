/*
 * Backs a list with the caller's item list and a sorted set of checked positions, and uses
 * positions as item ids. Subclasses draw rows and ask isSelected. toggleSelection flips a
 * position, and getSelection maps the set back to items.
 */
package fr.garneza.mwg.view;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A list adapter over fixed items whose rows can be checked and unchecked.
 */
public abstract class SelectableListAdapter<T> extends BaseAdapter {
    protected final List<T> items;
    /**
     * Positions are kept ascending by the TreeSet, which is what puts getSelection in list order.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    protected SelectableListAdapter(List<T> items) {
        this.items = items;
    }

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

    public void toggleSelection(int position) {
        // remove returns false when the position was unchecked, and then it is added, so toggling
        // 2 twice leaves it unchecked.
        if (!selected.remove(position)) {
            selected.add(position);
        }
    }

    protected boolean isSelected(int position) {
        return selected.contains(position);
    }

    /**
     * Returns the checked items in list order.
     */
    public List<T> getSelection() {
        List<T> result = new ArrayList<>();
        for (int position : selected) {
            result.add(items.get(position));
        }
        return result;
    }
}
