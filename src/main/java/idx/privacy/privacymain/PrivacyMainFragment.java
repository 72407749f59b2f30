package idx.privacy.privacymain;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.views.CircularProgressBar;

/**
 * Nine views are bound and five click handlers wired; the three risk buttons are FrameLayouts
 * whose labels are separate TextViews.
 */
public abstract class PrivacyMainFragment extends BaseFragment {
    @BindView
    CircularProgressBar diagram;
    @BindView
    FrameLayout highRiskButton;
    @BindView
    FrameLayout mediumRiskButton;
    @BindView
    FrameLayout lowRiskButton;
    @BindView
    TextView highRiskButtonText;
    @BindView
    TextView mediumRiskButtonText;
    @BindView
    TextView lowRiskButtonText;
    @BindView
    TextView safeAppsButton;
    @BindView
    TextView allAppsButton;

    /**
     * Every handler is abstract, so a concrete subclass must implement all five or it will not
     * compile.
     */
    @OnClick
    public abstract void goToAllApps(View view);

    @OnClick
    public abstract void goToHighRisk(View view);

    @OnClick
    public abstract void goToMediumRisk(View view);

    @OnClick
    public abstract void goToLowRisk(View view);

    @OnClick
    public abstract void goToSafeApps(View view);
}
