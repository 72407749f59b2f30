/*
 * Fills the two frame fields of ChangePinPatternFragment from the layout and clears them in
 * unbind; no click listeners are set.
 */
package idx.privacy.changepinpattern;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class ChangePinPatternFragment_ViewBinding implements Unbinder {
  private ChangePinPatternFragment target;

  public ChangePinPatternFragment_ViewBinding(ChangePinPatternFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or its view is not a FrameLayout.
    target.changePin = Utils.findRequiredViewAsType(source, R.id.change_pin, "field 'changePin'", FrameLayout.class);
    target.changePattern = Utils.findRequiredViewAsType(source, R.id.change_pattern, "field 'changePattern'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChangePinPatternFragment target = this.target;
    // target is nulled on the first call, so calling unbind again throws rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePin = null;
    target.changePattern = null;
  }
}
