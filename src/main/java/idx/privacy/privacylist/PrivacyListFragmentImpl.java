/*
 * Lists installed apps of one risk level, taken from the fragment's risk argument, or all apps
 * when that argument is ALL_APPS or absent. The header text is picked from resource arrays by
 * level, and a progress indicator shows until the shared AppListRepository returns the list. The
 * filtered apps are sorted by AppItem's own ordering before being handed to ApplicationAdapter.
 * Tapping an app pushes its details screen, and the all-apps button pushes a fresh unfiltered
 * instance of this screen.
 */
package idx.privacy.privacylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.R;
import idx.privacy.adapters.ApplicationAdapter;
import idx.privacy.model.AppItem;
import idx.privacy.privacydetailslist.PrivacyDetailsListFragmentImpl;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed apps of one risk level (0 safe to 3 high), or all of them, riskiest first; an
 * app opens its details.
 */
public class PrivacyListFragmentImpl extends PrivacyListFragment {

    /**
     * Sentinel meaning no filter; being -1, it turns risk + 1 into index 0 for the header arrays.
     */
    public static final int ALL_APPS = -1;

    private static final String ARG_RISK = "risk";

    private Unbinder unbinder;

    public static PrivacyListFragmentImpl newInstance(int risk) {
        PrivacyListFragmentImpl fragment = new PrivacyListFragmentImpl();
        Bundle args = new Bundle();
        args.putInt(ARG_RISK, risk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        // A missing argument falls back to ALL_APPS.
        final int risk = getArguments().getInt(ARG_RISK, ALL_APPS);
        // Titles and descriptions are listed from "all apps" (-1) to high risk (3).
        title.setText(getResources().getStringArray(R.array.privacy_list_titles)[risk + 1]);
        // Example: risk 2 reads index 3 of each array, while ALL_APPS reads index 0.
        description.setText(getResources().getStringArray(R.array.privacy_list_descriptions)[risk + 1]);
        // The button is hidden when the list already shows every app.
        allAppsButton.setVisibility(risk == ALL_APPS ? View.GONE : View.VISIBLE);
        appsList.setLayoutManager(new LinearLayoutManager(getContext()));
        progress.setVisibility(View.VISIBLE);
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // The callback may arrive after onDestroyView; the cleared unbinder marks views
                // that are gone.
                if (unbinder != null) {
                    showApps(apps, risk);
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

    private void showApps(List<AppItem> apps, int risk) {
        List<AppItem> shown = new ArrayList<>();
        for (AppItem app : apps) {
            // Example: with risk 1 only apps whose level is exactly 1 are kept; ALL_APPS keeps
            // every app.
            if (risk == ALL_APPS || app.getRiskLevel() == risk) {
                shown.add(app);
            }
        }
        // Uses AppItem's compareTo, so that ordering alone decides the display order.
        Collections.sort(shown);
        progress.setVisibility(View.GONE);
        appsList.setAdapter(new ApplicationAdapter(getContext(), shown, new ApplicationAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppItem app) {
                AppController.getInstance().navigateWithAnimation(PrivacyDetailsListFragmentImpl.newInstance(app.getPackageName()));
            }
        }));
    }

    @Override
    public void goBack(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void goToAllApps(View view) {
        // Pushes a new screen instead of changing this one's filter, so back returns to the
        // filtered list.
        AppController.getInstance().navigateWithAnimation(newInstance(ALL_APPS));
    }
}
