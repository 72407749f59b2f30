package idx.privacy.privacylist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;

/**
 * The abstract goBack and goToAllApps are wired to go_back_button and all_apps_button by
 * PrivacyListFragment_ViewBinding.
 */
public abstract class PrivacyListFragment extends BaseFragment {
    @BindView
    TextView title;
    @BindView
    TextView description;
    @BindView
    ImageView goBack;
    @BindView
    TextView allAppsButton;
    @BindView
    RecyclerView appsList;
    @BindView
    ProgressBar progress;

    /**
     * Called through a debouncing listener, so a burst of taps yields one call.
     */
    @OnClick
    public abstract void goBack(View view);

    @OnClick
    public abstract void goToAllApps(View view);
}
