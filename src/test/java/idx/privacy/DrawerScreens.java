package idx.privacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.menu.NavigationItem;

import java.util.concurrent.Callable;

/**
 * Starts the app as the start command does and opens a screen from its drawer, for the media
 * part's tests.
 */
public class DrawerScreens {

    public static MainActivity startMain() {
        return TestLauncher.launch();
    }

    /** Clicks the drawer entry with this title and returns the screen's view. */
    public static View open(MainActivity activity, int title) {
        ListView list = activity.findViewById(R.id.lst_menu_items);
        String text = activity.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((NavigationItem) list.getAdapter().getItem(i)).getData().title)) {
                // The click gets a freshly made row view, with position and id both set to the
                // index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shown(activity);
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }

    public static View shown(MainActivity activity) {
        idle();
        // The screen is the fragment now in contentFrame; idling first lets the pending fragment
        // transaction commit.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (work runs on background threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 20 s, polled every 20 ms. Main-looper work runs between checks, so results
        // posted from background threads get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // returning quietly.
        assertTrue("timed out", condition.call());
    }

    /** A list row as the adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly needs no layout pass, so rows beyond the visible
        // area can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
