/*
 * Carries a report id and callback from TimedItemRepository onto AppUtils.uiLooper and posts the
 * report's threats back via DeliverItemsRunnable.
 */
package idx.privacy.scan;

import idx.privacy.PSApplication;
import idx.privacy.database.ReportsDatabase;
import idx.privacy.model.ParcelableRecord;
import idx.privacy.utilities.AppUtils;

import java.util.List;

/**
 * Reads the threats of the report from ReportsDatabase, then hands them to the UI thread for
 * delivery.
 */
class QueryItemsRunnable implements Runnable {

    final long reportId;
    final TimedItemSource.TimedItemCallback callback;

    QueryItemsRunnable(TimedItemRepository timedItemRepository, long reportId, TimedItemSource.TimedItemCallback callback) {
        this.reportId = reportId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A new ReportsDatabase is created on every run rather than shared.
        ReportsDatabase reportsDatabase = new ReportsDatabase(PSApplication.getContext());
        final List<ParcelableRecord> records = reportsDatabase.getThreats(reportId);

        // DeliverItemsRunnable reads this runnable's callback field when it runs.
        AppUtils.postToUi(new DeliverItemsRunnable(this, records));
    }
}
