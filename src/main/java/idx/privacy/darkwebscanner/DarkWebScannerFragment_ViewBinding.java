/*
 * Binds the seven views of DarkWebScannerFragment and routes clicks on the scan layout to
 * scanDarkWeb and clicks on the type frame to openSelectDialog. The two clickable views are also
 * kept in fields of their own, because unbind still needs them after the target's fields are
 * cleared. The constructor runs first, and unbind may run only once.
 */
package idx.privacy.darkwebscanner;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class DarkWebScannerFragment_ViewBinding implements Unbinder {
  private DarkWebScannerFragment target;

  /**
   * Held only so that unbind can detach the listeners.
   */
  private View viewDarkWebScan;

  private View viewSelectDarkWebScanType;

  public DarkWebScannerFragment_ViewBinding(final DarkWebScannerFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click method, so its error message names both;
    // it throws if the view is missing.
    view = Utils.findRequiredView(source, R.id.dark_web_scan, "field 'buttonScan' and method 'scanDarkWeb'");
    target.buttonScan = Utils.castView(view, R.id.dark_web_scan, "field 'buttonScan'", RelativeLayout.class);
    viewDarkWebScan = view;
    // The debouncing listener ignores further taps until it re-enables itself, so a quick double
    // tap calls scanDarkWeb only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDarkWeb();
      }
    });
    target.breachedWebsitesCount = Utils.findRequiredViewAsType(source, R.id.breached_websites_count, "field 'breachedWebsitesCount'", TextView.class);
    target.breachedAccountsCount = Utils.findRequiredViewAsType(source, R.id.breached_accounts_count, "field 'breachedAccountsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // The view variable is reused for the second clickable view; the first one is already saved in
    // viewDarkWebScan.
    view = Utils.findRequiredView(source, R.id.select_dark_web_scan_type, "field 'selectDarkWebScanType' and method 'openSelectDialog'");
    target.selectDarkWebScanType = Utils.castView(view, R.id.select_dark_web_scan_type, "field 'selectDarkWebScanType'", FrameLayout.class);
    viewSelectDarkWebScanType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSelectDialog();
      }
    });
    target.selectTypeTextView = Utils.findRequiredViewAsType(source, R.id.select_type_text_view, "field 'selectTypeTextView'", TextView.class);
    target.inputField = Utils.findRequiredViewAsType(source, R.id.input_field, "field 'inputField'", EditText.class);
  }

  @Override
  public void unbind() {
    DarkWebScannerFragment target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonScan = null;
    target.breachedWebsitesCount = null;
    target.breachedAccountsCount = null;
    target.progress = null;
    target.selectDarkWebScanType = null;
    target.selectTypeTextView = null;
    target.inputField = null;

    // Both listeners are removed so that the views no longer hold the target through them.
    viewDarkWebScan.setOnClickListener(null);
    viewDarkWebScan = null;
    viewSelectDarkWebScanType.setOnClickListener(null);
    viewSelectDarkWebScanType = null;
  }
}
