/*
 * Declares the main privacy screen's views for ButterKnife: a CircularProgressBar diagram, three
 * risk buttons with their own text labels, and safe-apps and all-apps buttons. Each of the five
 * buttons has an abstract click handler that a subclass supplies. The risk buttons are
 * FrameLayouts, and their labels are bound as separate TextViews.
 */
package idx.privacy.privacymain;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.R;
import idx.privacy.views.CircularProgressBar;

public abstract class PrivacyMainFragment extends BaseFragment {
    @BindView(R.id.custom_diagram)
    CircularProgressBar diagram;
    @BindView(R.id.high_risk_button)
    FrameLayout highRiskButton;
    @BindView(R.id.medium_risk_button)
    FrameLayout mediumRiskButton;
    @BindView(R.id.low_risk_button)
    FrameLayout lowRiskButton;
    /**
     * The text inside each risk button is bound on its own, apart from the FrameLayout that takes
     * the click.
     */
    @BindView(R.id.high_risk_button_text)
    TextView highRiskButtonText;
    @BindView(R.id.medium_risk_button_text)
    TextView mediumRiskButtonText;
    @BindView(R.id.low_risk_button_text)
    TextView lowRiskButtonText;
    @BindView(R.id.safe_apps_button)
    TextView safeAppsButton;
    @BindView(R.id.all_apps_button)
    TextView allAppsButton;

    @OnClick(R.id.all_apps_button)
    public abstract void goToAllApps(View view);

    @OnClick(R.id.high_risk_button)
    public abstract void goToHighRisk(View view);

    @OnClick(R.id.medium_risk_button)
    public abstract void goToMediumRisk(View view);

    @OnClick(R.id.low_risk_button)
    public abstract void goToLowRisk(View view);

    @OnClick(R.id.safe_apps_button)
    public abstract void goToSafeApps(View view);
}
