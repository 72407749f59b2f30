/*
 * Callbacks that a ReportLoader makes while it loads the threats of one report.
 */
package idx.privacy.realtime;

import idx.privacy.model.ParcelableRecord;

import java.util.List;

public interface ReportListener {
    void onLoadStarted();

    void onReportLoaded(List<ParcelableRecord> newReports);

    void onLoadFinished();


}
