package fr.garneza.mwg.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Receives the gestures of a {@link GameListView} row: a click, a long click, and a swipe that
 * selects (to the right) or deselects (to the left) the row.
 */
public interface ItemClickHandler {
    void onPlainClick(AdapterView<?> parent, View view, int position, long id);

    void onPlainLongClick(AdapterView<?> parent, View view, int position, long id);

    void onSingleSelect(AdapterView<?> parent, View view, int position, long id);

    void onMultiSelect(AdapterView<?> parent, View view, int position, long id);
}
