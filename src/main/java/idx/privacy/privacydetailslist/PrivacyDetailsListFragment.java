/*
 * Declares the views of an app-detail screen for ButterKnife to fill and leaves the back and
 * uninstall click handlers abstract. Its binding routes clicks on those two buttons to whatever
 * subclass implementation is in place.
 */
package idx.privacy.privacydetailslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class PrivacyDetailsListFragment extends BaseFragment {
    @BindView(R.id.details_app_icon)
    ImageView icon;
    @BindView(R.id.go_back_button)
    ImageView goBack;
    @BindView(R.id.uninstall_app)
    TextView uninstallButton;
    @BindView(R.id.details_app_name)
    TextView title;
    @BindView(R.id.app_details_list)
    RecyclerView permissionsList;
    @BindView(R.id.no_permissions_warning)
    TextView noPermissionsWarning;
    @BindView(R.id.details_app_description)
    TextView description;

    /**
     * Called for clicks on the same view that is bound to uninstallButton, with that view passed
     * in.
     */
    @OnClick(R.id.uninstall_app)
    public abstract void uninstall(View view);

    @OnClick(R.id.go_back_button)
    public abstract void goBack(View view);
}
