/*
 * Binds MainFragment's view fields and click methods to views found in the inflated layout, and
 * undoes it all in unbind. Each click is routed through a debouncing listener to the matching
 * fragment method.
 */
package idx.privacy.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class MainFragment_ViewBinding implements Unbinder {
	private MainFragment target;

	private View browserButtonView;

	private View vpnButtonView;

	public MainFragment_ViewBinding(final MainFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent from the layout. The text names the field
		// and method for that error message.
		view = Utils.findRequiredView(source, R.id.home_browser_button, "field 'browserButton' and method 'browserButtonPressed'");
		target.browserButton = Utils.castView(view, R.id.home_browser_button, "field 'browserButton'", LinearLayout.class);
		browserButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.browserButtonPressed();
			}
		});
		target.progress = Utils.findRequiredViewAsType(source, R.id.main_progress_bar, "field 'progress'", ProgressBar.class);
		target.browserButtonText = Utils.findRequiredViewAsType(source, R.id.home_browser_button_text, "field 'browserButtonText'", TextView.class);
		// The VPN button has no field. Its view is kept only so that unbind can remove its
		// listener.
		view = Utils.findRequiredView(source, R.id.home_vpn_button, "method 'vpnButtonPressed'");
		vpnButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.vpnButtonPressed();
			}
		});
	}

	@Override
	public void unbind() {
		MainFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

		target.browserButton = null;
		target.progress = null;
		target.browserButtonText = null;

		browserButtonView.setOnClickListener(null);
		browserButtonView = null;
		vpnButtonView.setOnClickListener(null);
		vpnButtonView = null;
	}
}
