package idx.privacy.privacydetailslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;

/**
 * Subclasses supply the uninstall and goBack handlers; the binding calls them from click listeners
 * on uninstall_app and go_back_button.
 */
public abstract class PrivacyDetailsListFragment extends BaseFragment {
    @BindView
    ImageView icon;
    @BindView
    ImageView goBack;
    @BindView
    TextView uninstallButton;
    @BindView
    TextView title;
    @BindView
    RecyclerView permissionsList;
    @BindView
    TextView noPermissionsWarning;
    @BindView
    TextView description;

    /**
     * Reached only through the debounced listener, so repeated fast taps lead to a single call.
     */
    @OnClick
    public abstract void uninstall(View view);

    @OnClick
    public abstract void goBack(View view);
}
