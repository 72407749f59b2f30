/*
 * Fills the nine view fields of DarkWebScannerResultsFragment from the inflated layout and nulls
 * them in unbind. No listeners are set here; the fragment wires the scan again click itself, so
 * unbind leaves that listener on its view.
 */
package idx.privacy.darkwebscannerresults;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class DarkWebScannerResultsFragment_ViewBinding implements Unbinder {
  private DarkWebScannerResultsFragment target;

  /**
   * Each lookup throws if its id is absent or the view has another type, so the results layout
   * must contain all nine views even though the fragment hides most of them.
   */
  public DarkWebScannerResultsFragment_ViewBinding(DarkWebScannerResultsFragment target,
      View source) {
    this.target = target;

    target.viewEmailFound = Utils.findRequiredViewAsType(source, R.id.email_found, "field 'viewEmailFound'", LinearLayout.class);
    target.viewEmailNotFound = Utils.findRequiredViewAsType(source, R.id.email_not_found, "field 'viewEmailNotFound'", LinearLayout.class);
    target.viewPasswordSeen = Utils.findRequiredViewAsType(source, R.id.password_seen, "field 'viewPasswordSeen'", LinearLayout.class);
    target.viewPasswordNotSeen = Utils.findRequiredViewAsType(source, R.id.password_not_seen, "field 'viewPasswordNotSeen'", LinearLayout.class);
    target.breachesList = Utils.findRequiredViewAsType(source, R.id.breaches_list, "field 'breachesList'", RecyclerView.class);
    target.breachesCount = Utils.findRequiredViewAsType(source, R.id.breaches_count, "field 'breachesCount'", TextView.class);
    target.passwordCount = Utils.findRequiredViewAsType(source, R.id.password_count, "field 'passwordCount'", TextView.class);
    target.scanAgain = Utils.findRequiredViewAsType(source, R.id.dark_web_scan_again, "field 'scanAgain'", TextView.class);
    target.previousResults = Utils.findRequiredViewAsType(source, R.id.previous_results, "field 'previousResults'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DarkWebScannerResultsFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's fields are null, and nothing may touch them until the view is
    // bound again.
    target.viewEmailFound = null;
    target.viewEmailNotFound = null;
    target.viewPasswordSeen = null;
    target.viewPasswordNotSeen = null;
    target.breachesList = null;
    target.breachesCount = null;
    target.passwordCount = null;
    target.scanAgain = null;
    target.previousResults = null;
  }
}
