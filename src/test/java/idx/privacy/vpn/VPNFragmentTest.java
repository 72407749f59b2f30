package idx.privacy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jalmelor.pwfvpnsdk.GrantPermissionsActivity;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;

import app.settings.AppPrefs;
import idx.privacy.R;
import idx.privacy.dialog.LocationDialog;
import idx.privacy.scan.VpnManager;
import idx.privacy.servers.VpnApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import org.strongswan.android.logic.CharonVpnService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VPNFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private View screen;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        VpnApiServer.start();
        // VpnManager is a process-wide singleton: each test binds a fresh one to its own service.
        Field instance = VpnManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** What a successful setupUserAccount leaves behind (the account server itself always refuses). */
    private void storeAccount() {
        AppPrefs.setEmail("user@example.com");
        AppPrefs.setEncryptedPassword("encrypted");
        ProfileResponse profile = new ProfileResponse();
        profile.setStatus("success");
        ProfileResponse.Device device = new ProfileResponse.Device();
        device.setDevId(AppPrefs.getDeviceId());
        device.setDeviceName("test device");
        profile.setDevlist(Collections.singletonList(device));
        ProfileCache.setProfile(profile);
    }

    private void openScreen() {
        PwfAPIService sdk = Robolectric.buildService(PwfAPIService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PwfAPIService.class), sdk.onBind(null));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, VPNFragment.newInstance()).commitNow();
        until(() -> true);
        screen = activity.findViewById(R.id.vpn_status).getRootView();
    }

    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The host's part: the SDK starts the engine service, the test runs it. */
    private Intent nextEngineStart() {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && CharonVpnService.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationDialogListsClustersAndSetsTheChosenOne() {
        storeAccount();
        openScreen();
        click(R.id.vpn_location);
        until(() -> ShadowDialog.getLatestDialog() instanceof LocationDialog);
        LocationDialog dialog = (LocationDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.locations);
        until(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Netherlands", ((TextView) row.findViewById(R.id.cluster)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.flag)).getDrawable());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Netherlands", VpnManager.getInstance().getCurrentCluster());
        assertEquals("Netherlands", text(R.id.vpn_location_name));
    }

    @Test
    public void connectAsksConsentThenConnectsAndDisconnects() {
        storeAccount();
        openScreen();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        click(R.id.vpn_connect_button);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GrantPermissionsActivity.class.getName(), consent.getComponent().getClassName());

        ShadowVpnService.setPrepareResult(null);
        click(R.id.vpn_connect_button);
        assertEquals(app.getString(R.string.vpn_screen_connecting), text(R.id.vpn_status));
        ServiceController<CharonVpnService> engine =
                Robolectric.buildService(CharonVpnService.class, nextEngineStart()).create().startCommand(0, 1);
        until(() -> { idleFor(1000); return app.getString(R.string.vpn_screen_connected).equals(text(R.id.vpn_status)); });
        assertEquals(app.getString(R.string.vpn_screen_disconnect), text(R.id.vpn_connect_button));

        click(R.id.vpn_connect_button);
        engine.withIntent(nextEngineStart()).startCommand(0, 2);
        until(() -> { idleFor(1000); return app.getString(R.string.vpn_screen_disconnected).equals(text(R.id.vpn_status)); });
        assertTrue(!VpnManager.getInstance().isRunning());
    }
}
