package idx.privacy.scan;

import idx.privacy.PSApplication;
import idx.privacy.database.ReportsDatabase;
import idx.privacy.model.ParcelableRecord;
import idx.privacy.utilities.AppUtils;

import java.util.List;

/**
 * Reads threats since the timestamp from ReportsDatabase, then hands them to the UI thread for
 * delivery.
 */
class QueryItemsRunnable implements Runnable {

    final long timestamp;
    final TimedItemSource.TimedItemCallback callback;

    QueryItemsRunnable(TimedItemRepository timedItemRepository, long timestamp, TimedItemSource.TimedItemCallback callback) {
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void run() {
        ReportsDatabase reportsDatabase = new ReportsDatabase(PSApplication.getContext());
        final List<ParcelableRecord> records = reportsDatabase.getThreats(timestamp);

        AppUtils.postToUi(new DeliverItemsRunnable(this, records));
    }
}
