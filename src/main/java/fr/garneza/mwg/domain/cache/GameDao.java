/*
 * Wraps the shared GameDatabase for saved games, turning cursors into Game lists and notifying
 * registered ChangeListeners when games are saved or deleted. Each list method closes its cursor
 * with try-with-resources and reads rows with readGame, passing the same finished flag as its
 * query. listByFlags, listOnline and listActiveOnline all read queryOnlineGames(false) and prepend
 * rows, while listFinishedOlderThan appends them.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Game;

import java.util.LinkedList;
import java.util.List;

/**
 * Games stored in GameDatabase. Listeners hear of each save and delete.
 */
public class GameDao {

    /**
     * A plain list, so a listener added twice is called twice, and removeListener drops one
     * occurrence.
     */
    private final List<ChangeListener> listeners;
    private final GameDatabase database;

    public GameDao() {
        this.listeners = new LinkedList<>();
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public List<Game> listByFlags(int flags) {
        try (Cursor cursor = database.queryOnlineGames(false)) {
            List<Game> games = new LinkedList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final Game game = database.readGame(cursor, false);
                // A game matches if it shares any bit with flags. For example, game flags 6 match
                // flags 2 but not flags 1, and flags 0 match nothing.
                if ((game.flags & flags) != 0) {
                    // Prepended, so the list is in reverse cursor order
                    games.add(0, game);
                }
            }
            return games;
        }
    }

    private void notifyListeners(boolean finished) {
        for (ChangeListener listener : listeners) {
            listener.onChanged(finished);
        }
    }

    public void save(Game game) {
        // Games with the id "?GAME_ID?" are neither stored nor reported to listeners.
        if ("?GAME_ID?".equals(game.gameId)) {
            return;
        }
        database.saveGame(game);
        notifyListeners(false);
    }

    public boolean delete(Game game) {
        // Listeners hear of the delete before the row is removed, whatever its outcome; the result
        // is true only when exactly one row went.
        notifyListeners(game.finished);
        return database.deleteGame(game) == 1;
    }

    public void addListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(ChangeListener l) {
        this.listeners.remove(l);
    }

    public void addFlags(String gameId, int flags) {
        database.addGameFlags(gameId, flags);
    }

    @Nullable
    public Game findByName(@NonNull String name) {
        // Looks among unfinished games first, then finished ones.
        Game game = database.getGame(name, false);
        if (game == null) {
            game = database.getGame(name, true);
        }
        return game;
    }

    public List<Game> listFinishedOlderThan(long timestamp) {
        try (Cursor cursor = database.queryFinishedGamesOlderThan(timestamp)) {
            List<Game> games = new LinkedList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                games.add(database.readGame(cursor, true));
            }
            return games;
        }
    }

    public int countFinishedOlderThan(long timestamp) {
        return database.countFinishedGamesOlderThan(timestamp);
    }

    public List<Game> listOnline() {
        try (Cursor cursor = database.queryOnlineGames(false)) {
            List<Game> games = new LinkedList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Prepended, so the list is in reverse cursor order
                games.add(0, database.readGame(cursor, false));
            }
            return games;
        }
    }

    @Nullable
    public Game findByNameAndFlag(String name, boolean finished) {
        return database.getGame(name, finished);
    }

    public Game getAt(int position, boolean finished) {
        try (Cursor cursor = database.queryGamesOrdered(finished)) {
            // Position counts from 0 in queryGamesOrdered order; past the last row, null is
            // returned.
            cursor.moveToPosition(position);
            return cursor.isAfterLast() ? null : database.readGame(cursor, finished);
        }
    }

    public List<Game> listActiveOnline() {
        try (Cursor cursor = database.queryOnlineGames(false)) {
            List<Game> games = new LinkedList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final Game game = database.readGame(cursor, false);
                if (game.isActive()) {
                    // Prepended, so the list is in reverse cursor order
                    games.add(0, game);
                }
            }
            return games;
        }
    }

    public Game findSameGame(Game game) {
        // Identity is the game type plus describePlayers. The first row wins, and null means no
        // match.
        try (Cursor cursor = database.queryGamesByIdentity(game.type, game.describePlayers())) {
            cursor.moveToFirst();
            return cursor.isAfterLast() ? null : database.readGame(cursor, false);
        }
    }

    public void touch(Game game) {
        database.touchGame(game);
    }

    public int countByFlag(boolean finished) {
        return database.countGames(finished);
    }

    public int countOnline() {
        return database.countOnlineGames();
    }
}
