/*
 * A rack slot whose letter and lock state live in a RackItem kept as the view's tag. The item is
 * created on first access, so getters and setters all share one instance.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RackView extends LinearLayout {
    public RackView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * A missing tag gets a new RackItem, stored as the tag; any other type of tag makes the cast
     * throw.
     */
    private RackItem getTagState() {
        RackItem rackItem = (RackItem) getTag();
        if (rackItem == null) {
            rackItem = new RackItem(this, null);
            setTag(rackItem);
        }
        return rackItem;
    }

    public String getLetter() {
        return getTagState().name;
    }

    public LockState getLockState() {
        return getTagState().lockState;
    }

    public void setLetter(String letter) {
        getTagState().name = letter;
    }

    public void setLockState(LockState lockState) {
        getTagState().lockState = lockState;
    }
}
