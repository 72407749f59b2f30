package idx.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandInService;
import com.jalmelor.pwfvpnsdk.AutoActivationManager;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.ServerListManager;
import com.jalmelor.pwfvpnsdk.app.VpnState;

import idx.privacy.model.ActivationState;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the start command does, for tests of every part: the stand-in servers, the
 * host's part for the services the start binds, MainActivity from the manifest's launcher intent,
 * and the main looper until initialisation has ended.
 */
public final class TestLauncher {

    public static final Intent BILLING_INTENT =
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

    /**
     * Kept so that freshProcess can take the previous test's service out of VpnState's static
     * listeners.
     */
    private static ServiceController<PwfAPIService> vpnService;

    private TestLauncher() {
    }

    /**
     * ButterKnife's debounce flag is static; a click whose re-enable was never run would leave
     * every later click of the JVM ignored.
     */
    public static void enableClicks() {
        // The flag is a private static field, so it is set by reflection, with null as the target.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the static start() of each stand-in server in idx.privacy.servers. */
    public static void startServers() {
        try {
            // new File(URI) accepts only file: URIs, so the servers must sit in a class directory,
            // not a jar. A missing directory starts no server.
            URL dir = TestLauncher.class.getClassLoader().getResource("idx/privacy/servers");
            File[] files = dir == null ? new File[0] : new File(dir.toURI()).listFiles();
            for (File f : files) {
                String name = f.getName();
                // Nested and anonymous classes carry '$' and are skipped. Every other class here
                // needs a public static no-argument start(), else getMethod throws and the whole
                // start fails.
                if (name.endsWith(".class") && !name.contains("$")) {
                    // Cuts the 6 characters of ".class": "VendorApiServer.class" gives
                    // "VendorApiServer".
                    Class<?> c = Class.forName("idx.privacy.servers." + name.substring(0, name.length() - 6));
                    c.getMethod("start").invoke(null);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in servers", e);
        }
    }

    /**
     * The host's part for services: the device's Play billing service (the stand-in) is installed
     * and binds, and the VPN SDK's PwfAPIService binds, as Android would do.
     */
    public static void hostServices() {
        hostServices(true);
    }

    /** As hostServices(), with or without Google Play's billing service on the device. */
    public static void hostServices(boolean playBilling) {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's has none until the host sets one.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            // Set only when absent, so an id a test stored first stays.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7d3c9b2f4e60");
        }
        ComponentName billing = new ComponentName("com.android.vending", InAppBillingStandInService.class.getName());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = billing.getPackageName();
        info.serviceInfo.name = billing.getClassName();
        // Without Play billing the package manager resolves nothing for the intent. The bind below
        // is still registered, so only the look-up differs.
        if (playBilling) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(BILLING_INTENT, info);
        }
        // create() runs the service's onCreate before onBind, as Android does before handing out
        // the binder.
        bind(BILLING_INTENT, billing, Robolectric.buildService(InAppBillingStandInService.class, BILLING_INTENT)
                .create().get().onBind(BILLING_INTENT));

        Intent vpn = new Intent(app, PwfAPIService.class);
        // Kept so the next freshProcess can unregister this service.
        vpnService = Robolectric.buildService(PwfAPIService.class, vpn).create();
        bind(vpn, new ComponentName(app, PwfAPIService.class), vpnService.get().onBind(vpn));
    }

    private static void bind(Intent intent, ComponentName name, IBinder binder) {
        // Robolectric's bindService then delivers this binder for an intent equal to the given
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }

    /** Servers, services and MainActivity from the launcher intent, run until initialisation ended. */
    public static MainActivity launch() {
        return launch(true);
    }

    /** As launch(), with or without Google Play's billing service on the device. */
    public static MainActivity launch(boolean playBilling) {
        // Static state is reset before the servers and services start. Otherwise an earlier test's
        // listeners and queued work would meet them. Services are hosted before the activity is
        // built because its start binds them.
        freshProcess();
        startServers();
        hostServices(playBilling);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Cleared so that initialisationEnded and licenceStateDelivered see only activities this
        // start opened.
        shadowOf(app).clearNextStartedActivities();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return initialisationEnded(activity);
                }
            });
            // The start's background work can still run after the screen settled. It is awaited
            // here so it does not land in a later test.
            awaitStart(activity);
        } catch (AssertionError e) {
            // On a timeout the message names the shown fragment, the screen text and the next
            // started activity, which peek leaves queued.
            throw new AssertionError("initialisation did not end: " + activity.getCurrentFragment() + " showing\n"
                    + screenText(activity) + "started: " + shadowOf(app).peekNextStartedActivity(), e);
        }
        return activity;
    }

    /**
     * Static state as a newly started process has it (tests of one JVM share these classes).
     */
    public static void freshProcess() {
        enableClicks();
        // A new process has no work queued on the app's background looper: work an earlier test
        // left there (a delayed registration) would run for this test's application.
        if (idx.privacy.utilities.AppUtils.uiLooper.handler != null) {
            idx.privacy.utilities.AppUtils.uiLooper.handler.removeCallbacksAndMessages(null);
        }
        // The SDK keeps its VPN state and listeners in static fields: the service of an earlier
        // test stops listening (its receiver went with that test's application) and the state
        // starts over.
        if (vpnService != null) {
            VpnState.unregisterListener(vpnService.get());
            vpnService = null;
        }
        // From here on, static fields of the app and the SDK are reset, since they outlive a
        // test's application within one JVM.
        VpnState.setState(VpnState.State.NONE);
        VpnState.setErrorState(VpnState.ErrorState.NO_ERROR);
        AutoActivationManager.setAutoActivationServices(null);
        ServerListManager.setCompressionEnabled(false);
        AppController.getInstance().fragmentStack.clear();
        idx.privacy.initialize.InitializeFragment.mainShown = false;
        MainActivity.billingHelper = null;
        MainActivity.activeSubscription = "no_subscription";
        MainActivity.hasSubscription = false;
        MainActivity.autoRenewing = false;
        MainActivity.deepLink = 0;
        MainActivity.isForeground = false;
        AppFlags.adsEnabled = false;
        DialogFlags.aboutDialogClosed = true;
        DialogFlags.subscriptionDialogClosed = true;
        DialogFlags.activationCodeDialogClosed = true;
        InAppBillingStandInService.reset();
        try {
            // Nulling these private singletons makes the next getInstance build them with this
            // test's application.
            java.lang.reflect.Field vpn = idx.privacy.scan.VpnManager.class.getDeclaredField("instance");
            vpn.setAccessible(true);
            vpn.set(null, null);
            java.lang.reflect.Field presenter = idx.privacy.scan.ProtectionPresenter.class.getDeclaredField("instance");
            presenter.setAccessible(true);
            presenter.set(null, null);
            // The service's static network state starts each test as disconnected.
            java.lang.reflect.Field network = PwfAPIService.class.getDeclaredField("networkState");
            network.setAccessible(true);
            network.set(null, PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs until the start's background work has delivered (else it lands in a later test): the
     * licence state and the registration's answer. A start screen shown again starts it again; the
     * test then clears the started activities before, and calls this after.
     */
    public static void awaitStart(final MainActivity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read on every poll, not once, so the handler in use at that moment is checked.
                android.os.Handler looper = idx.privacy.utilities.AppUtils.uiLooper.handler;
                // All three must hold: the registration has answered (its key is stored), the
                // background queue is empty, and the licence state is delivered.
                return prefs.contains("is_app_registered") && !looper.hasMessagesOrCallbacks()
                        && licenceStateDelivered(activity, prefs);
            }
        });
    }

    /**
     * Home needs the licence state; a state without a licence opens the activation screen, which
     * follows its delivery at once.
     */
    static boolean licenceStateDelivered(MainActivity activity, SharedPreferences prefs) {
        if (activity.getCurrentFragment() instanceof idx.privacy.main.MainFragment) {
            return true;
        }
        // OPTION_UNSET is returned while nothing is stored yet.
        int state = prefs.getInt("current_active_option", ActivationState.OPTION_UNSET);
        if (state == ActivationState.OPTION_CODE || state == ActivationState.OPTION_SUBSCRIBED) {
            return true;
        }
        // peek leaves the intent queued, so later checks and launch's failure message still see
        // it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && ActivationCodeActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** Home is shown, or the start screen stopped with its message (its progress is hidden). */
    static boolean initialisationEnded(MainActivity activity) {
        BaseFragment top = activity.getCurrentFragment();
        if (top instanceof idx.privacy.main.MainFragment) {
            return true;
        }
        View progress = activity.findViewById(R.id.progressBar);
        // A hidden progress bar alone is not enough; an activity must also have been started.
        return progress != null && progress.getVisibility() != View.VISIBLE
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Lets the main looper (and its clock) run until the condition holds; fails after 60 s. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // The deadline is wall-clock time, 60000 ms. The looper's clock moves 100 ms a turn,
            // so simulated time runs well ahead of it.
            long end = System.currentTimeMillis() + 60000;
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                // idleFor advances the paused looper's clock and runs what became due, so delayed
                // posts fire without real waiting. The short sleep gives background threads time
                // to deliver.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible text of an activity, and of a dialog showing over it, one view a line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        // Only the latest dialog is read; an older one still showing is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
