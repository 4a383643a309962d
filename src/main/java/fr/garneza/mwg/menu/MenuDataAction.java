/*
 * Handles clicks on developer-menu items whose behaviour depends on an integer action code, with
 * two untyped payloads cast to match that code. Action 0 renders a table as pipe-separated text in
 * the menu's view, and action 1 posts a reminder for randomly chosen players. The menu gives
 * access to its view and context through static DebugMenu helpers.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.database.SchemaReader;
import fr.garneza.mwg.notification.GameNotifier;

import java.security.SecureRandom;
import java.util.List;

/**
 * Developer-menu items that carry data: 0 shows the columns and rows of a table (table name,
 * SchemaReader); 1 posts a reminder notification for random player names (SecureRandom, names).
 */
final class MenuDataAction implements View.OnClickListener {
    final int action;
    final DebugMenu menu;
    /**
     * The payloads have no fixed type, and each action casts them its own way, so a payload pair
     * that does not match its action fails with ClassCastException on click.
     */
    final Object first;
    final Object second;

    MenuDataAction(int action, DebugMenu menu, Object first, Object second) {
        this.action = action;
        this.menu = menu;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            String table = (String) first;
            SchemaReader reader = (SchemaReader) second;
            // The column names make the first line, and each row follows on its own line with its
            // cells joined the same way.
            StringBuilder text = new StringBuilder(String.join(" | ", reader.listColumns(table)));
            for (List<String> row : reader.listRows(table)) {
                text.append('\n').append(String.join(" | ", row));
            }
            DebugMenu.menuViewOf(menu).showPreText(table, text.toString());
        } else if (action == 1) {
            SecureRandom random = (SecureRandom) first;
            String[] names = (String[]) second;
            // The player count runs from 1 to names.length inclusive, and names are drawn with
            // replacement, so a name can repeat; with three names, nextInt(3) returning 1 gives
            // two players.
            String[] players = new String[1 + random.nextInt(names.length)];
            for (int i = 0; i < players.length; i++) {
                players[i] = names[random.nextInt(names.length)];
            }
            new GameNotifier(DebugMenu.contextOf(menu)).notifyReminder(players);
        } else {
            throw new IllegalStateException("Unknown action " + action);
        }
    }
}
