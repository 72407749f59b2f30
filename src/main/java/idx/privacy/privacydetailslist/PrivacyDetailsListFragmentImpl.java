/*
 * Shows one installed app, chosen by the package name stored in the fragment arguments. The icon
 * is loaded at once, while name, risk description and permissions are filled in when the shared
 * AppListRepository delivers its app list. Permissions go through PermissionAdapter, or a warning
 * replaces the list when the app has none. Uninstall and back are button handlers the base
 * fragment declares.
 */
package idx.privacy.privacydetailslist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.R;
import idx.privacy.adapters.ApplicationAdapter;
import idx.privacy.adapters.PermissionAdapter;
import idx.privacy.model.AppItem;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.util.List;

/**
 * One app: icon, name, what its risk level means, and its permissions, dangerous ones first;
 * uninstall hands the app to the system's uninstaller.
 */
public class PrivacyDetailsListFragmentImpl extends PrivacyDetailsListFragment {

    private static final String ARG_PACKAGE = "package_name";

    private Unbinder unbinder;

    public static PrivacyDetailsListFragmentImpl newInstance(String packageName) {
        PrivacyDetailsListFragmentImpl fragment = new PrivacyDetailsListFragmentImpl();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE, packageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the package of the app being shown, not this app's own; the arguments set by
     * newInstance are required.
     */
    private String getPackageName() {
        return getArguments().getString(ARG_PACKAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy_details_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        icon.setImageDrawable(ApplicationAdapter.loadIcon(getContext(), getPackageName()));
        permissionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // The load can finish after onDestroyView has unbound the views; a null unbinder
                // means there is nothing left to fill.
                if (unbinder == null) {
                    return;
                }
                // Each app with the matching package is shown in turn, so the last one wins; if
                // none matches, only the icon is set and the rest stays as inflated.
                for (AppItem app : apps) {
                    if (app.getPackageName().equals(getPackageName())) {
                        showApp(app);
                    }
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

    private void showApp(AppItem app) {
        title.setText(app.getName());
        // Risk levels index the description array directly, so level 0 uses the first entry and
        // the array needs an entry for each level that occurs.
        description.setText(getResources().getStringArray(R.array.privacy_risk_descriptions)[app.getRiskLevel()]);
        // A null permission list is treated like an empty one.
        if (app.getPermissions() == null || app.getPermissions().isEmpty()) {
            noPermissionsWarning.setVisibility(View.VISIBLE);
            permissionsList.setVisibility(View.GONE);
        } else {
            noPermissionsWarning.setVisibility(View.GONE);
            permissionsList.setVisibility(View.VISIBLE);
            permissionsList.setAdapter(new PermissionAdapter(getContext(), app.getPermissions()));
        }
    }

    @Override
    public void uninstall(View view) {
        // ACTION_DELETE with a package: URI opens the system's uninstall confirmation; this screen
        // is not updated afterwards.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName())));
    }

    @Override
    public void goBack(View view) {
        getActivity().onBackPressed();
    }
}
