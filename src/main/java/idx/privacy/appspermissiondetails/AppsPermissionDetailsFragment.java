/*
 * Abstract base for the screen that lists apps under one permission.
 * AppsPermissionDetailsFragment_ViewBinding fills its view fields from the layout and routes the
 * back button to goBack, which each subclass supplies.
 */
package idx.privacy.appspermissiondetails;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class AppsPermissionDetailsFragment extends BaseFragment {

    @BindView(R.id.apps_list)
    RecyclerView aplicationList;
    @BindView(R.id.permission_icon_frame)
    FrameLayout permissionIconFrame;
    @BindView(R.id.permission_icon)
    ImageView permissionIcon;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.page_description)
    TextView pageDescription;
    @BindView(R.id.all_apps_button)
    TextView allApps;

    /**
     * Bound to the back button; the click runs through the binding's debouncing listener.
     */
    @OnClick(R.id.go_back_button)
    public abstract void goBack(View v);
}
