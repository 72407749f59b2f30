/*
 * Looks up the pattern-change views by id in the inflated layout, stores them in the fragment's
 * fields and clears them on unbind. The quoted field names only label the error thrown when a view
 * is missing or of the wrong type.
 */
package idx.privacy.patternchange;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;

import idx.privacy.R;

public class PatternChangeFragment_ViewBinding implements Unbinder {
  private PatternChangeFragment target;

  public PatternChangeFragment_ViewBinding(PatternChangeFragment target, View source) {
    this.target = target;

    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
    target.patternText = Utils.findRequiredViewAsType(source, R.id.pattern_text, "field 'patternText'", TextView.class);
  }

  @Override
  public void unbind() {
    PatternChangeFragment target = this.target;
    // A second unbind call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternLockView = null;
    target.patternText = null;
  }
}
