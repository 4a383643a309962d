/*
 * The click handler for the developer menu's numbered actions. Each item carries an id, and
 * onClick reads the menu's context and overlay, then dispatches on that id. Some ids change
 * preferences or the running game, others show text in the overlay or build a submenu through
 * DebugMenu.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fr.garneza.mwg.anagram2.DroidLevel;
import fr.garneza.mwg.api.ConfigLoader;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.notification.GameNotifier;

/**
 * The plain actions of the developer menu, by id: 0 reload the online config, 1/2 save/load the
 * current game, 3 leave dev mode, 4 forget the local identity, 5 log buffer, 6 server logs, 7 slow
 * network, 8/9 test notifications, 10/11 show/delete notification channels, 12 FCM data, 15 a game
 * for screenshots, 16 delete log files, 17-25 the submenus.
 */
final class MenuAction implements View.OnClickListener {
    static final String SAVED_GAME_FILE = "saved_game.json";

    final int action;
    final DebugMenu menu;

    MenuAction(int action, DebugMenu menu) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        Context context = DebugMenu.contextOf(menu);
        Overlay2 overlay = DebugMenu.menuViewOf(menu);
        switch (action) {
            case 0:
                // An old timestamp makes the next read fetch the config again.
                Preferences.setConfigTimestamp(0);
                ConfigLoader.getConfig(context);
                break;
            case 1:
                // Writes the serialized state from Preferences to the file that action 2 reads
                // back.
                DebugMenu.writeFile(menu, SAVED_GAME_FILE, Preferences.getState());
                break;
            case 2:
                String state = DebugMenu.readFile(menu, SAVED_GAME_FILE);
                // The load happens only when the file read gives a state; a null result leaves the
                // current game as it is.
                if (state != null) {
                    GameProcessor.setInstance(GameProcessor.startSerializedGame(context, GameStatus.fromJson(state)));
                    // The layers are cleared only after the restored game has been installed as
                    // the processor instance.
                    overlay.clearAllLayers();
                }
                break;
            case 3:
                Preferences.setDevMode(false);
                overlay.clearAllLayers();
                break;
            case 4:
                // Writes null straight to Preferences, without going through IdentityStore, which
                // refuses null.
                Preferences.setIdentity(null);
                DebugMenu.rebuildMenu(menu);
                break;
            case 5:
                overlay.showHtml("Log buffer", AppLog.getHtmlLogs());
                break;
            case 6:
                // The scheme is stripped, then everything from the first dot, so only the first
                // host label is kept; for host abc.def the app id is abc.
                String server = ConfigLoader.getConfig(context).getMasterUrl().replaceFirst("https?://", "").replaceFirst("\\..*", "");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appengine.google.com/logs?app_id=" + server));
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 7:
                // Flips the stored flag, then rebuilds the menu.
                Preferences.setSlowNetwork(!Preferences.isSlowNetwork());
                DebugMenu.rebuildMenu(menu);
                break;
            case 8:
                // Reads the stored identity's name, so an identity must be set when this runs.
                new GameNotifier(context).notifyIdentityChanged(Preferences.getIdentity().getName());
                break;
            case 9:
                new GameNotifier(context).notifyRanking("Ranking test");
                break;
            case 10:
                overlay.showPreText("Notification channels", String.valueOf(DebugMenu.getChannelManager(menu).getChannelIds()));
                break;
            case 11:
                DebugMenu.getChannelManager(menu).deleteAllChannels();
                break;
            case 12:
                // Without a stored token, the text shown is "Token: null".
                String token = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("fcm_token", null);
                overlay.showPreText("FCM data", "Token: " + token);
                break;
            case 15:
                // Builds a local game in the current dictionary with a human and a level D4
                // computer; both players get id 0.
                Game game = Game.createLocal(Preferences.getDictionaryCode());
                DroidLevel level = DroidLevel.D4;
                game.getPlayers().add(Participant.createLocal(0L, "Me"));
                game.getPlayers().add(Participant.createComputer(0L, level.name, level.strength));
                GameProcessor.setInstance(GameProcessor.startNewGame(context, game));
                overlay.clearAllLayers();
                break;
            case 16:
                // Clears the log files, then rebuilds the menu.
                AppLog.clearLogs();
                DebugMenu.rebuildMenu(menu);
                break;
            case 17:
                DebugMenu.buildLogsMenu(menu);
                break;
            case 18:
                DebugMenu.buildDebugMenu(menu);
                break;
            case 19:
                DebugMenu.buildDatabaseMenu(menu);
                break;
            case 20:
                DebugMenu.buildIdentityMenu(menu);
                break;
            case 21:
                DebugMenu.buildNotificationsMenu(menu);
                break;
            case 22:
                DebugMenu.buildInvitationsMenu(menu);
                break;
            case 23:
                DebugMenu.buildRankingMenu(menu);
                break;
            case 24:
                DebugMenu.buildNetworkMenu(menu);
                break;
            case 25:
                DebugMenu.buildVariousMenu(menu);
                break;
            // Ids 13 and 14 are not handled here because they belong to LocaleActionListener;
            // these and any other unlisted id throw.
            default:
                throw new IllegalStateException("Unknown action " + action);
        }
    }
}
