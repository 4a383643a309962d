/*
 * Gives each ItemClickHandler method an empty body, so a subclass overrides only the gestures it
 * needs; it is abstract and can only be used through a subclass.
 */
package fr.garneza.mwg.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * An {@link ItemClickHandler} that ignores every gesture; subclasses override those they handle.
 */
public abstract class NoOpItemClickHandler implements ItemClickHandler {
    @Override
    public void onPlainClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPlainLongClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A swipe ignored here still makes GameListView cancel the touch, so it triggers nothing.
     */
    @Override
    public void onSingleSelect(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onMultiSelect(AdapterView<?> parent, View view, int position, long id) {
    }
}
