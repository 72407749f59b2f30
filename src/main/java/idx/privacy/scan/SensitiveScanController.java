/*
 * Collects scan findings and passes progress, a running count and the final list to one listener.
 * A caller calls start, then setProgress and addResult any number of times, then finish. finish
 * saves the count to preferences, writes the list to DocumentScanDatabase on a new thread and
 * posts onResults to the UI thread.
 */
package idx.privacy.scan;

import android.content.Context;
import android.content.SharedPreferences;

import idx.privacy.PSApplication;
import idx.privacy.database.DocumentScanDatabase;
import idx.privacy.model.ItemInfo;
import idx.privacy.utilities.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the results of the current scan; start begins a new list.
 */
public class SensitiveScanController implements ScanController {

    private static ScanController instance;

    /**
     * Volatile so the finish worker thread sees the list reference set by start.
     */
    private volatile List<ItemInfo> results = new ArrayList<>();

    private ScanListener listener;

    private SensitiveScanController() {

    }

    public static ScanController getInstance() {
        if (instance == null) {
            instance = new SensitiveScanController();
        }

        return instance;
    }

    @Override
    public void start(ScanListener listener) {
        this.listener = listener;
        results = new ArrayList<>();
    }

    @Override
    public void setProgress(float progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void addResult(ItemInfo result) {
        // onCount receives the list size after the add, so three results give 1, 2 and 3.
        results.add(result);

        if (listener != null) {
            listener.onCount(results.size());
        }
    }

    @Override
    public void finish() {
        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sensitive_documents_last_scan_count", results.size());
        editor.apply();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker reads the results field when it runs, not when finish is called, so a
                // start in between would hand it the new list.
                DocumentScanDatabase.getInstance().replaceDocuments(results);

                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResults(results);
                        }
                    }
                });
            }
        }).start();
    }

}
