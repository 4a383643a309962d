/*
 * Reads, writes and deletes string parameters by key in the shared GameDatabase, obtained from the
 * Context that Koin provides. delete reports true when at least one row was removed.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.database.NamedId;

public class SettingsDao {

    public static final NamedId nameColumn = new NamedId(1, "name");
    public static final NamedId valueColumn = new NamedId(2, "value");

    private final GameDatabase database;

    public SettingsDao() {
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public String getValue(String key) {
        return database.getParameter(key);
    }

    public boolean delete(String key) {
        return database.deleteParameter(key) >= 1;
    }

    public void setValue(String key, String value) {
        database.putParameter(key, value);
    }
}
