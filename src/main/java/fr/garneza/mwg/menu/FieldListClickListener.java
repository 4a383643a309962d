/*
 * On a click, pushes a menu layer that lists each public field of the raw resource class by name,
 * then shows it. Each item gets a DebugActionListener with action 4, which plays that resource
 * through the sound player.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.lite.R;

import java.lang.reflect.Field;

final class FieldListClickListener implements View.OnClickListener {

    final DebugMenu owner;

    @Override
    public final void onClick(View view) {
        DebugMenu.menuViewOf(this.owner).pushLayer();
        // getFields returns fields in no guaranteed order, so the list order is not fixed.
        for (Field field : R.raw.class.getFields()) {
            String name = field.getName();
            DebugMenu.addItemWithoutTooltip(this.owner, true, false, name, null, new DebugActionListener(4, this, field));
        }
        DebugMenu.menuViewOf(this.owner).showLayer();
    }

    FieldListClickListener(DebugMenu owner) {
        this.owner = owner;
    }
}
