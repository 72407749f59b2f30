/*
 * Fills the list fragment's six view fields by id and attaches debouncing click listeners that
 * forward back and all-apps clicks to the fragment's abstract handlers. The two clickable views
 * are stored here as well, so unbind can remove their listeners after the fragment's fields are
 * nulled.
 */
package idx.privacy.privacylist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class PrivacyListFragment_ViewBinding implements Unbinder {
  private PrivacyListFragment target;

  private View goBackView;

  private View allAppsView;

  public PrivacyListFragment_ViewBinding(final PrivacyListFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.page_description, "field 'description'", TextView.class);
    View view;
    // Uses findRequiredView and then castView, rather than one typed lookup, because the same
    // untyped view is needed for the listener.
    view = Utils.findRequiredView(source, R.id.go_back_button, "field 'goBack' and method 'goBack'");
    target.goBack = Utils.castView(view, R.id.go_back_button, "field 'goBack'", ImageView.class);
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_apps_button, "field 'allAppsButton' and method 'goToAllApps'");
    target.allAppsButton = Utils.castView(view, R.id.all_apps_button, "field 'allAppsButton'", TextView.class);
    allAppsView = view;
    // The listener captures the final target parameter, not this.target, so it still reaches the
    // fragment after this.target is cleared, until the listener is removed in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAllApps(v);
      }
    });
    target.appsList = Utils.findRequiredViewAsType(source, R.id.apps_list, "field 'appsList'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PrivacyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.goBack = null;
    target.allAppsButton = null;
    target.appsList = null;
    target.progress = null;

    // Setting the listeners to null drops the anonymous classes that hold the fragment.
    goBackView.setOnClickListener(null);
    goBackView = null;
    allAppsView.setOnClickListener(null);
    allAppsView = null;
  }
}
