/*
 * Connects a ReportListener to a TimedItemSource. loadReport reports the start, asks the source
 * for the report's threats, and passes them to the listener when the source answers.
 */
package idx.privacy.realtime;

import idx.privacy.model.ParcelableRecord;
import idx.privacy.scan.TimedItemSource;

import java.util.List;

public class ReportLoader {
    ReportListener listener;
    TimedItemSource repository;

    public ReportLoader(ReportListener listener, TimedItemSource repository){
        this.listener = listener;
        this.repository = repository;
    }

    /**
     * Calls onLoadStarted first, then asks the source for the threats of the given report.
     */
    public void loadReport(long reportId) {
        listener.onLoadStarted();
        repository.loadThreats(reportId, new TimedItemSource
                .TimedItemCallback(){
            @Override
            public void onItems(List<ParcelableRecord> reports) {
                // onLoadFinished comes before onReportLoaded, so a listener cannot expect the list
                // to be set when it sees the finish.
                listener.onLoadFinished();
                listener.onReportLoaded(reports);
            }
        });
    }
}
