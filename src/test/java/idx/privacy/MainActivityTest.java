/*
 * Robolectric tests of MainActivity's start, home screen, drawer navigation, dialog restore on
 * recreation and back handling. The file also holds static helpers that MainActivityBillingTest
 * reuses. Each test launches through TestLauncher.launch, which returns only after initialisation
 * has ended. The helpers then click drawer entries or views and call idle so that fragment and
 * dialog work posted to the main looper has run before anything is asserted. showHome puts
 * MainFragment in place by hand, because launch with the refusing licence server stops on the
 * initial screen.
 */
package idx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import idx.privacy.dialog.AboutDialog;
import idx.privacy.dialog.ActivationCodeDialog;
import idx.privacy.dialog.SubscriptionDialog;
import idx.privacy.initialize.InitializeFragment;
import idx.privacy.main.MainFragment;
import idx.privacy.menu.NavigationItem;
import idx.privacy.servers.VendorApiServer;
import idx.privacy.update.UpdateFragment;
import idx.privacy.vpn.VPNFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idle() {
        // Runs everything already due on the main looper without moving its clock; delayed work
        // stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the drawer entry with this title. */
    static void clickDrawer(MainActivity activity, int title) {
        ListView list = activity.findViewById(R.id.lst_menu_items);
        String text = activity.getString(title);
        // Entries are matched by their NavigationItem title text, not by position, so a rebuilt
        // drawer with fewer entries still works.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((NavigationItem) list.getAdapter().getItem(i)).getData().title)) {
                // performItemClick needs a row view, so one is built from the adapter for that
                // position, and the position also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Reached only when no entry carries the title, for example buy_now after a subscription
        // has removed it.
        fail("no drawer entry " + text);
    }

    static Dialog shownDialog() {
        // Only the most recent dialog is looked at; the assertion fails if none was shown or it
        // has been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Home, as InitializeFragment puts it in place of itself when its stages have ended. */
    static void showHome(MainActivity activity) {
        MainFragment home = MainFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("tag", 0);
        home.setArguments(args);
        activity.showToolbar();
        // Replaces the current fragment with home under the tag "MainFragment". The toolbar is
        // shown first because the initial screen keeps it invisible.
        activity.getNavigator().replaceFragment(home, "MainFragment", true, 0, 0);
        // The drawer is unlocked so that later clickDrawer and openDrawer calls can work from
        // home.
        activity.getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        idle();
    }

    @Test
    public void startQueriesBillingAndRunsInitialisation() {
        // Counted before launch, so the wait at the end passes only once this test's start has
        // registered a new installation.
        final int installations = VendorApiServer.installations().size();
        MainActivity activity = TestLauncher.launch();

        // billing set up with the unpaid stand-in: inventory queried, nothing owned
        assertFalse(MainActivity.hasSubscription);
        assertEquals("", MainActivity.activeSubscription);
        // then the initial screen: the licence server refuses, so VPN setup fails and the
        // activation screen is started for the unlicensed user
        assertTrue(activity.getCurrentFragment() instanceof InitializeFragment);
        assertEquals(activity.getString(R.string.setup_failed_check_internet),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // getNextStartedActivity also takes the intent off the queue, so later checks see only
        // activities started after this one.
        assertEquals(ActivationCodeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // the installation is registered with the vendor API
        TestLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VendorApiServer.installations().size() > installations;
            }
        });
    }

    @Test
    public void homeShowsTrialBannerAndOpensVpn() {
        MainActivity activity = TestLauncher.launch();
        showHome(activity);

        // no activation: the banner tells the trial has expired
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trial_view).getVisibility());
        // The banner wraps the expiry text in parentheses.
        assertEquals("(" + activity.getString(R.string.your_free_trial_has_expired) + ")",
                ((TextView) activity.findViewById(R.id.days_remaining_view)).getText().toString());
        assertEquals(activity.getString(R.string.install_anti_tracking_browser),
                ((TextView) activity.findViewById(R.id.home_browser_button_text)).getText().toString());

        // The VPN button replaces home with VPNFragment once the looper has run.
        activity.findViewById(R.id.home_vpn_button).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof VPNFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDialogs() {
        MainActivity activity = TestLauncher.launch();

        clickDrawer(activity, R.string.vpn);
        assertTrue(activity.getCurrentFragment() instanceof VPNFragment);
        clickDrawer(activity, R.string.update_menu);
        assertTrue(activity.getCurrentFragment() instanceof UpdateFragment);
        // Home is opened last, so MainFragment ends on top after the other two screens.
        clickDrawer(activity, R.string.home);
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);

        clickDrawer(activity, R.string.activation_code);
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof ActivationCodeDialog);
        // Dismissed before the next click, so shownDialog checks the new dialog and not the one
        // still showing.
        dialog.dismiss();
        clickDrawer(activity, R.string.buy_now);
        dialog = shownDialog();
        assertTrue(dialog instanceof SubscriptionDialog);
        dialog.dismiss();
        clickDrawer(activity, R.string.about);
        assertTrue(shownDialog() instanceof AboutDialog);
    }

    @Test
    public void recreatedActivityShowsTheDialogThatWasOpen() {
        MainActivity activity = TestLauncher.launch();
        clickDrawer(activity, R.string.buy_now);
        Dialog open = shownDialog();
        // launch sets this flag to true; it is false once the subscription dialog is open, and the
        // recreated activity below is expected to show the dialog again.
        assertFalse(DialogFlags.subscriptionDialogClosed);

        // the activity is created again (state saved) while the subscription dialog is open
        Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        Dialog shown = shownDialog();
        assertTrue(shown instanceof SubscriptionDialog);
        // A different instance shows that the new activity built its own dialog rather than the
        // old one staying on top.
        assertTrue(shown != open);
        // Lets the recreated activity's posted work run before the test ends.
        idle();
    }

    @Test
    public void backClosesDrawerThenPopsThenLeaves() {
        MainActivity activity = TestLauncher.launch();
        showHome(activity);
        clickDrawer(activity, R.string.vpn);
        clickDrawer(activity, R.string.update_menu);

        // Opened without animation, so the drawer is open at once and back has something to close.
        activity.getDrawer().openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // the drawer's closing slide runs to its end (frames drawn by the host)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getDrawer().computeScroll();
        idle();
        assertFalse(activity.getDrawer().isDrawerOpen(GravityCompat.START));
        // Closing the drawer pops no screen, so the update screen is still on top.
        assertTrue(activity.getCurrentFragment() instanceof UpdateFragment);

        // the drawer keeps only home under the screen it opened
        activity.onBackPressed();
        idle();
        // Back pops the update screen straight to home, which shows that the VPN screen opened
        // earlier was not kept on the stack.
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With home as the only screen, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
