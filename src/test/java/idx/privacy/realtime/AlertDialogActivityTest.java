/*
 * Robolectric tests for AlertDialogActivity when it is opened with a report_id extra. Threat rows
 * are written straight into ReportsDatabase's threats table before the activity starts, and the
 * activity must list only the rows of the given report, in insertion order. The title must show
 * their count, and the resolved label must follow each row's deleted value. A report with no rows
 * must give an empty list and a count of zero.
 */
package idx.privacy.realtime;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;
import idx.privacy.database.ReportsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * deleted is stored as 0 or 1. Rows with 1 show the resolved label.
     */
    private void addThreat(SQLiteDatabase db, long reportId, String cause, String path, int deleted) {
        ContentValues values = new ContentValues();
        values.put(ReportsDatabase.REPORT_ID, reportId);
        values.put(ReportsDatabase.CAUSE, cause);
        values.put(ReportsDatabase.CAUSE_PATH, path);
        values.put(ReportsDatabase.DELETED, deleted);
        db.insert("threats", null, values);
    }

    private AlertDialogActivity open(long reportId) {
        Intent intent = new Intent(app, AlertDialogActivity.class).putExtra("report_id", reportId);
        // setup takes the activity through create, start and resume, so its list starts loading.
        return Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
    }

    @Test
    public void alertShowsTheThreatsOfItsReportOnly() throws Exception {
        // Opening a writable database creates the threats table before rows are inserted.
        SQLiteDatabase db = new ReportsDatabase(app).getWritableDatabase();
        addThreat(db, 7, "Trojan.Fake", "/sdcard/Download/fake.apk", 0);
        addThreat(db, 7, "Adware.Demo", "/sdcard/demo.apk", 1);
        // The row for report 8 must not appear when report 7 is opened.
        addThreat(db, 8, "Other.Report", "/sdcard/other.apk", 0);

        AlertDialogActivity activity = open(7);
        RecyclerView list = activity.findViewById(R.id.threats_list);
        // The list fills asynchronously. Waiting for two laid-out children also makes getChildAt
        // safe to use below.
        ProtectWaits.until(() -> list.getAdapter() != null && list.getChildCount() == 2);
        TextView title = activity.findViewById(R.id.alert_title);
        // The title is the threats_found string formatted with the count, here 2.
        assertEquals(app.getString(R.string.threats_found, 2), title.getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Trojan.Fake", ((TextView) first.findViewById(R.id.threat_title)).getText().toString());
        assertEquals("/sdcard/Download/fake.apk", ((TextView) first.findViewById(R.id.threat_description)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.resolved_label).getVisibility());
        // The second row was inserted with deleted set to 1, so it must show the label.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.resolved_label).getVisibility());
    }

    @Test
    public void reportWithoutThreatsShowsNone() throws Exception {
        // No rows exist for report 42.
        AlertDialogActivity activity = open(42);
        RecyclerView list = activity.findViewById(R.id.threats_list);
        ProtectWaits.until(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.threats_found, 0),
                ((TextView) activity.findViewById(R.id.alert_title)).getText().toString());
    }
}
