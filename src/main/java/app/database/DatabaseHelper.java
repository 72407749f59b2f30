package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class for managing database
 * This class extends SQLiteOpenHelper which provides an idea for creating and
 * updating the database tables from the application code.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "JalmeLor";
    private static final int DATABASE_VERSION = 5;

    /**
     * Database table
     */
    public static final String TABLE_NAME = "usageSession";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TRAFFIC = "traffic";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_SERIAL = "serial";
    public static final String ACTIVE = "active";

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE = " create table "
            + TABLE_NAME + " (" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_DATE + " long, "
            + COLUMN_TRAFFIC + " double, "
            + COLUMN_DURATION + " long, "
            + COLUMN_SERIAL + " text not null, "
            + ACTIVE + " integer)";

    /**
     * Database constructor
     * call the super class and passes down the database name and version
     *
     * @param context The application context
     */
    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION triggers onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * create the database
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * upgrade database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the session table and recreates it, so every stored session is lost
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
