/*
 * Binds UpdateFragment's two text lines, its update button and its progress bar, and sends button
 * clicks to updateApp. The button view is kept so that unbind can remove its listener. unbind
 * nulls the four fields, drops the target, and throws if it is called again.
 */
package idx.privacy.update;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  private View updateAppView;

  public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
    this.target = target;

    View view;
    target.currentAppVersion = Utils.findRequiredViewAsType(source, R.id.text_first_line_2, "field 'currentAppVersion'", TextView.class);
    target.appUpdateStatus = Utils.findRequiredViewAsType(source, R.id.text_second_line_2, "field 'appUpdateStatus'", TextView.class);
    // The button serves as both a field and a click target, so it is found once and cast for the
    // field; a missing or non-TextView view throws here.
    view = Utils.findRequiredView(source, R.id.button_update_app, "field 'appUpdateButton' and method 'updateApp'");
    target.appUpdateButton = Utils.castView(view, R.id.button_update_app, "field 'appUpdateButton'", TextView.class);
    updateAppView = view;
    // Debouncing keeps a fast double tap from starting two animations and two version checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateApp(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_bar_2, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentAppVersion = null;
    target.appUpdateStatus = null;
    target.appUpdateButton = null;
    target.progress = null;

    updateAppView.setOnClickListener(null);
    updateAppView = null;
  }
}
