/*
 * Binds the detail fragment's seven view fields from the inflated layout by id and wires the back
 * and uninstall buttons to the fragment's abstract handlers through debouncing click listeners.
 * The two clickable views are also kept in this object's own fields, so unbind can detach their
 * listeners as well as null the fragment's references. unbind must be called once, after
 * construction.
 */
package idx.privacy.privacydetailslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class PrivacyDetailsListFragment_ViewBinding implements Unbinder {
  private PrivacyDetailsListFragment target;

  /**
   * Kept apart from target.goBack so its listener can still be removed after the fragment fields
   * are nulled.
   */
  private View goBackView;

  private View uninstallView;

  public PrivacyDetailsListFragment_ViewBinding(final PrivacyDetailsListFragment target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.details_app_icon, "field 'icon'", ImageView.class);
    View view;
    // One lookup serves both the field and the click handler, so the label names both.
    view = Utils.findRequiredView(source, R.id.go_back_button, "field 'goBack' and method 'goBack'");
    target.goBack = Utils.castView(view, R.id.go_back_button, "field 'goBack'", ImageView.class);
    goBackView = view;
    // DebouncingOnClickListener ignores a further click that arrives before its re-enable message
    // has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.details_app_name, "field 'title'", TextView.class);
    target.noPermissionsWarning = Utils.findRequiredViewAsType(source, R.id.no_permissions_warning, "field 'noPermissionsWarning'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.details_app_description, "field 'description'", TextView.class);
    target.permissionsList = Utils.findRequiredViewAsType(source, R.id.app_details_list, "field 'permissionsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.uninstall_app, "field 'uninstallButton' and method 'uninstall'");
    target.uninstallButton = Utils.castView(view, R.id.uninstall_app, "field 'uninstallButton'", TextView.class);
    uninstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uninstall(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyDetailsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.goBack = null;
    target.title = null;
    target.noPermissionsWarning = null;
    target.description = null;
    target.permissionsList = null;
    target.uninstallButton = null;

    // Listeners are detached only after the fragment fields are cleared. Both saved views are
    // non-null here because the constructor sets them.
    goBackView.setOnClickListener(null);
    goBackView = null;
    uninstallView.setOnClickListener(null);
    uninstallView = null;
  }
}
