/*
 * Keeps the documents from the last scan in one SQLite table, one row per path with its detection
 * type, through a single process-wide helper built on the application context. Callers either add
 * rows one at a time with insertDocument or replace the whole list with replaceDocuments, which
 * empties the table first.
 */
package idx.privacy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idx.privacy.PSApplication;
import idx.privacy.model.ItemInfo;

import java.util.List;

public class DocumentScanDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DocumentScannerDB";
    private static final int DATABASE_VERSION = 1;
    private static DocumentScanDatabase mInstance = null;

    private DocumentScanDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build their own helper.
     */
    public static synchronized DocumentScanDatabase getInstance() {
        if (mInstance == null) {
            mInstance = new DocumentScanDatabase(PSApplication.getContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE last_scan_documents(id INTEGER PRIMARY KEY AUTOINCREMENT,path TEXT,detection_type INT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change to the version number discards all stored rows, because the table is dropped
        // and rebuilt rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS last_scan_documents");
        onCreate(db);
    }

    private void clearDocuments() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("last_scan_documents", null, null);
        db.close();
    }

    public void replaceDocuments(List<ItemInfo> items) {
        // The table is emptied before the loop, so an empty list leaves it empty. Each later
        // insert reopens the database that clearDocuments closed.
        clearDocuments();
        for (ItemInfo item : items) {
            insertDocument(item);
        }
    }

    public long insertDocument(ItemInfo document) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", document.getPath());
        values.put("detection_type", document.getDetectionType());
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert("last_scan_documents", null, values);
    }
}
