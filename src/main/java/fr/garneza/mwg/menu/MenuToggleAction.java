package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.api.ConfigLoader;
import fr.garneza.mwg.log.AppLog;

/**
 * The on/off items of the developer menu, by id: 0 snapshot backend, 1 1-hrd master, 2 LITE/FULL,
 * 3 online check, 4 ignore notifications, 5 log to file, 6 alerting, 7 dictionary check, 8 ad test
 * mode. Each writes the opposite of the current value, then rebuilds the menu.
 */
final class MenuToggleAction implements View.OnClickListener {
    final int action;
    final DebugMenu menu;
    final boolean current;

    MenuToggleAction(int action, DebugMenu menu, boolean current) {
        this.action = action;
        this.menu = menu;
        this.current = current;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                Preferences.setSnapshotServer(!current);
                break;
            case 1:
                Preferences.setOverriddenMasterUrl(current ? null
                        : ConfigLoader.getConfig(DebugMenu.contextOf(menu)).getMasterUrl().replaceFirst("://", "://1-hrd."));
                break;
            case 2:
                // current is "lite": leaving lite turns the full version on.
                Preferences.setFullVersion(current);
                break;
            case 3:
                // current is "online check on".
                Preferences.setOnlineCheckDisabled(current);
                break;
            case 4:
                Preferences.setIgnoreNotifications(!current);
                break;
            case 5:
                Preferences.setLogToFile(!current);
                AppLog.setFileLoggingEnabled(!current);
                break;
            case 6:
                Preferences.setAlertOnError(!current);
                break;
            case 7:
                Preferences.setDebugFlag(!current);
                break;
            case 8:
                Preferences.setAdTestMode(!current);
                break;
            default:
                throw new IllegalStateException("Unknown toggle " + action);
        }
        DebugMenu.rebuildMenu(menu);
    }
}
