/*
 * Persists the app list in AppDatabase and reads it back. load runs on the caller's thread and
 * calls the callback before returning, with no thread hand-off of its own.
 */
package idx.privacy.scan;

import android.content.Context;

import idx.privacy.PSApplication;
import idx.privacy.database.AppDatabase;
import idx.privacy.model.AppItem;

import java.util.List;

public class DatabaseAppListSource implements AppListSource {

    private static DatabaseAppListSource instance;

    private DatabaseAppListSource(Context context) {

    }

    public static DatabaseAppListSource getInstance() {
        if (instance == null) {
            instance = new DatabaseAppListSource(PSApplication.getContext());
        }

        return instance;
    }

    @Override
    public void store(List<AppItem> apps) {
        // store is a full replacement: apps, permissions and files are cleared first, so an empty
        // list leaves all three empty.
        AppDatabase.getInstance().clearApps();
        AppDatabase.getInstance().clearPermissions();
        AppDatabase.getInstance().clearFiles();

        for (AppItem app : apps) {
            AppDatabase.getInstance().insertApp(app);
        }
    }

    @Override
    public void load(final AppListCallback callback) {
        List<AppItem> apps = AppDatabase.getInstance().getApps();
        callback.onLoaded(apps);
    }
}
