/*
 * Runs a one-value query and returns the number cast to int; try-with-resources closes the
 * statement even on failure.
 */
package fr.garneza.mwg.domain.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

class SqlCounter {

    static int queryForInt(SQLiteDatabase db, String query) {
        try (SQLiteStatement stmt = db.compileStatement(query)) {
            return (int) stmt.simpleQueryForLong();
        }
    }

}
