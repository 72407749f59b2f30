/*
 * Serves the installed-app list either from a fresh package scan or from the database copy of the
 * last scan, chosen by the static needsScan flag. load hands the work to AppUtils.uiLooper. When
 * needsScan is true, SystemAppListSource builds the list, DatabaseAppListSource stores it and the
 * flag is cleared; otherwise the stored list is read back. Either way the caller's callback runs
 * through AppUtils.postToUi. Since needsScan starts true, the first load in a process always
 * scans.
 */
package idx.privacy.scan;

import android.content.Context;

import idx.privacy.PSApplication;
import idx.privacy.model.AppItem;
import idx.privacy.utilities.AppUtils;

import java.util.List;

public class AppListRepository implements AppListSource {

    private static AppListRepository instance;

    /**
     * Public and volatile, so any code may set it to true to make the next load rescan, and the
     * uiLooper task sees that write when it runs.
     */
    public static volatile boolean needsScan = true;

    public static volatile boolean loadEnabled = true;

    private AppListSource cacheSource = DatabaseAppListSource.getInstance();

    private AppListSource systemSource = SystemAppListSource.getInstance();

    private AppListRepository(Context context) {

    }

    public static AppListRepository getInstance() {
        if (instance == null) {
            instance = new AppListRepository(PSApplication.getContext());
        }

        return instance;
    }

    private void loadFromSystem(final AppListCallback callback) {

        systemSource.load(new AppListCallback() {

            @Override
            public void onLoaded(final List<AppItem> apps) {
                saveToCache(apps);

                AppUtils.postToUi(new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoaded(apps);
                    }
                });
            }

        });
    }

    private void saveToCache(List<AppItem> apps) {
        cacheSource.store(apps);

        // Cleared only after store returns, so a later load reads the database only once it holds
        // the new list.
        AppListRepository.needsScan = false;
    }

    @Override
    public void store(List<AppItem> apps) {

    }

    @Override
    public void load(final AppListCallback callback) {
        AppUtils.uiLooper.execute(new Runnable() {
            @Override
            public void run() {
                if (needsScan) {
                    loadFromSystem(callback);
                } else {
                    cacheSource.load(new AppListCallback() {
                        @Override
                        public void onLoaded(final List<AppItem> apps) {
                            AppUtils.postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(apps);
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
