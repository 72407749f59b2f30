/*
 * Lists the permission groups that at least one app uses. onCreateView shows the progress view and
 * asks AppListRepository for the apps; if the view still exists when they arrive, the callback
 * buckets them with AppsPermissionDetailsFragmentImpl.groupApps. showGroups keeps the non-empty
 * groups in enum order, hides the progress view and gives the adapter both that list and the whole
 * map. A tap opens the details fragment for the group, which loads and groups the apps again
 * itself.
 */
package idx.privacy.appspermissionmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.PermissionGroup;
import idx.privacy.R;
import idx.privacy.adapters.AppsPermissionAdapter;
import idx.privacy.appspermissiondetails.AppsPermissionDetailsFragmentImpl;
import idx.privacy.model.AppItem;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The permission groups that installed apps use, each with its number of apps; a group opens the
 * apps that use it.
 */
public class AppsPermissionMainFragmentImpl extends AppsPermissionMainFragment {

    private Unbinder unbinder;

    public static AppsPermissionMainFragmentImpl newInstance() {
        return new AppsPermissionMainFragmentImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apps_permission_main, container, false);
        unbinder = ButterKnife.bind(this, root);
        permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
        progress.setVisibility(View.VISIBLE);
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // unbinder is null after onDestroyView, so a load that completes later skips the
                // views that no longer exist.
                if (unbinder != null) {
                    showGroups(apps);
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Setting it to null is what the pending load callback checks to tell that the view is
        // gone.
        unbinder = null;
    }

    private void showGroups(List<AppItem> apps) {
        Map<PermissionGroup, List<AppItem>> appsByGroup = AppsPermissionDetailsFragmentImpl.groupApps(apps);
        List<PermissionGroup> groups = new ArrayList<>();
        for (PermissionGroup group : PermissionGroup.values()) {
            // get never returns null because groupApps adds every group. Empty groups are dropped:
            // with three groups used by 2, 0 and 5 apps, only the first and the third are listed.
            if (!appsByGroup.get(group).isEmpty()) {
                groups.add(group);
            }
        }
        progress.setVisibility(View.GONE);
        permissionList.setAdapter(new AppsPermissionAdapter(getContext(), groups, appsByGroup, new AppsPermissionAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(PermissionGroup group) {
                // Only the group is passed; the details screen finds its apps again from the
                // repository.
                AppController.getInstance().navigateWithAnimation(AppsPermissionDetailsFragmentImpl.newInstance(group));
            }
        }));
    }

    @Override
    public void goBack(View v) {
        getActivity().onBackPressed();
    }
}
