/*
 * Binds the permission-details fragment's view fields to its inflated layout and wires the back
 * button to goBack. Every lookup is required, so a layout lacking any of these IDs, or holding a
 * view of the wrong type, fails here with an exception. unbind reverses the binding and may run
 * only once.
 */
package idx.privacy.appspermissiondetails;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class AppsPermissionDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a second unbind call is detected.
     */
    private AppsPermissionDetailsFragment target;

    private View goBackView;

    public AppsPermissionDetailsFragment_ViewBinding(final AppsPermissionDetailsFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the exception thrown when the view is absent or has
        // the wrong type.
        target.aplicationList = Utils.findRequiredViewAsType(source, R.id.apps_list, "field 'aplicationList'", RecyclerView.class);
        target.permissionIconFrame = Utils.findRequiredViewAsType(source, R.id.permission_icon_frame, "field 'permissionIconFrame'", FrameLayout.class);
        target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.permission_icon, "field 'permissionIcon'", ImageView.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
        target.pageDescription = Utils.findRequiredViewAsType(source, R.id.page_description, "field 'pageDescription'", TextView.class);
        target.allApps = Utils.findRequiredViewAsType(source, R.id.all_apps_button, "field 'allApps'", TextView.class);
        // The back button is looked up only to attach the click; the debouncing listener drops
        // rapid repeat taps.
        this.goBackView = Utils.findRequiredView(source, R.id.go_back_button, "method 'goBack'");
        goBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        AppsPermissionDetailsFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the fragment does not keep views alive after its layout is gone.
        target.aplicationList = null;
        target.permissionIconFrame = null;
        target.permissionIcon = null;
        target.pageTitle = null;
        target.pageDescription = null;
        target.allApps = null;

        // The listener is removed from the back button so it stops holding the fragment.
        this.goBackView.setOnClickListener(null);
        this.goBackView = null;
    }
}
