/*
 * Fills the fifteen line fields and seven dot fields of DarkWebScannerRunFragment from the
 * inflated layout and nulls them in unbind; the fragment then gathers them into its lines and dots
 * arrays. The constructor must run before unbind, unbind may run only once, and no listeners are
 * involved.
 */
package idx.privacy.darkwebscannerrun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class DarkWebScannerRunFragment_ViewBinding implements Unbinder {
  private DarkWebScannerRunFragment target;

  /**
   * Runs from ButterKnife.bind in the fragment's onCreateView, before the fragment builds its
   * arrays from these fields.
   */
  public DarkWebScannerRunFragment_ViewBinding(DarkWebScannerRunFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a TextView, so a layout missing
    // any of the fifteen lines fails here rather than in the fragment's loop.
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view_2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.text_view_3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.text_view_4, "field 'textView4'", TextView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.text_view_5, "field 'textView5'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.text_view_6, "field 'textView6'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.text_view_7, "field 'textView7'", TextView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.text_view_8, "field 'textView8'", TextView.class);
    target.textView9 = Utils.findRequiredViewAsType(source, R.id.text_view_9, "field 'textView9'", TextView.class);
    target.textView10 = Utils.findRequiredViewAsType(source, R.id.text_view_10, "field 'textView10'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.text_view_11, "field 'textView11'", TextView.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.text_view_12, "field 'textView12'", TextView.class);
    target.textView13 = Utils.findRequiredViewAsType(source, R.id.text_view_13, "field 'textView13'", TextView.class);
    target.textView14 = Utils.findRequiredViewAsType(source, R.id.text_view_14, "field 'textView14'", TextView.class);
    target.textView15 = Utils.findRequiredViewAsType(source, R.id.text_view_15, "field 'textView15'", TextView.class);
    // The dots are looked up the same way as ImageView; all seven are needed because tick sets the
    // alpha of every one of them.
    target.dot1 = Utils.findRequiredViewAsType(source, R.id.dot_1, "field 'dot1'", ImageView.class);
    target.dot2 = Utils.findRequiredViewAsType(source, R.id.dot_2, "field 'dot2'", ImageView.class);
    target.dot3 = Utils.findRequiredViewAsType(source, R.id.dot_3, "field 'dot3'", ImageView.class);
    target.dot4 = Utils.findRequiredViewAsType(source, R.id.dot_4, "field 'dot4'", ImageView.class);
    target.dot5 = Utils.findRequiredViewAsType(source, R.id.dot_5, "field 'dot5'", ImageView.class);
    target.dot6 = Utils.findRequiredViewAsType(source, R.id.dot_6, "field 'dot6'", ImageView.class);
    target.dot7 = Utils.findRequiredViewAsType(source, R.id.dot_7, "field 'dot7'", ImageView.class);
  }

  @Override
  public void unbind() {
    DarkWebScannerRunFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment removes its pending tick before it calls unbind, so no tick reads these fields
    // after they are nulled.
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
    target.textView5 = null;
    target.textView6 = null;
    target.textView7 = null;
    target.textView8 = null;
    target.textView9 = null;
    target.textView10 = null;
    target.textView11 = null;
    target.textView12 = null;
    target.textView13 = null;
    target.textView14 = null;
    target.textView15 = null;
    // The dot fields are cleared in the same order in which they were bound.
    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;
    target.dot4 = null;
    target.dot5 = null;
    target.dot6 = null;
    target.dot7 = null;
  }
}
