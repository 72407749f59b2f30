/*
 * Shows the apps for one permission group. newInstance stores the group's enum name in the
 * arguments, and onCreateView reads it back with valueOf, sets the header and asks
 * AppListRepository for the apps. When the list arrives, groupApps buckets every app by group, and
 * showApps shows the chosen bucket's count and a list in which a tap opens
 * PrivacyDetailsListFragmentImpl for that app's package name. unbinder also marks whether the view
 * is alive: onDestroyView sets it to null, so a late load callback does nothing.
 */
package idx.privacy.appspermissiondetails;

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
import idx.privacy.adapters.ApplicationAdapter;
import idx.privacy.adapters.PermissionAdapter;
import idx.privacy.model.AppItem;
import idx.privacy.model.SortableEntry;
import idx.privacy.privacydetailslist.PrivacyDetailsListFragmentImpl;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The apps that use one permission group; an app opens its details.
 */
public class AppsPermissionDetailsFragmentImpl extends AppsPermissionDetailsFragment {

    /**
     * The stored value is PermissionGroup.name(), and valueOf in onCreateView throws
     * IllegalArgumentException for a name that no constant has.
     */
    private static final String ARG_GROUP = "permission_group";

    private Unbinder unbinder;

    public static AppsPermissionDetailsFragmentImpl newInstance(PermissionGroup group) {
        AppsPermissionDetailsFragmentImpl fragment = new AppsPermissionDetailsFragmentImpl();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP, group.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts the apps by the groups of their permissions, matched as SystemAppListSource matches
     * them: the segment after the last dot, ignoring case.
     */
    public static Map<PermissionGroup, List<AppItem>> groupApps(List<AppItem> apps) {
        // EnumMap iterates in enum declaration order. Every group gets an entry, which is empty
        // when no app matches, so callers can use get(group) without a null check.
        Map<PermissionGroup, List<AppItem>> appsByGroup = new EnumMap<>(PermissionGroup.class);
        for (PermissionGroup group : PermissionGroup.values()) {
            List<AppItem> groupApps = new ArrayList<>();
            for (AppItem app : apps) {
                for (SortableEntry permission : app.getPermissions()) {
                    // Only the last dot-separated segment is compared: a name "a.b.camera" yields
                    // "camera", which matches a constant named CAMERA because case is ignored. A
                    // name without a dot is compared whole.
                    String[] components = permission.getName().split("\\.");
                    // contains, using AppItem.equals, stops an app from being added twice when
                    // several of its permissions fall in the same group. It is a linear scan over
                    // the bucket.
                    if (components[components.length - 1].equalsIgnoreCase(group.name()) && !groupApps.contains(app)) {
                        groupApps.add(app);
                    }
                }
            }
            appsByGroup.put(group, groupApps);
        }
        return appsByGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apps_permission_details, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Relies on newInstance having set the arguments; without them getArguments() returns null
        // and this line throws.
        final PermissionGroup group = PermissionGroup.valueOf(getArguments().getString(ARG_GROUP));
        pageTitle.setText(PermissionAdapter.permissionTitle(group.name()));
        pageDescription.setText(R.string.privacy_permission_apps_description);
        permissionIcon.setImageResource(R.drawable.ic_permission_dangerous);
        aplicationList.setLayoutManager(new LinearLayoutManager(getContext()));
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // The load can finish after onDestroyView, which sets unbinder to null, so views
                // that are already unbound are never touched.
                if (unbinder != null) {
                    // get(group) cannot be null here because groupApps puts an entry for every
                    // group.
                    showApps(groupApps(apps).get(group));
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    private void showApps(List<AppItem> apps) {
        // The count both picks the plural form and fills the format argument, so 1 app and 3 apps
        // use different strings.
        allApps.setText(getResources().getQuantityString(R.plurals.privacy_apps_count, apps.size(), apps.size()));
        aplicationList.setAdapter(new ApplicationAdapter(getContext(), apps, new ApplicationAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppItem app) {
                // Only the package name is passed on; the next screen works from that alone.
                AppController.getInstance().navigateWithAnimation(PrivacyDetailsListFragmentImpl.newInstance(app.getPackageName()));
            }
        }));
    }

    @Override
    public void goBack(View v) {
        getActivity().onBackPressed();
    }
}
