/*
 * Connects the views of one permission row to an AppsPermissionItemHolder and disconnects them
 * again, through Butter Knife's Unbinder. Construction looks up each view by resource id in the
 * row view and assigns it to the matching holder field. The same set is later nulled in unbind.
 * The binding owns one target at a time, and unbind may run only once for it.
 */
package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class AppsPermissionAdapter$AppsPermissionItemHolder_ViewBinding implements Unbinder {
    private AppsPermissionAdapter.AppsPermissionItemHolder target;

    public AppsPermissionAdapter$AppsPermissionItemHolder_ViewBinding(AppsPermissionAdapter.AppsPermissionItemHolder target, View view) {
        this.target = target;
        // If an id is absent from the inflated row, or its view is not an ImageView, the lookup
        // throws. The quoted field name appears in the message, which points to the mismatched
        // field.
        target.permissionIcon = Utils.findRequiredViewAsType(view, R.id.permission_list_icon, "field 'permissionIcon'", ImageView.class);
        target.permissionTitle = Utils.findRequiredViewAsType(view, R.id.permission_list_name, "field 'permissionTitle'", TextView.class);
        target.appCount = Utils.findRequiredViewAsType(view, R.id.apps_count, "field 'appCount'", TextView.class);
        target.arrowIcon = Utils.findRequiredViewAsType(view, R.id.arow_icon, "field 'arrowIcon'", ImageView.class);
        // The background is typed as LinearLayout, so the layout must declare this id with that
        // class or a subclass for the lookup to succeed.
        target.permissionBackground = Utils.findRequiredViewAsType(view, R.id.permission_list_background, "field 'permissionBackground'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AppsPermissionAdapter.AppsPermissionItemHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes any later unbind throw "Bindings already cleared."
        // instead of silently clearing nothing.
        this.target = null;
        target.permissionIcon = null;
        target.permissionTitle = null;
        target.appCount = null;
        target.arrowIcon = null;
        target.permissionBackground = null;
    }
}
