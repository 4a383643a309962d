/*
 * On a click, pushes a layer titled Locale and shows it. The layer offers English and French
 * items, handled by LocaleActionListener with codes 13 and 14 and this listener.
 */
package fr.garneza.mwg.menu;

import android.view.View;

final class LocaleClickListener implements View.OnClickListener {

    final DebugMenu owner;

    @Override
    public final void onClick(View view) {
        Overlay2 menuView = DebugMenu.menuViewOf(this.owner);
        menuView.pushLayer();
        menuView.setTitle("Locale");
        DebugMenu.addItemWithoutTooltip(this.owner, true, false, "English", null, new LocaleActionListener(13, this));
        DebugMenu.addItemWithoutTooltip(this.owner, true, false, "French", null, new LocaleActionListener(14, this));
        DebugMenu.menuViewOf(this.owner).showLayer();
    }

    LocaleClickListener(DebugMenu owner) {
        this.owner = owner;
    }
}
