/*
 * Binds the permission overview fragment's list and progress bar and sends back-button taps to
 * goBack, debounced against rapid repeats. A missing or mistyped view throws during construction.
 * unbind clears the fields and the listener, and throws if run a second time.
 */
package idx.privacy.appspermissionmain;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class AppsPermissionMainFragment_ViewBinding implements Unbinder {
    private AppsPermissionMainFragment target;

    private View goBackView;

    public AppsPermissionMainFragment_ViewBinding(final AppsPermissionMainFragment target, View source) {
        this.target = target;

        target.permissionList = Utils.findRequiredViewAsType(source, R.id.permission_list, "field 'permissionList'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress'", ProgressBar.class);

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
        // Reads the target into a local before clearing the field, so the views can still be
        // nulled after the state is marked cleared.
        AppsPermissionMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionList = null;
        target.progress = null;

        // Dropping the listener breaks the button's reference to the fragment.
        this.goBackView.setOnClickListener(null);
        this.goBackView = null;
    }
}
