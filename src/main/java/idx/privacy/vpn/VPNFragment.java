/*
 * Binds the VPN screen to the shared VpnController from VpnManager.getInstance(). onResume
 * registers this fragment as the listener and draws the current state and cluster. onPause
 * unregisters it, and the listener callbacks in between redraw the status text and button label
 * through showState. The location row fetches clusters, opens a LocationDialog just below the row
 * and stores the name picked. onDestroyView nulls the views so that late updates are skipped.
 */
package idx.privacy.vpn;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.dialog.LocationDialog;
import idx.privacy.scan.FlagLoader;
import idx.privacy.scan.VpnController;
import idx.privacy.scan.VpnManager;

import java.util.List;

/**
 * VPN screen: the state VpnManager reports, the chosen location (LocationDialog) and the
 * connect/disconnect button.
 */
public class VPNFragment extends BaseFragment implements VpnEventListener {

    private TextView status;
    private ImageView locationFlag;
    private TextView locationName;
    private Button connectButton;
    private VpnController vpn;

    public static VPNFragment newInstance() {
        return new VPNFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vpn, container, false);
        status = v.findViewById(R.id.vpn_status);
        locationFlag = v.findViewById(R.id.vpn_location_flag);
        locationName = v.findViewById(R.id.vpn_location_name);
        connectButton = v.findViewById(R.id.vpn_connect_button);
        vpn = VpnManager.getInstance();
        v.findViewById(R.id.vpn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLocation();
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleConnection();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause.
        vpn.setVpnListener(this);
        // States are checked in this order: running, then connecting, then a set-up state of 2
        // shown as disconnected; any other state shows the screen as not set up.
        if (vpn.isRunning()) showState(R.string.vpn_screen_connected, true);
        else if (vpn.isConnecting()) showState(R.string.vpn_screen_connecting, true);
        else if (vpn.getSetupState() == 2) showState(R.string.vpn_screen_disconnected, false);
        else showState(R.string.vpn_screen_not_set_up, false);
        // Asking the SDK for its cluster also makes it report an account that was never set up.
        showLocation(vpn.getCurrentCluster());
    }

    @Override
    public void onPause() {
        vpn.setVpnListener(null);
        super.onPause();
    }

    /**
     * A running or starting connection is stopped; otherwise a connect is asked for on the current
     * cluster (the system's VPN consent comes first when it is still missing).
     */
    private void toggleConnection() {
        if (vpn.isRunning() || vpn.isConnecting()) {
            vpn.stop(3);
        } else {
            vpn.connectToCluster(getActivity(), 0);
            // Shows connecting at once only when the call has already moved to connecting;
            // otherwise a listener callback sets the state.
            if (vpn.isConnecting()) showState(R.string.vpn_screen_connecting, true);
        }
    }

    private void selectLocation() {
        vpn.fetchClusters(new VpnController.ClusterCallback() {
            @Override
            public void onClusters(List<InitResponse.Cluster> clusters) {
                // The callback may arrive after the view is gone.
                if (getView() == null) return;
                View anchor = getView().findViewById(R.id.vpn_location);
                int[] position = new int[2];
                anchor.getLocationOnScreen(position);
                // The dialog's top is the row's bottom on screen: a row at y 300 that is 120 high
                // gives 420, and the dialog spans the fragment's width.
                final LocationDialog dialog = new LocationDialog(getActivity(), position[1] + anchor.getHeight(),
                        getView().getWidth(), clusters);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // An empty name means nothing was picked, so the stored cluster stays as
                        // it was.
                        if (dialog.getSelectedName().isEmpty()) return;
                        vpn.setCurrentCluster(dialog.getSelectedName());
                        showLocation(dialog.getSelectedName());
                    }
                });
                dialog.show();
            }
        });
    }

    private void showLocation(String cluster) {
        if (locationName == null) return;
        // With no cluster, the screen shows the automatic label and the unknown flag.
        if (cluster == null || cluster.isEmpty()) {
            locationName.setText(R.string.vpn_screen_location_auto);
            locationFlag.setImageResource(R.drawable.ic_flag_unknown);
        } else {
            locationName.setText(cluster);
            locationFlag.setImageDrawable(FlagLoader.getInstance().getFlag(cluster));
        }
    }

    /**
     * VpnManager may call from a thread other than the main one, so the views change on the main
     * looper.
     */
    private void showState(final int text, final boolean active) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, since the view may be destroyed between posting and
                // running.
                if (status == null || getView() == null) return;
                status.setText(text);
                connectButton.setText(active ? R.string.vpn_screen_disconnect : R.string.vpn_screen_connect);
            }
        });
    }

    @Override
    public void onReady() {
        // onReady, onDisconnected and onConnectCancelled all show the disconnected text with the
        // connect label.
        showState(R.string.vpn_screen_disconnected, false);
    }

    @Override
    public void onConnected() {
        showState(R.string.vpn_screen_connected, true);
    }

    @Override
    public void onDisconnected() {
        showState(R.string.vpn_screen_disconnected, false);
    }

    @Override
    public void onSetupFailed() {
        // Failures also leave the button offering connect.
        showState(R.string.vpn_screen_setup_failed, false);
    }

    @Override
    public void onAccountRejected() {
        showState(R.string.vpn_screen_account_rejected, false);
    }

    @Override
    public void onConnectCancelled() {
        showState(R.string.vpn_screen_disconnected, false);
    }

    @Override
    public void onDestroyView() {
        // Nulled so that showLocation and any posted showState tasks skip their view updates from
        // here on.
        status = null;
        locationFlag = null;
        locationName = null;
        connectButton = null;
        super.onDestroyView();
    }
}
