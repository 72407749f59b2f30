/*
 * Runs the startup screen: it locks the drawer, hides the toolbar and starts three stages, which
 * are the license state load through InitializePresenter, installation registration through a
 * delayed RegistrationTask, and VPN preparation. Each stage reports success by calling
 * openMainWhenReady, which counts down a shared latch of 3. The call that brings the count to zero
 * replaces this screen with MainFragment on the UI thread and unlocks the drawer. A registration
 * error shows a message and asks AppController to retry after two seconds. A VPN setup failure
 * shows a message and does not count down.
 */
package idx.privacy.initialize;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import idx.privacy.ActivationCodeActivity;
import idx.privacy.AppController;
import idx.privacy.AppFlags;
import idx.privacy.BaseFragment;
import idx.privacy.MainActivity;
import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.main.MainFragment;
import idx.privacy.model.ActivationState;
import idx.privacy.realtime.AppInstalledService;
import idx.privacy.scan.LicenseManager;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.scan.VpnController;
import idx.privacy.scan.VpnManager;
import idx.privacy.utilities.AppUtils;

import java.util.concurrent.CountDownLatch;

public class InitializeFragment extends BaseFragment implements InitializeView {

  static final String TAG = InitializeFragment.class.getSimpleName();

  @BindView(R.id.progressBar)
  ProgressBar progress;

  @BindView(R.id.message)
  TextView message;

  private Unbinder unbinder;

  private InitializePresenter presenter;
  /**
   * Counts the startup stages still outstanding; it is created only on a fresh start in
   * onCreateView, and each stage's success path counts it down once.
   */
  private CountDownLatch readyLatch;
  /**
   * Set once MainFragment has been shown; because it is static, the value outlives this fragment
   * instance.
   */
  public static boolean mainShown = false;

  /**
   * If all startup stages are complete, start the main app.
   */
  private void openMainWhenReady() {
    // The latch is used as a counter, not for waiting: countDown never blocks, and the screen
    // switch is posted to the UI thread because it touches views and fragments.
    readyLatch.countDown();
    if (readyLatch.getCount() == 0) {
      AppUtils.postToUi(new Runnable() {
        @Override
        public void run() {
          // The fragment may have been detached by the time the post runs, in which case nothing
          // happens.
          if (getActivity()!=null && isAdded()) {

            ((MainActivity)getActivity()).showToolbar();

            // When deepLink is non-zero nothing is replaced, the drawer stays locked and mainShown
            // stays false.
            if (MainActivity.deepLink == 0) {
              MainFragment mainFragment = MainFragment.newInstance();
              Bundle args = new Bundle();
              args.putInt("tag", 0);
              mainFragment.setArguments(args);

              ((MainActivity) getActivity()).getNavigator().replaceFragment(mainFragment,
                  "MainFragment", true, 0, 0);
              // 0 unlocks the drawer
              ((MainActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
              mainShown = true;
            }
          }
        }
      });
    }
  }

  private void startPresenter() {
    presenter.start();

  }


  public static InitializeFragment newInstance() {
    return new InitializeFragment();
  }

  /**
   * Order: update alarms are scheduled, the license load starts, registration is queued for two
   * seconds later and VPN preparation starts; the success callbacks then count down in whatever
   * order they finish.
   */
  private void startRegistration() {
    applyAutomaticUpdateSetting();
    startPresenter();
    scheduleRegistration(new InitializeCallback(){

      @Override
      public void onReady() {
        openMainWhenReady();
      }

      @Override
      public void onError() {
        // An error does not count down the latch; AppController.retry runs after 2000 ms instead,
        // and is skipped if the fragment is no longer added.
        if (progress!=null)
          progress.setVisibility(View.INVISIBLE);
        if (message!=null)
          message.setText(R.string.unable_to_register_installation);
        PSApplication.getMainHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isAdded()) {
              AppController.getInstance().retry();
            }
          }
        }, 2000);
      }
    });
    initializeApp();
  }

  private void scheduleRegistration(InitializeCallback callback) {
    // The task runs on the UI looper after a 2000 ms delay rather than immediately.
    AppUtils.uiLooper.postDelayed(new RegistrationTask(this, callback), 2000);
  }

  private void applyAutomaticUpdateSetting() {
    SharedPreferences settings = PSApplication.getContext().getSharedPreferences(
        "state_shared_preferences",
        Context.MODE_PRIVATE);
    // Falls back to 4 when the setting was never stored.
    int automatic_update = settings.getInt(
        "automatic_update", 4);
    ProtectionPresenter.getInstance().scheduleUpdateAlarms(automatic_update);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_initialize, container, false);

    unbinder = ButterKnife.bind(this, view);

    presenter = new InitializePresenter(this, new LicenseManager(getActivity()));

    // Only a fresh creation starts the stages; when restoring from saved state no latch is created
    // and startup is not rerun.
    if (savedInstanceState==null) {
      readyLatch = new CountDownLatch(3);
      if (getActivity() != null && isAdded()) {
        ((MainActivity) getActivity()).hideToolbar();
      }
      // 1 locks the drawer closed
      ((MainActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      startRegistration();

    }

    return view;
  }

  @Override
  public void onDestroyView() {
    // Clears the bound views so later callbacks see null, which is why progress and message are
    // null-checked elsewhere.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Both are called by InitializePresenter on every start but do nothing here; only
   * onActivationStateChanged acts on the result.
   */
  @Override public void onInitFailed() {
  }

  @Override public void onInitReady() {
  }

  public void initializeApp() {
    // Nothing is prepared while detached, since prepareVpn needs the activity.
    if (getActivity()==null) return;

    if (progress!=null)
      progress.setVisibility(View.VISIBLE);
    if (message!=null)
      message.setText(R.string.initializing_please_wait);

    // Note that onReady counts as a completed stage, while onSetupFailed shows the setup-failed
    // message and stops.
    VpnManager.getInstance().prepareVpn(getActivity(), new VpnController.DialogCallback() {
      @Override public void onSetupFailed() {
        if (progress!=null)
          progress.setVisibility(View.INVISIBLE);
        if (message!=null)
          message.setText(R.string.setup_failed_check_internet);
      }

      @Override public void onReady() {
        openMainWhenReady();
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivationStateChanged(ActivationState state) {
    String msg = "activeOptionCalculated: " + state.getRemaining() + " " + state.getDuration();
    if (getActivity()!=null && isAdded()) {
      ((MainActivity) getActivity()).refreshNavigationDrawer();
    }
    // A state of OPTION_NONE stops AppInstalledService.
    if (state.getRemaining() == ActivationState.OPTION_NONE) {
      Intent svcIntent = new Intent(getActivity(), AppInstalledService.class);
      getActivity().stopService(svcIntent);
    }
    // None, unset and trial states all open ActivationCodeActivity; the latch is still counted
    // down afterwards.
    if (state.getRemaining() == ActivationState.OPTION_NONE ||
        state.getRemaining() == ActivationState.OPTION_UNSET ||
        state.getRemaining() == ActivationState.OPTION_TRIAL) {
      Intent intent = new Intent(getActivity(), ActivationCodeActivity.class);
      getActivity().startActivity(intent);
    }
    // AppFlags.adsEnabled decides whether the ad view is shown and loaded or hidden, and the
    // outcome is mirrored into the static MainActivity.adsEnabled.
    if (AppFlags.adsEnabled) {
      if (getActivity() != null && getActivity() instanceof MainActivity) {
        MainActivity mActivity = (MainActivity) getActivity();
        mActivity.getAdView().setVisibility(View.VISIBLE);
        mActivity.getAdView().loadAd(mActivity.buildAdRequest());
        MainActivity.adsEnabled = true;
      }
    } else {
      if (getActivity() != null && getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).getAdView().setVisibility(View.GONE);
        MainActivity.adsEnabled = false;
      }
    }
    // Counts as the license stage, whatever state arrived.
    openMainWhenReady();

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

  }

  /**
   * Reports the registration stage's outcome: onReady counts down the latch, and onError shows a
   * message and schedules a retry.
   */
  interface InitializeCallback {
    void onReady();
    void onError();
  }
}
