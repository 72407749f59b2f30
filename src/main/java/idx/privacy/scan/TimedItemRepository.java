package idx.privacy.scan;

import android.content.Context;

import idx.privacy.utilities.AppUtils;

/**
 * Queries on AppUtils.uiLooper and delivers the results on the UI thread; the context is unused.
 */
public class TimedItemRepository implements TimedItemSource {

    public TimedItemRepository(Context context) {

    }

    @Override
    public void loadSince(final long timestamp, final TimedItemCallback callback) {
        AppUtils.uiLooper.execute(new QueryItemsRunnable(this, timestamp, callback));
    }
}
