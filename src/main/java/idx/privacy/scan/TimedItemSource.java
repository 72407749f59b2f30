package idx.privacy.scan;

import idx.privacy.model.ParcelableRecord;

import java.util.List;

/**
 * Loads the threat records of a report.
 */
public interface TimedItemSource {

    public interface TimedItemCallback {

        void onItems(List<ParcelableRecord> items);

    }

    void loadThreats(long reportId, TimedItemCallback callback);

}
