/*
 * Fills the setup fragment's lock view and explanation fields from the inflated layout by id and
 * clears them again on unbind. A missing id or a wrong view type throws during construction, and
 * the error names the field from the quoted label.
 */
package idx.privacy.patternsetup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;

import idx.privacy.R;

public class PatternSetupFragment_ViewBinding implements Unbinder {
  private PatternSetupFragment target;

  public PatternSetupFragment_ViewBinding(PatternSetupFragment target, View source) {
    this.target = target;

    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
    target.patternExplanation = Utils.findRequiredViewAsType(source, R.id.pattern_explanation, "field 'patternExplanation'", TextView.class);
  }

  @Override
  public void unbind() {
    PatternSetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind trips the check above.
    this.target = null;

    target.patternLockView = null;
    target.patternExplanation = null;
  }
}
