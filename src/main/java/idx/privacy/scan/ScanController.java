package idx.privacy.scan;

import idx.privacy.model.ItemInfo;

import java.util.List;

/**
 * Collects scan results and progress and reports them to a listener.
 */
public interface ScanController {

    interface ScanListener {

        void onProgress(float progress);

        void onCount(int count);

        void onResults(List<ItemInfo> results);

    }

    /**
     * Starts a new scan: earlier results are dropped and the listener gets this scan's reports.
     */
    void start(ScanListener listener);

    void setProgress(float progress);

    void addResult(ItemInfo result);

    void finish();

}
