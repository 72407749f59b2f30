/*
 * Builds the privacy summary from the shared AppListRepository. When the list arrives it tallies
 * the apps per risk level, writes the three counts into the button labels and sets the diagram to
 * the percentage of apps at any risk. Each button pushes a PrivacyListFragmentImpl filtered to its
 * level, or unfiltered for all apps.
 */
package idx.privacy.privacymain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.AppController;
import idx.privacy.R;
import idx.privacy.model.AppItem;
import idx.privacy.privacylist.PrivacyListFragmentImpl;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.util.List;

/**
 * Privacy overview: counts the installed apps by the risk level the scan gave them (AppItem riskLevel
 * 3 high, 2 medium, 1 low, 0 safe), shows the share of apps at risk in the diagram, and opens the
 * app list for a level.
 */
public class PrivacyMainFragmentImpl extends PrivacyMainFragment {

    private Unbinder unbinder;

    public static PrivacyMainFragmentImpl newInstance() {
        return new PrivacyMainFragmentImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy_main, container, false);
        unbinder = ButterKnife.bind(this, root);
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                // The view may be gone by the time the scan ends.
                if (unbinder != null) {
                    showCounts(apps);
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

    private void showCounts(List<AppItem> apps) {
        // Level 0 and any other value fall in none of these counters, but they still count toward
        // apps.size() in the percentage.
        int high = 0;
        int medium = 0;
        int low = 0;
        for (AppItem app : apps) {
            if (app.getRiskLevel() == 3) {
                high++;
            } else if (app.getRiskLevel() == 2) {
                medium++;
            } else if (app.getRiskLevel() == 1) {
                low++;
            }
        }
        highRiskButtonText.setText(getString(R.string.privacy_high_risk_count, high));
        mediumRiskButtonText.setText(getString(R.string.privacy_medium_risk_count, medium));
        lowRiskButtonText.setText(getString(R.string.privacy_low_risk_count, low));
        // Percentage of apps at levels 1 to 3: 2 high, 1 medium and 2 low out of 10 apps gives 100
        // * 5 / 10 = 50. The float factor comes first so the division is not truncated, and an
        // empty list gives 0 instead of dividing by zero.
        diagram.setProgress(apps.isEmpty() ? 0 : 100f * (high + medium + low) / apps.size());
    }

    /**
     * The level passed here is the one the list screen filters on; ALL_APPS lists every level.
     */
    private void openList(int risk) {
        AppController.getInstance().navigateWithAnimation(PrivacyListFragmentImpl.newInstance(risk));
    }

    @Override
    public void goToAllApps(View view) {
        openList(PrivacyListFragmentImpl.ALL_APPS);
    }

    @Override
    public void goToHighRisk(View view) {
        openList(3);
    }

    @Override
    public void goToMediumRisk(View view) {
        openList(2);
    }

    @Override
    public void goToLowRisk(View view) {
        openList(1);
    }

    @Override
    public void goToSafeApps(View view) {
        openList(0);
    }
}
