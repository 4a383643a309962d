/*
 * A click handler for the developer menu's locale items: it sets the app locale on the owning
 * menu, then rebuilds that menu.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import java.util.Locale;

/**
 * The items of the developer menu's locale list: 13 English, 14 French.
 */
final class LocaleActionListener implements View.OnClickListener {
    final int action;
    final LocaleClickListener owner;

    LocaleActionListener(int action, LocaleClickListener owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Only action 13 gives English; any other value, not just 14, gives French.
        DebugMenu.setAppLocale(owner.owner, action == 13 ? Locale.ENGLISH : Locale.FRENCH);
        DebugMenu.rebuildMenu(owner.owner);
    }
}
