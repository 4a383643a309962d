/*
 * Stores and lists server game references in the shared GameDatabase, reached through the Context
 * that Koin provides. Lookup and delete go by server game id, and listAll returns every stored
 * reference in cursor order, closing the cursor afterwards.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.ServerGameRef;

import java.util.LinkedList;
import java.util.List;

/**
 * Loadable game references, keyed by server game id.
 */
public class LoadableGameDao {

    private final GameDatabase database;

    public LoadableGameDao() {
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public ServerGameRef findByGameId(String gameId) {
        return database.getLoadableGame(gameId);
    }

    public void save(ServerGameRef serverGame) {
        // Hands the reference to insertLoadableGame; what happens to an id that is already stored
        // is decided there.
        database.insertLoadableGame(serverGame);
    }

    public boolean delete(String gameId) {
        // Removes the entries for this game. Returns true when at least one row was removed.
        return database.deleteLoadableGame(gameId) >= 1;
    }

    public List<ServerGameRef> listAll() {
        try (Cursor cursor = database.queryLoadableGames()) {
            List<ServerGameRef> loaded = new LinkedList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                loaded.add(database.readLoadableGame(cursor));
            }
            return loaded;
        }
    }
}
