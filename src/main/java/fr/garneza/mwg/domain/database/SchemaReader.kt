/*
 * Lists a SQLite database's table names, the columns of one table and all of its rows as strings,
 * each through a raw query on the helper's readable database whose cursor is closed before
 * returning.
 */
package fr.garneza.mwg.domain.database

/**
 * Reads the database schema and records.
 */
class SchemaReader(private val helper: GameDatabase) {

    fun listTables(): List<String> {
        val db = helper.readableDatabase
        val cursor = db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type='table'", null
        )
        val result = mutableListOf<String>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                result.add(cursor.getString(0))
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Returned in alphabetical order, whatever order sqlite_master yields.
        return result.sorted()
    }

    fun listColumns(table: String): List<String> {
        val db = helper.readableDatabase
        // Doubling inner double quotes keeps a name like my"t one quoted identifier; LIMIT 0, 0
        // returns no rows, only column names.
        val cursor = db.rawQuery("SELECT * FROM \"${table.replace("\"", "\"\"")}\" LIMIT 0, 0", null)
        val columns = List(cursor.columnCount) { cursor.getColumnName(it) }
        cursor.close()
        return columns
    }

    fun listRows(table: String): List<List<String?>> {
        val db = helper.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM \"${table.replace("\"", "\"\"")}\"", null)
        val result = mutableListOf<List<String?>>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                // One entry per column, null where the value is NULL.
                result.add(List(cursor.columnCount) { cursor.getString(it) })
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result.toList()
    }
}
