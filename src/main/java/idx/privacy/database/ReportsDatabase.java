/*
 * Stores scan reports and the threats found in them in two SQLite tables, with each threat linked
 * to its report through report_id. The public column-name constants are shared by the schema
 * strings and the cursor reads. getThreats loads every threat row of one report and turns each row
 * into a record through readThreat.
 */
package idx.privacy.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idx.privacy.model.ParcelableRecord;

import java.util.ArrayList;
import java.util.List;

public class ReportsDatabase extends SQLiteOpenHelper {

    /**
     * Column names of the threats table. CAUSE_PATH maps to the plain path column and
     * THREAT_INSTALLED_APK maps to installed_app_package.
     */
    public static final String ID = "id";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String REPORT_ID = "report_id";
    public static final String CAUSE = "cause";
    public static final String CAUSE_PATH = "path";
    public static final String ARCHIVE_PATH = "archive_path";
    public static final String THREAT_INSTALLED_APK = "installed_app_package";
    public static final String MALICIOUS_SCORE = "malicious_score";
    public static final String ACTION = "action";
    public static final String DELETED = "deleted";
    private static final String DATABASE_NAME = "reportsDb";
    /**
     * Raising this number makes onUpgrade run, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 8;

    public ReportsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // deleted is stored as INT and read back as a boolean. The timestamps are DATETIME columns
        // that are read back as strings.
        db.execSQL("CREATE TABLE reports(id INTEGER PRIMARY KEY AUTOINCREMENT,threats_found INT,threats_deleted INT,threats_ignored INT,scan_type INT,scan_path TEXT,scan_duration INT,file_count INT,deleted INT,created_at DATETIME,updated_at DATETIME)");
        db.execSQL("CREATE TABLE threats(id INTEGER PRIMARY KEY AUTOINCREMENT,report_id INTEGER,path TEXT,cause TEXT,archive_path TEXT,installed_app_package TEXT,malicious_score INT,action INT,deleted INT,created_at DATETIME,updated_at DATETIME)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: every upgrade drops reports and threats and recreates them empty,
        // so all stored history is lost.
        db.execSQL("DROP TABLE IF EXISTS reports");
        db.execSQL("DROP TABLE IF EXISTS threats");
        onCreate(db);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * Each column is looked up by name, so the column order of SELECT * does not matter.
     */
    private ParcelableRecord readThreat(Cursor cursor) {
        ParcelableRecord threat = new ParcelableRecord();
        threat.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        threat.setReportId(cursor.getInt(cursor.getColumnIndex(REPORT_ID)));
        threat.setCause(cursor.getString(cursor.getColumnIndex(CAUSE)));
        threat.setPath(cursor.getString(cursor.getColumnIndex(CAUSE_PATH)));
        threat.setArchivePath(cursor.getString(cursor.getColumnIndex(ARCHIVE_PATH)));
        threat.setInstalledAppPackage(cursor.getString(cursor.getColumnIndex(THREAT_INSTALLED_APK)));
        threat.setMaliciousScore(cursor.getInt(cursor.getColumnIndex(MALICIOUS_SCORE)));
        threat.setAction(cursor.getInt(cursor.getColumnIndex(ACTION)));
        // Only a stored 1 counts as deleted; 0 or any other number gives false.
        threat.setDeleted(cursor.getInt(cursor.getColumnIndex(DELETED)) == 1);
        threat.setCreatedAt(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
        threat.setUpdatedAt(cursor.getString(cursor.getColumnIndex(UPDATED_AT)));
        return threat;
    }

    public List<ParcelableRecord> getThreats(long reportId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ParcelableRecord> threats = new ArrayList<>();
        // A report with no threats yields an empty list, not null, because moveToFirst fails and
        // the loop is skipped.
        Cursor cursor = db.rawQuery("SELECT  * FROM threats WHERE " + REPORT_ID + " = " + reportId, null);
        if (cursor.moveToFirst()) {
            do {
                threats.add(this.readThreat(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop to release it. The database itself stays open inside
        // the helper.
        cursor.close();
        return threats;
    }
}
