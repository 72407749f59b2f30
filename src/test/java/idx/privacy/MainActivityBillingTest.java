/*
 * Robolectric tests of MainActivity's in-app billing: a device without Play billing, the
 * subscription dialog's plans and close button, and a purchase that InAppBillingStandInService
 * approves. Each test starts the app with TestLauncher.launch, drives it by clicks, and runs the
 * main looper with MainActivityTest.idle so posted work has finished before it asserts. The
 * helpers take the host's part. upgradeAndChoose opens the dialog from the upgrade button and
 * clicks one of its views. runPurchaseScreen sends the last IntentSender request, builds the buy
 * activity from the intent that started, and hands that activity's result back to
 * MainActivity.onActivityResult.
 */
package idx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandInBuyActivity;
import com.android.vending.billing.InAppBillingStandInService;

import idx.privacy.dialog.SubscriptionDialog;
import idx.privacy.initialize.InitializeFragment;
import idx.privacy.model.ActivationState;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBillingTest {

    /** Opens the subscription dialog with the banner's upgrade button and picks a plan. */
    private static void upgradeAndChoose(MainActivity activity, int plan) {
        // The dialog only appears once the looper has run the click's work, so idle must come
        // before shownDialog, which asserts that the latest dialog is showing.
        activity.findViewById(R.id.upgrade_button).performClick();
        MainActivityTest.idle();
        SubscriptionDialog dialog = (SubscriptionDialog) MainActivityTest.shownDialog();
        // plan is a view id inside SubscriptionDialog; the close-button test passes
        // R.id.close_button through the same path.
        dialog.findViewById(plan).performClick();
        MainActivityTest.idle();
    }

    /** The host's part: Play's purchase screen runs and its result comes back. Returns the product. */
    private static String runPurchaseScreen(MainActivity activity) {
        // This is the request the activity made for a result; sending it records the buy intent on
        // the application's shadow, where the next line takes it from the queue.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The buy screen is only created, never resumed; its result code and result intent are
        // then read from its shadow.
        Activity screen = Robolectric.buildActivity(InAppBillingStandInBuyActivity.class, buy).create().get();
        // The request's own code goes back with the result, as the platform would deliver it once
        // the screen had finished.
        activity.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        MainActivityTest.idle();
        // The product id travels in the buy intent's "sku" extra, so tests can check which plan
        // each click asked for.
        return buy.getStringExtra("sku");
    }

    private static int storedOption(Context context) {
        // OPTION_NONE comes back when MainActivity never wrote the option.
        return context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getInt("current_active_option", ActivationState.OPTION_NONE);
    }

    @Test
    public void setupFailureShowsErrorAndInitialScreenFollows() {
        // With launch(false) the billing bind intent resolves to nothing, so billing setup fails;
        // the error alert shows, and initialisation still ends on InitializeFragment.
        MainActivity activity = TestLauncher.launch(false);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error: Problem setting up in-app billing"));
        assertTrue(activity.getCurrentFragment() instanceof InitializeFragment);
    }

    @Test
    public void plansLaunchPurchaseFlowThatEndsUnbought() {
        MainActivity activity = TestLauncher.launch();

        // The drawer's buy entry opens the same SubscriptionDialog that the upgrade button opens.
        MainActivityTest.clickDrawer(activity, R.string.buy_now);
        SubscriptionDialog dialog = (SubscriptionDialog) MainActivityTest.shownDialog();
        assertEquals(activity.getString(R.string.subscription_period_prompt),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.year).performClick();
        MainActivityTest.idle();
        // No purchase was approved, so the buy screen reports nothing bought. Only the product
        // that the yearly plan requested is checked.
        assertEquals("yearly_subscription_new", runPurchaseScreen(activity));

        upgradeAndChoose(activity, R.id.month);
        assertEquals("monthly_subscription_new", runPurchaseScreen(activity));

        // the close button closes the dialog and starts no purchase flow
        ShadowActivity.IntentSenderRequest flow = shadowOf(activity).getLastIntentSenderRequest();
        // The close button is clicked through the same helper as a plan. A close that started a
        // flow would replace the last request.
        upgradeAndChoose(activity, R.id.close_button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Identity comparison: the request object is still the one captured before the close
        // click.
        assertTrue(flow == shadowOf(activity).getLastIntentSenderRequest());

        // Two unbought flows leave no subscription, no stored option and no alert.
        assertFalse(MainActivity.hasSubscription);
        assertEquals(ActivationState.OPTION_NONE, storedOption(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a code-activated user gets the code's message instead of a purchase flow
        activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit()
                .putInt("current_active_option", ActivationState.OPTION_CODE).commit();
        // Captured before the click, so the identity check below shows that a code-activated user
        // starts no purchase flow.
        ShadowActivity.IntentSenderRequest last = shadowOf(activity).getLastIntentSenderRequest();
        upgradeAndChoose(activity, R.id.year);
        assertEquals(activity.getString(R.string.code_already_activated), ShadowToast.getTextOfLatestToast());
        assertTrue(last == shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void reportedPurchaseSubscribesAndBroadcastRequeries() {
        final MainActivity activity = TestLauncher.launch();
        // Turned on first so the test can see the purchase turn ads off again.
        AppFlags.adsEnabled = true;

        // Approving the monthly product in advance makes the buy screen report it as bought.
        InAppBillingStandInService.approvePurchase("monthly_subscription_new");
        upgradeAndChoose(activity, R.id.month);
        assertEquals("monthly_subscription_new", runPurchaseScreen(activity));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.thank_you_for_subscription), shadowOf(alert).getMessage().toString());
        assertEquals(ActivationState.OPTION_SUBSCRIBED, storedOption(activity));
        assertTrue(MainActivity.hasSubscription);
        assertFalse(AppFlags.adsEnabled);
        assertEquals(View.GONE, activity.getAdView().getVisibility());
        // the drawer is rebuilt without the purchase and code entries
        android.widget.ListView list = activity.findViewById(R.id.lst_menu_items);
        // Every drawer entry is checked, so neither title may appear anywhere in the rebuilt list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = ((idx.privacy.menu.NavigationItem) list.getAdapter().getItem(i)).getData().title;
            assertFalse(title.equals(activity.getString(R.string.buy_now)));
            assertFalse(title.equals(activity.getString(R.string.activation_code)));
        }

        // the service's purchases-updated broadcast makes the app query its inventory again
        MainActivity.hasSubscription = false;
        // Both fields are cleared first, so the wait below only passes once the re-query has set
        // them again.
        MainActivity.activeSubscription = "";
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // waitFor advances the main looper in 100 ms steps until hasSubscription is set, and fails
        // after 60 seconds.
        TestLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.hasSubscription;
            }
        });
        assertEquals("monthly_subscription_new", MainActivity.activeSubscription);
        // The re-query also reports the approved monthly purchase as auto-renewing.
        assertTrue(MainActivity.autoRenewing);
    }
}
