/*
 * Opens a writable SQLite database through DatabaseHelper, deletes every stored session row, and
 * closes it. Every method synchronizes on the adapter. open() must succeed before clearSessions,
 * because the database field is only set there.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.logging.AppLogger;
import timber.log.Timber;

public class DatabaseAdapter {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    private Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    public synchronized void close() {

        try {

            this.dbHelper.close();

        } catch (Exception e) {
            AppLogger.logError("DatabaseAdapter", "Error while closing database", e);
        }
    }

    public synchronized boolean clearSessions() {

        try {

            this.database.beginTransaction();

            // The where clause "1" matches every row; the result is true when at least one row was
            // removed.
            boolean result = database.delete(DatabaseHelper.TABLE_NAME, "1",
                    null) > 0;

            // The transaction is marked successful before endTransaction so the delete commits; an
            // exception skips this step and endTransaction rolls back.
            this.database.setTransactionSuccessful();

            return result;

        } finally {
            this.database.endTransaction();
        }
    }

    public synchronized DatabaseAdapter open() throws SQLException {

        try {

            // Returns this on success; a null context or any exception while opening (logged)
            // gives null.
            if (this.context != null) {
                this.dbHelper = new DatabaseHelper(this.context);
                this.database = this.dbHelper.getWritableDatabase();
                return this;

            } else {
                Timber.d("Context is null!");
            }

        } catch (Exception e) {
            AppLogger.logError("DatabaseAdapter", "Error: can't open database", e);
        }

        return null;
    }
}
