/*
 * Loads a report's threats by giving a QueryItemsRunnable to AppUtils.uiLooper; results reach the
 * callback via DeliverItemsRunnable.
 */
package idx.privacy.scan;

import android.content.Context;

import idx.privacy.utilities.AppUtils;

public class TimedItemRepository implements TimedItemSource {

    public TimedItemRepository(Context context) {

    }

    @Override
    public void loadThreats(final long reportId, final TimedItemCallback callback) {
        AppUtils.uiLooper.execute(new QueryItemsRunnable(this, reportId, callback));
    }
}
