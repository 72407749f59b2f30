/*
 * Binds the fragment's progress bar and message view from its inflated layout, and clears them
 * again on unbind; findRequiredViewAsType fails if either view is missing or has the wrong type.
 */
package idx.privacy.initialize;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class InitializeFragment_ViewBinding implements Unbinder {
  private InitializeFragment target;

  public InitializeFragment_ViewBinding(InitializeFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    InitializeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.message = null;
  }
}
