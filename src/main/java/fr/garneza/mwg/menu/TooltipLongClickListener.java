/*
 * Long-click handler that shows its fixed message as a toast, using the context taken from a
 * DebugMenu, and returns true to consume the long click.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.view.Toaster;

final class TooltipLongClickListener implements View.OnLongClickListener {
    final DebugMenu menu;
    final String message;

    TooltipLongClickListener(DebugMenu debugMenu, String message) {
        menu = debugMenu;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View it) {
        Toaster.showText(DebugMenu.contextOf(menu), this.message);
        return true;
    }
}
