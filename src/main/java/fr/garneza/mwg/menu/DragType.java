/*
 * Holds the two ways of dragging tiles with their label string ids. next steps to the following
 * constant and wraps from the last back to the first, so WITH_STYLUS.next() is WITH_FINGER.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.lite.R;

public enum DragType {
    WITH_FINGER(R.string.drag_type_finger),
    WITH_STYLUS(R.string.drag_type_stylus);

    private final int label;

    private DragType(int i) {
        this.label = i;
    }

    public final int getLabel() {
        return this.label;
    }

    public final DragType next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
