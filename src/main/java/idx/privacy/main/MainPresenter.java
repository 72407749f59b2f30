/*
 * Mediates between MainView and the VPN controller. loadState shows progress until the controller
 * stops connecting, and the open methods launch the browser or switch to the VPN screen.
 */
package idx.privacy.main;

import android.content.Intent;
import android.net.Uri;

import idx.privacy.MainActivity;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.scan.VpnController;
import idx.privacy.scan.VpnManager;
import idx.privacy.vpn.VPNFragment;

public class MainPresenter {
	MainView view;
	VpnController vpnController;

	public MainPresenter(MainView view) {
		this.view = view;
		ProtectionPresenter.getInstance();
		AppListRepository.getInstance();

		this.vpnController = VpnManager.getInstance();

	}

	public void loadState() {
		view.showProgress();
		// Actions count as running only when the VPN is running and the user is logged in.
		boolean isRunning = vpnController.isRunning() && vpnController.isLoggedIn();
		view.setActionsEnabled(isRunning);
		// When not connecting, progress hides at once. Otherwise it stays until onDone, and each
		// call adds another callback.
		if (!vpnController.isConnecting()) {
			view.hideProgress();
			return;
		}
		vpnController.addCallback(new VpnController.SimpleCallback() {
			@Override
			public void onDone() {
				view.hideProgress();
			}
		});

	}

	/**
	 * The view is cast to MainFragment without a check, so it must be one here. A null intent
	 * sends the user to the store page instead.
	 */
	public void openBrowser(Intent intent) {
		if (intent != null)
			((MainFragment) view).getContext().startActivity(intent);
		else
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the store activity start in its own task from this context.
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			marketIntent.setData(Uri.parse("market://details?id=idx.privacy.idx.browser"));
			((MainFragment) view).getContext().startActivity(marketIntent);
		}
	}

	public void openVpn() {
		if (view != null && view instanceof MainFragment) {
			((MainActivity) ((MainFragment) view).getActivity())
					.getNavigator().navigateTo(VPNFragment.newInstance());
		}
	}
}
