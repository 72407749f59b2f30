/*
 * Shows the threats of one stored report on a screen the user closes with the OK button. onCreate
 * reads the report id from the launching intent and gives it to a ReportLoader backed by a
 * TimedItemRepository, which answers through the ReportListener methods. onReportLoaded keeps the
 * list, and onReportsReady puts its size into the title and hands it to the list adapter.
 */
package idx.privacy.realtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;
import idx.privacy.adapters.ReportHistoryAdapter;
import idx.privacy.model.ParcelableRecord;
import idx.privacy.scan.TimedItemRepository;

import java.util.List;

public class AlertDialogActivity extends Activity implements ReportListener{

    private ReportLoader presenter;
    /**
     * Stays -1 when the intent has no report_id extra, and that value is still passed to the
     * loader.
     */
    private long reportId;
    private List<ParcelableRecord> threats;
    private RecyclerView threatsList;

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onReportLoaded(List<ParcelableRecord> newReports) {
        // The loader forwards whatever the repository returns; a report without threats gives an
        // empty list.
        threats = newReports;
        onReportsReady();
    }

    public void onReportsReady() {
        ((TextView) findViewById(R.id.alert_title)).setText(getString(R.string.threats_found, threats.size()));
        threatsList.setAdapter(new ReportHistoryAdapter(this, threats));
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dialog);
        threatsList = findViewById(R.id.threats_list);
        threatsList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The loader starts only after threatsList and its layout manager are set, because
        // onReportsReady may run before onCreate returns if the source answers at once.
        presenter = new ReportLoader(this, new TimedItemRepository(this));
        Intent intent = getIntent();
        reportId = intent.getLongExtra("report_id", -1);
        presenter.loadReport(reportId);

    }
}
