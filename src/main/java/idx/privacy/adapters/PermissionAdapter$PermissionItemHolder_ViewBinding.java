/*
 * Links the views of one permission entry to a PermissionAdapter.PermissionItemHolder and unlinks
 * them afterwards, through Butter Knife's Unbinder. The constructor assigns each holder field from
 * the entry view by resource id. unbind clears the target reference and then those fields, so it
 * may run once per binding.
 */
package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class PermissionAdapter$PermissionItemHolder_ViewBinding implements Unbinder {
    private PermissionAdapter.PermissionItemHolder target;

    public PermissionAdapter$PermissionItemHolder_ViewBinding(PermissionAdapter.PermissionItemHolder target, View view) {
        this.target = target;
        // A failed lookup throws with the quoted field name, because the id is absent or the view
        // is not an ImageView. Layout and holder must therefore agree on ids and widget types.
        target.permissionIcon = Utils.findRequiredViewAsType(view, R.id.permission_icon, "field 'permissionIcon'", ImageView.class);
        target.permissionTitle = Utils.findRequiredViewAsType(view, R.id.permission_title, "field 'permissionTitle'", TextView.class);
        target.permissionDescription = Utils.findRequiredViewAsType(view, R.id.permission_description, "field 'permissionDescription'", TextView.class);
        // The background must be a LinearLayout (or subclass) in the layout, since the lookup
        // checks the view's type as well as its id.
        target.permissionBackground = Utils.findRequiredViewAsType(view, R.id.permission_background, "field 'permissionBackground'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PermissionAdapter.PermissionItemHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first means a repeated unbind throws rather than nulling fields on a
        // holder that was already released.
        this.target = null;
        target.permissionIcon = null;
        target.permissionTitle = null;
        target.permissionDescription = null;
        target.permissionBackground = null;
    }
}
