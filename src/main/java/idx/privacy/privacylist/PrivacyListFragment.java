/*
 * Declares the views of an app-list page, including the list itself and a progress bar, for
 * ButterKnife to fill. The back and all-apps click handlers are left abstract for subclasses, and
 * its binding calls them when the matching buttons are clicked.
 */
package idx.privacy.privacylist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class PrivacyListFragment extends BaseFragment {
    @BindView(R.id.page_title)
    TextView title;
    @BindView(R.id.page_description)
    TextView description;
    @BindView(R.id.go_back_button)
    ImageView goBack;
    @BindView(R.id.all_apps_button)
    TextView allAppsButton;
    @BindView(R.id.apps_list)
    RecyclerView appsList;
    @BindView(R.id.progress)
    ProgressBar progress;

    @OnClick(R.id.go_back_button)
    public abstract void goBack(View view);

    @OnClick(R.id.all_apps_button)
    public abstract void goToAllApps(View view);
}
