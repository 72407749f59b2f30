/*
 * Common contract for app-list providers: store a list, and load one through a callback.
 */
package idx.privacy.scan;

import idx.privacy.model.AppItem;

import java.util.List;

public interface AppListSource {

    public interface AppListCallback {

        void onLoaded(List<AppItem> apps);

    }

    void store(List<AppItem> apps);

    void load(AppListCallback callback);

}
