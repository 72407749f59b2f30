/*
 * Home screen offering an anti-tracking browser button and a VPN button, with a progress bar tied
 * to the VPN state. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView. Clicks and state loading go through a MainPresenter created at the same moment.
 * On view creation, unless the "issued_warning" preference is set, the stored activation state
 * decides whether to record a trial start or show a trial banner. Each onResume re-checks whether
 * the browser is installed, relabels its button and refreshes the VPN state.
 */
package idx.privacy.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import idx.privacy.AppFlags;
import idx.privacy.BaseFragment;
import idx.privacy.MainActivity;
import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.model.ActivationState;

public class MainFragment extends BaseFragment implements MainView {

    //Butterknife views
    public Unbinder unbinder;
    @BindView(R.id.home_browser_button)
    LinearLayout browserButton;
    @BindView(R.id.main_progress_bar)
    ProgressBar progress;
    @BindView(R.id.home_browser_button_text)
    TextView browserButtonText;
    //Presenter
    private MainPresenter presenter;
    private Intent browserIntent;

    /**
     * A missing key reads as true, so a fresh install counts as the first time in until
     * checkFirstLaunch writes false.
     */
    private boolean isFirstTimeIn() {
        return PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("first_time_in", true);
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, v);
        this.presenter = new MainPresenter(this);
        // This is the same preference file that isFirstTimeIn and checkFirstLaunch use.
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("issued_warning", false))
            checkFirstLaunch();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The branches are exclusive and tested in order. On a first launch with OPTION_TRIAL and
     * duration 7, it stores first_time_in as false and trial_start as now. A later launch with
     * OPTION_TRIAL falls to the second branch and shows a banner for that duration. OPTION_NONE
     * shows the banner with -1. Any other value does nothing.
     */
    private void checkFirstLaunch() {
        ActivationState state = PSApplication.loadActivationState();


        if (isFirstTimeIn() && state.getRemaining() == ActivationState.OPTION_TRIAL && state.getDuration() == 7) {


            SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_time_in", false);
            editor.putLong("trial_start", System.currentTimeMillis());
            // commit writes synchronously, so isFirstTimeIn already sees false on its next call.
            editor.commit();
            PSApplication.setTrialExpiredAlarm(false);
        } else if (state.getRemaining() == ActivationState.OPTION_TRIAL) {
            PSApplication.setTrialExpiredAlarm(false);
            navigateToTab(state.getDuration());

        } else if (state.getRemaining() == ActivationState.OPTION_SUBSCRIBED) {
            PSApplication.setTrialExpiredAlarm(false);


        } else if (state.getRemaining() == ActivationState.OPTION_CODE) {
            PSApplication.setTrialExpiredAlarm(false);

        } else if (state.getRemaining() == ActivationState.OPTION_NONE) {
            navigateToTab(-1);
            boolean forced = AppFlags.adsEnabled;
            PSApplication.setTrialExpiredAlarm(false);
        }
    }

    private void navigateToTab(int days) {
        // The cast fails if the host is not a MainActivity, and getActivity returns null once the
        // fragment is detached. Either exception is printed and skipped, so a banner failure never
        // stops view creation.
        try {
            ((MainActivity) getActivity()).showTrialBanner(days);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Launch Activity for Anti tracking Browser
        browserIntent = getContext().getPackageManager().getLaunchIntentForPackage("idx.privacy.idx.browser");
        if (browserIntent != null)
            browserButtonText.setText(R.string.open_anti_tracking_browser);
        else
            browserButtonText.setText(R.string.install_anti_tracking_browser);
        ((MainActivity) getActivity()).setNavigationSelectedItem(0);
        this.presenter.loadState();
    }

    @Override
    public void showProgress() {
        // unbind nulls progress, and a presenter callback can fire after the view is destroyed, so
        // each access checks for null.
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progress != null)
            progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setActionsEnabled(boolean isRunning) {
    }


    @OnClick(R.id.home_browser_button)
    public void browserButtonPressed() {
        presenter.openBrowser(browserIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @OnClick(R.id.home_vpn_button)
    public void vpnButtonPressed() {
        presenter.openVpn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Keep
    private void setCurrent(int i) {

    }

}
