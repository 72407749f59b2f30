/*
 * Robolectric tests for the document scanner screen, opened from the drawer. Files are written
 * under the emulated external storage, the scan button is pressed, and the test waits for the
 * documents frame to appear. The results are then checked in three places: the count on screen,
 * the count saved in the state preferences, and the rows of DocumentScanDatabase's
 * last_scan_documents table with their detection type. A second scan must replace the stored
 * results instead of adding to them. An empty storage must give zero results and the none-found
 * message.
 */
package idx.privacy.documentscanner;

import static idx.privacy.DrawerScreens.idle;
import static idx.privacy.DrawerScreens.open;
import static idx.privacy.DrawerScreens.row;
import static idx.privacy.DrawerScreens.startMain;
import static idx.privacy.DrawerScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.database.DocumentScanDatabase;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentScannerTest {

    /**
     * The path is relative to the external storage root, and parent folders are created first
     * because FileWriter cannot create directories.
     */
    private static void write(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /**
     * Returns only after documents_frame is visible; the progress view must already be gone by
     * then, so a finished scan that leaves its spinner showing fails here.
     */
    private static View scan(MainActivity activity) throws Exception {
        final View screen = open(activity, R.string.document_scanner_menu);
        screen.findViewById(R.id.button_scan).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.documents_frame).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.progress_view).getVisibility());
        return screen;
    }

    /**
     * The default of -1 tells a count that was never saved apart from a saved zero, which the
     * empty-storage test depends on.
     */
    private static int lastCount(MainActivity activity) {
        return activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getInt("sensitive_documents_last_scan_count", -1);
    }

    @Test
    public void scanFindsTheDocumentsThePatternsMatchAndKeepsThem() throws Exception {
        // Four of these files must be reported. shopping.txt matches nothing, and receipt.jpg must
        // not be reported even though its text holds a card number.
        write("Documents/card.txt", "Visa 4111 1111 1111 1111, expires 12/25");
        write("Documents/ssn.csv", "name,ssn\nJane Doe,078-05-1120\n");
        write("Download/letter.rtf", "{\\rtf1 Your Wells Fargo statement}");
        write("Download/policy.doc", "Policy holder: GEICO customer");
        write("Documents/shopping.txt", "Purchase list: milk, bread");
        write("DCIM/receipt.jpg", "4111 1111 1111 1111");
        MainActivity activity = startMain();

        View screen = scan(activity);

        assertEquals("4", ((TextView) screen.findViewById(R.id.documents_found_count)).getText().toString());
        assertEquals(4, lastCount(activity));
        // Rows are keyed by file name only, so the check does not depend on the absolute storage
        // path.
        Map<String, Integer> kept = new HashMap<>();
        Cursor rows = DocumentScanDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT path, detection_type FROM last_scan_documents", null);
        while (rows.moveToNext()) {
            kept.put(new File(rows.getString(0)).getName(), rows.getInt(1));
        }
        rows.close();
        // Each reported file is paired with the detection_type code it must be stored under.
        Map<String, Integer> expected = new HashMap<>();
        expected.put("card.txt", 1);
        expected.put("ssn.csv", 2);
        expected.put("letter.rtf", 3);
        expected.put("policy.doc", 4);
        assertEquals(expected, kept);

        RecyclerView list = screen.findViewById(R.id.document_list);
        assertEquals(4, list.getAdapter().getItemCount());
        ((CheckBox) screen.findViewById(R.id.checkbox_select_all)).performClick();
        idle();
        for (int i = 0; i < 4; i++) {
            // row binds a fresh holder, so each checkbox reflects the adapter's state rather than
            // a stale view.
            assertTrue(((CheckBox) row(list, i).findViewById(R.id.document_checkbox)).isChecked());
        }

        // A second scan finds the same four again, not eight.
        screen.findViewById(R.id.button_scan).performClick();
        waitFor(() -> screen.findViewById(R.id.documents_frame).getVisibility() == View.VISIBLE);
        assertEquals("4", ((TextView) screen.findViewById(R.id.documents_found_count)).getText().toString());
        // The saved count is also overwritten, not summed.
        assertEquals(4, lastCount(activity));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyStorageGivesAnEmptyResult() throws Exception {
        MainActivity activity = startMain();

        View screen = scan(activity);

        assertEquals("0", ((TextView) screen.findViewById(R.id.documents_found_count)).getText().toString());
        assertEquals(activity.getString(R.string.document_scan_none_found),
                ((TextView) screen.findViewById(R.id.info)).getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.document_list)).getAdapter().getItemCount());
        // A saved zero, not the default of -1, shows that the empty scan still stored its result.
        assertEquals(0, lastCount(activity));
    }
}
