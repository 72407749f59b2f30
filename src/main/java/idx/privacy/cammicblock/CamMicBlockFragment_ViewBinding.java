/*
 * Looks up the six views of CamMicBlockFragment in the inflated layout, stores them in its fields
 * and wires the back button to goBack, while unbind undoes all of it. The constructor must run
 * first, and unbind may run only once.
 */
package idx.privacy.cammicblock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class CamMicBlockFragment_ViewBinding implements Unbinder {
  private CamMicBlockFragment target;

  private View viewGoBack;

  /**
   * Each lookup throws if its id is missing or the view has another type, so the layout must hold
   * all six views.
   */
  public CamMicBlockFragment_ViewBinding(final CamMicBlockFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go_back_button, "field 'backButton' and method 'goBack'");
    target.backButton = Utils.castView(view, R.id.go_back_button, "field 'backButton'", ImageView.class);
    // Kept so that unbind can still detach the listener after the target's field has been cleared.
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    target.camMainSwitch = Utils.findRequiredViewAsType(source, R.id.cam_main_switch, "field 'camMainSwitch'", CheckBox.class);
    target.micMainSwitch = Utils.findRequiredViewAsType(source, R.id.mic_main_switch, "field 'micMainSwitch'", CheckBox.class);
    target.appsList = Utils.findRequiredViewAsType(source, R.id.apps_list, "field 'appsList'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.appDisabled = Utils.findRequiredViewAsType(source, R.id.app_disabled, "field 'appDisabled'", TextView.class);
  }

  @Override
  public void unbind() {
    CamMicBlockFragment target = this.target;
    // The first call nulls target, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.camMainSwitch = null;
    target.micMainSwitch = null;
    target.appsList = null;
    target.progress = null;
    target.appDisabled = null;

    // Detaching the listener removes the path from the view back to the target through the
    // anonymous listener class.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
