/*
 * Shows the app-update screen: the installed app version, whether it matches the published
 * version, and a button that leads to an update. On resume it asks UpdatePresenter for any version
 * or definition data it still lacks. The presenter answers through the UpdateView callbacks, and
 * each callback stores its value and redraws the text. Because the instance is retained across
 * configuration changes, values already loaded are kept and not fetched again. Pressing the button
 * plays a short colour animation and only then compares the two versions.
 */
package idx.privacy.update;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import idx.privacy.BaseFragment;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.scan.ProtectionPresenter;

import java.util.Date;

public class UpdateFragment extends BaseFragment implements UpdateView {

    /**
     * All four loaded values start null; null means not yet loaded, and onResume requests exactly
     * the ones still null.
     */
    private String definitionVersion;
    private Date definitionDate;
    private String installedVersion;
    private String publishedVersion;
    private UpdatePresenter presenter;

    @BindView(R.id.text_first_line_2)
    TextView currentAppVersion;

    @BindView(R.id.text_second_line_2)
    TextView appUpdateStatus;

    @BindView(R.id.button_update_app)
    TextView appUpdateButton;

    @BindView(R.id.progress_bar_2)
    ProgressBar progress;


    /**
     * Turns definitionDate into an age text: whole elapsed days with the day suffix, today when
     * less than a day has passed, or the unknown text when no date is loaded. Integer division
     * drops the remainder, so 36 hours, which is 129600000 ms, gives 1 day. A date in the future
     * gives a negative count and so also shows today.
     */
    private String describeUpdateAge() {
        Date now = new Date();
        String duration = getString(R.string.update_unknown);
        if (definitionDate != null) {
            long dateDiff = now.getTime() - definitionDate.getTime();
            long dayDiff = dateDiff / 1000 / 60 / 60 / 24;
            if (dayDiff > 0) {
                duration = dayDiff + getString(R.string.days_suffix);
            } else {
                duration = getString(R.string.today);
            }
        }
        return duration;
    }


    /**
     * Rebuilds the version line and, when both versions are known, the status line. It runs on
     * resume and after each value is loaded, so it must cope with any of the values still being
     * null.
     */
    private void refreshVersionText() {
        try {
            // An empty string stands in for a missing installed version so concatenation and indexOf
            // still work.
            String installed = installedVersion == null ? "" : installedVersion;

            // definition details are looked up but not shown
            getString(R.string.definition_version);
            getString(R.string.definition_last_update);
            describeUpdateAge();
            String firstLine = getString(R.string.shield_version_text) + installed;
            Spannable spannable = new SpannableString(firstLine);
            // Colours from where the installed text starts to the end; with an empty installed indexOf
            // finds index 0, so the whole line gets the colour.
            spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorAppSecondText)), firstLine.indexOf(installed), firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentAppVersion.setText(spannable);
            // While either version is unknown the status view is left as it was, so it never shows
            // a guess.
            if (publishedVersion != null && installedVersion != null) {
                if (publishedVersion.equals(installedVersion)) {
                    appUpdateStatus.setText(R.string.update_status_installed);
                } else {
                    appUpdateStatus.setText(R.string.update_status_not_installed);
                }
            }
        } catch (Exception e) {
            // Failures are printed rather than thrown, so a callback that arrives when the
            // fragment can no longer reach its activity or resources does not crash the app.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update, container, false);
        ButterKnife.bind(this, root);
        // A new presenter is made for each new view and takes the shared ProtectionPresenter
        // instance as its update service.
        presenter = new UpdatePresenter(ProtectionPresenter.getInstance(), this);
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(2);
        // Definitions are reloaded if either part is missing, because both arrive together in one
        // callback.
        if (definitionDate == null || definitionVersion == null) {
            presenter.loadDefinitions();
        }
        if (installedVersion == null) {
            presenter.loadInstalledVersion();
        }
        if (publishedVersion == null) {
            presenter.loadPublishedVersion();
        }
        // Resets the button to its resting green, which undoes the colour the click animation
        // leaves behind.
        appUpdateButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGreenButton));
        // Draws whatever is already known at once; values still loading redraw the text again
        // through their callbacks.
        refreshVersionText();
    }

    @Override
    public void onDefinitionLoaded(String version, Date date) {
        definitionVersion = version;
        definitionDate = date;
        refreshVersionText();
    }

    @Override
    public void hideProgress(int position) {
        // The position number is ignored, so any hide call hides the single bar, even while other
        // loads are still pending.
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPublishedVersionLoaded(String version) {
        publishedVersion = version;
        refreshVersionText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Don't recreate fragment onConfigurationChange
        setRetainInstance(true);
    }


    @OnClick(R.id.button_update_app)
    public void updateApp(View button) {
        // Animates the button background from its green to the animation colour over 300 ms.
        // ArgbEvaluator blends each colour channel, so the ints are interpolated as colours rather
        // than as plain numbers.
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(ContextCompat.getColor(getActivity(), R.color.colorGreenButton), ContextCompat.getColor(getActivity(), R.color.colorGreenButtonAnimation));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Skips frames while the button field is null, so the animation still runs to its
                // end without a bound view.
                if (appUpdateButton != null) {
                    appUpdateButton.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            }
        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The decision waits for the animation to finish; if either version is still
                // unknown, the click does nothing visible beyond the animation.
                if (installedVersion != null && publishedVersion != null) {
                    if (installedVersion.equals(publishedVersion)) {
                        Toast.makeText(getActivity(), R.string.latest_version_already_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        // The versions differ, so the presenter opens the store page.
                        presenter.startUpdate();
                    }
                }
            }
        });
        colorAnimation.setDuration(300);
        colorAnimation.start();
    }


    @Override
    public void showProgress(int position) {
        progress.setVisibility(View.VISIBLE);
    }


    @Override
    public void onInstalledVersionLoaded(String version) {
        installedVersion = version;
        refreshVersionText();
    }
}
