/*
 * Saves, deletes and lists Participant rows in the shared GameDatabase, obtained from the Context
 * that Koin provides. listAll reads every row from queryPlayers into a new list in cursor order
 * and closes the cursor when done.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Participant;

import java.util.ArrayList;
import java.util.List;

public class PlayerDao {
    private final GameDatabase database;

    public PlayerDao() {
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public void delete(Participant participant) {
        database.deletePlayer(participant);
    }

    public void save(Participant participant) {
        database.insertPlayer(participant);
    }

    public List<Participant> listAll() {
        try (Cursor cursor = database.queryPlayers()) {
            ArrayList<Participant> ids = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.add(database.readPlayer(cursor));
            }
            return ids;
        }
    }
}
