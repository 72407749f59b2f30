package idx.privacy.scan;

import idx.privacy.model.ParcelableRecord;

import java.util.List;

/**
 * Loads records newer than a timestamp.
 */
public interface TimedItemSource {

    public interface TimedItemCallback {

        void onItems(List<ParcelableRecord> items);

    }

    void loadSince(long timestamp, TimedItemCallback callback);

}
