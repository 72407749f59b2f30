/*
 * Saves AppItem objects to three tables and reads them back, with the tables linked only by
 * package_name. insertApp writes one apps row, one permissions row per permission and one files
 * row; getApps rebuilds each item by joining apps to files and then querying that app's
 * permissions. The columns map to fields by position in these two methods, not by name: category
 * holds the installer package, sort_order the risk score, count the source, size the risk level,
 * selected the camera whitelist flag and hidden the mic whitelist flag, so the two methods must
 * change together. Nothing here removes duplicates, so inserting an app twice stores two rows of
 * each kind.
 */
package idx.privacy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idx.privacy.PSApplication;
import idx.privacy.model.AppItem;
import idx.privacy.model.SortableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the scanned apps: one row per app (with its selected and hidden flags), its permissions
 * in their own table, and the app's path in the files table.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "AppsDB";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created lazily by the synchronized getInstance; PSApplication.getContext() must already
     * return a context on the first call.
     */
    private static AppDatabase mInstance = null;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized AppDatabase getInstance() {
        if (mInstance == null) {
            mInstance = new AppDatabase(PSApplication.getContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no unique constraint and no index; package_name is the only link between
        // them.
        db.execSQL("CREATE TABLE apps(id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,label TEXT,category TEXT,sort_order INT,count INT,size INT,selected INT,hidden INT)");
        db.execSQL("CREATE TABLE permissions(id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,name TEXT,description TEXT,level INT)");
        db.execSQL("CREATE TABLE files(id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and rebuilds them empty, so the cached apps
        // are lost.
        db.execSQL("DROP TABLE IF EXISTS apps");
        db.execSQL("DROP TABLE IF EXISTS permissions");
        db.execSQL("DROP TABLE IF EXISTS files");
        onCreate(db);
    }

    public void clearApps() {
        this.getWritableDatabase().delete("apps", null, null);
    }

    public void clearPermissions() {
        this.getWritableDatabase().delete("permissions", null, null);
    }

    public void clearFiles() {
        this.getWritableDatabase().delete("files", null, null);
    }

    public long insertApp(AppItem app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", app.getPackageName());
        values.put("label", app.getName());
        values.put("category", app.getInstallerPackage());
        values.put("sort_order", app.getRiskScore());
        values.put("count", app.getSource());
        values.put("size", app.getRiskLevel());
        // Booleans are stored as 1 or 0, and getApps reads only 1 as true.
        values.put("selected", app.isCameraWhiteListed() ? 1 : 0);
        values.put("hidden", app.isMicWhiteListed() ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the
        // permission and file rows are written in either case.
        long id = db.insert("apps", null, values);

        // A null permission list writes no permission rows; getApps then gives that app an empty
        // list, not null.
        if (app.getPermissions() != null) {
            for (SortableEntry permission : app.getPermissions()) {
                ContentValues permissionValues = new ContentValues();
                permissionValues.put("package_name", app.getPackageName());
                permissionValues.put("name", permission.getName());
                permissionValues.put("description", permission.getDescription());
                permissionValues.put("level", permission.getLevel());
                db.insert("permissions", null, permissionValues);
            }
        }

        // A files row is written on every insert, even when the path is null.
        ContentValues fileValues = new ContentValues();
        fileValues.put("package_name", app.getPackageName());
        fileValues.put("path", app.getPath());
        db.insert("files", null, fileValues);
        return id;
    }

    public List<AppItem> getApps() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<AppItem> apps = new ArrayList<>();
        // The LEFT JOIN keeps apps that have no files row, with a null path; an app with two files
        // rows would appear twice. ORDER BY a.id returns apps in insertion order, and the column
        // indexes read below follow this SELECT list.
        Cursor cursor = db.rawQuery("SELECT a.package_name,a.label,a.category,a.sort_order,a.count,a.size,f.path,a.selected,a.hidden FROM apps a LEFT JOIN files f ON f.package_name=a.package_name ORDER BY a.id", null);
        try {
            while (cursor.moveToNext()) {
                AppItem app = new AppItem();
                app.setPackageName(cursor.getString(0));
                app.setLabel(cursor.getString(1));
                app.setInstallerPackage(cursor.getString(2));
                app.setRiskScore(cursor.getInt(3));
                app.setSource(cursor.getInt(4));
                app.setRiskLevel(cursor.getInt(5));
                app.setPath(cursor.getString(6));
                app.setCameraWhiteListed(cursor.getInt(7) == 1);
                app.setMicWhiteListed(cursor.getInt(8) == 1);
                // One extra query per app, run on the same database while the outer cursor is
                // still open.
                app.setPermissions(getPermissions(db, app.getPackageName()));
                apps.add(app);
            }
        } finally {
            // Closed in finally, so an exception while reading rows does not leave the cursor
            // open.
            cursor.close();
        }
        return apps;
    }

    private List<SortableEntry> getPermissions(SQLiteDatabase db, String packageName) {
        List<SortableEntry> permissions = new ArrayList<>();
        // The package name is a bound argument, so it needs no escaping; ORDER BY id keeps the
        // permissions in insertion order.
        Cursor cursor = db.rawQuery("SELECT name,description,level FROM permissions WHERE package_name=? ORDER BY id", new String[]{packageName});
        try {
            while (cursor.moveToNext()) {
                SortableEntry permission = new SortableEntry();
                permission.setName(cursor.getString(0));
                permission.setDescription(cursor.getString(1));
                permission.setLevel(cursor.getInt(2));
                permissions.add(permission);
            }
        } finally {
            cursor.close();
        }
        return permissions;
    }
}
