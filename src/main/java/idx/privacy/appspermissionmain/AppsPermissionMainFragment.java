/*
 * Abstract base for the permission overview screen, holding the permission list and a progress
 * bar. The bindings are filled by AppsPermissionMainFragment_ViewBinding.
 */
package idx.privacy.appspermissionmain;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;

public abstract class AppsPermissionMainFragment extends BaseFragment {

    @BindView(R.id.permission_list)
    RecyclerView permissionList;
    @BindView(R.id.progress_bar)
    ProgressBar progress;

    @OnClick(R.id.go_back_button)
    public abstract void goBack(View v);
}
