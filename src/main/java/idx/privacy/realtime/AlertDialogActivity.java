package idx.privacy.realtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import idx.privacy.model.ParcelableRecord;
import idx.privacy.scan.TimedItemRepository;

import java.util.List;

public class AlertDialogActivity extends Activity implements ReportListener{

    private ReportLoader presenter;
    private long reportId;

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onReportLoaded(List<ParcelableRecord> newReports) {
        // Throws if the list is empty; the loader forwards whatever the repository returns without
        // checking its size.
        ParcelableRecord lastAlertedReport = newReports.get(0);
        onReportsReady();
    }

    public void onReportsReady() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the load call, since the activity registers itself as
        // the listener here.
        presenter = new ReportLoader(this, new TimedItemRepository(this));
        Intent intent = getIntent();
        // A missing extra yields -1, which is still passed to the loader unchanged.
        reportId = intent.getLongExtra("report_id", -1);
        presenter.loadReport(reportId);

    }
}
