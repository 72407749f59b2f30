/*
 * Attaches the views of one application list row to an ApplicationItemHolder and later detaches
 * them, through Butter Knife's Unbinder. The constructor fills the holder's fields from the row
 * view. unbind reverses this once; a second call throws.
 */
package idx.privacy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class ApplicationAdapter$ApplicationItemHolder_ViewBinding implements Unbinder {
    private ApplicationAdapter.ApplicationItemHolder target;

    public ApplicationAdapter$ApplicationItemHolder_ViewBinding(ApplicationAdapter.ApplicationItemHolder target, View view) {
        this.target = target;
        // Each lookup throws if the id is missing from the row view or names another widget type.
        // The quoted field text goes into that error, so a layout mismatch fails at construction.
        target.buttonListApp = Utils.findRequiredViewAsType(view, R.id.button_app, "field 'buttonListApp'", LinearLayout.class);
        target.appIcon = Utils.findRequiredViewAsType(view, R.id.app_list_icon, "field 'appIcon'", ImageView.class);
        target.appListName = Utils.findRequiredViewAsType(view, R.id.app_list_name, "field 'appListName'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ApplicationAdapter.ApplicationItemHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The stored target is cleared before the fields, so a repeated unbind hits the null check
        // above instead of touching the holder again.
        this.target = null;
        target.buttonListApp = null;
        target.appIcon = null;
        target.appListName = null;
    }
}
