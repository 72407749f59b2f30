/*
 * Keeps one shared navigator for the main activity. It records pushed fragments in fragmentStack
 * and mirrors each push or pop as a fragment transaction in the activity's content frame.
 * replaceFragment pushes, popFragments drops entries by showing the one below them again, and
 * handleBack chooses between popping and finishing the activity. Activities are held through weak
 * references set by setMainActivity and setActivationActivity, and navigation calls do nothing
 * until the main one is set and still reachable. After a push, an interstitial ad may be loaded
 * and shown when it arrives, as long as fewer than two have been shown.
 */
package idx.privacy;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import idx.privacy.initialize.InitializeFragment;
import idx.privacy.main.MainFragment;
import idx.privacy.utilities.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class AppController {

    /**
     * Simple class names of fragments whose arrival on top of the stack does not start an
     * interstitial load in replaceFragment.
     */
    public static HashSet<String> ignoredFragments = new HashSet<>(
            Arrays.asList(
                    InitializeFragment.class.getSimpleName(),
                    MainFragment.class.getSimpleName()
            )
    );

    private static AppController instance;
    private WeakReference<MainActivity> mainActivityRef;
    private WeakReference<ActivationCodeActivity> activationActivityRef;
    /**
     * handleBack does nothing while this counter is above zero.
     */
    private AtomicInteger busyCount = new AtomicInteger();

    private InterstitialAd interstitialAd;
    /**
     * Index 0 is the bottom entry and the last index is the fragment currently shown;
     * popFragments, handleBack and the ad check all rely on this order.
     */
    public ArrayList<BaseFragment> fragmentStack = new ArrayList<>();
    /**
     * Raised each time an interstitial is shown; replaceFragment stops loading ads once it reaches
     * 2.
     */
    private int adShownCount = 0;

    private AppController() {
    }

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Called from the ad listener once loading has finished, so interstitialAd is already set;
     * each shown ad counts toward the limit of two.
     */
    private void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            adShownCount++;
        }
    }

    /**
     * Keeps only the bottom and top entries of fragmentStack and runs no fragment transaction. For
     * [A, B, C, D, E] the loop removes index 1 three times, leaving [A, E]; if A and E share a
     * class, A is dropped as well, leaving [E].
     */
    public void trimStack() {
        int i = fragmentStack.size();
        while (i-- > 2) {
            fragmentStack.remove(1);
        }
        if (fragmentStack.size() == 2 && fragmentStack.get(0).getClass().equals(fragmentStack.get(1).getClass())) {
            fragmentStack.remove(0);
        }
    }

    public void popBackStack() {
        popFragments(1);
    }

    /**
     * Shows the entry nr places below the top, then removes the top nr entries; nr must be smaller
     * than the stack size or the index lookup throws. For a stack of 4 and nr 1, the fragment at
     * index 2 is shown and the stack shrinks to 3 with that fragment on top.
     */
    public void popFragments(int nr) {

        if (mainActivityRef != null && mainActivityRef.get() != null) {

            if (mainActivityRef.get().getCurrentFocus() != null) {
                AppUtils.hideKeyboard(mainActivityRef.get().getCurrentFocus());
            }

            BaseFragment lastFragment = fragmentStack.get(fragmentStack.size() - nr - 1);
            FragmentTransaction fragmentTransaction = mainActivityRef.get().getSupportFragmentManager().beginTransaction();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_in_half_translate, R.anim.fragment_pop_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_in_full_translate, R.anim.fragment_pop_out);
            }

            // Reuses the stored fragment instance with its own tag, and adds no back-stack entry
            // for a pop.
            fragmentTransaction.replace(mainActivityRef.get().getContentFrame().getId(), lastFragment, lastFragment.getTag());
            fragmentTransaction.commit();

            // The stack is shortened only here, after the lookup above has used its old size.
            for (int i = 0; i < nr; i++) {
                fragmentStack.remove(fragmentStack.size() - 1);
            }

        }
    }


    /**
     * activationActivityRef starts as null, so setActivationActivity must have run first; the
     * result is null once that activity has been collected.
     */
    public ActivationCodeActivity getActivationActivity() {
        return activationActivityRef.get();
    }

    public MainActivity getMainActivity() {
        return mainActivityRef.get();
    }

    /**
     * With one entry left, the stack is emptied and the activity finished. With more entries, one
     * is popped. An empty stack, a missing activity or a busy count leaves everything unchanged.
     */
    public void handleBack() {

        if (mainActivityRef != null && mainActivityRef.get() != null && busyCount.intValue() == 0) {

            if (fragmentStack.size() == 1) {
                fragmentStack.clear();
                mainActivityRef.get().finish();
            } else {
                if (!fragmentStack.isEmpty()) {
                    popBackStack();
                }
            }
        }
    }

    /**
     * Pushes with no tag and no custom animation.
     */
    public void navigateTo(BaseFragment fragment) {
        replaceFragment(fragment, null, false, 0, 0);
    }

    /**
     * Pushes fragment onto both the fragment manager's back stack and fragmentStack, first
     * dropping the current top when replaceTop is set. enterAnim and exitAnim are only tested for
     * being positive; the animations actually applied are chosen by SDK level.
     */
    public void replaceFragment(BaseFragment fragment, String tag, boolean replaceTop, int enterAnim, int exitAnim) {

        if (mainActivityRef != null && mainActivityRef.get() != null) {

            if (mainActivityRef.get().getCurrentFocus() != null) {
                AppUtils.hideKeyboard(mainActivityRef.get().getCurrentFocus());
            }

            BaseFragment lastFragment = null;

            if (!fragmentStack.isEmpty()) {
                lastFragment = fragmentStack.get(fragmentStack.size() - 1);
            }

            FragmentTransaction fragmentTransaction = mainActivityRef.get().getSupportFragmentManager().beginTransaction();

            // With replaceTop true, the current top entry is replaced in fragmentStack instead
            // of being kept under the new one.
            if (replaceTop && lastFragment != null) {
                fragmentStack.remove(fragmentStack.size() - 1);
            }

            if (enterAnim > 0 && exitAnim > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_half_translate);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_full_translate);
                }
            }

            fragmentTransaction.replace(mainActivityRef.get().getContentFrame().getId(), fragment, tag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            // The new fragment is added last, so the ad check below reads it as the top entry.
            fragmentStack.add(fragment);

            // A fresh InterstitialAd is built for every eligible push, and its listener shows the
            // ad as soon as it loads.
            if (AppFlags.adsEnabled && adShownCount < 2) {

                if (AppFlags.adsEnabled) {
                    if (!ignoredFragments.contains(fragmentStack.get(fragmentStack.size() - 1).getClass().getSimpleName())) {

                        interstitialAd = new InterstitialAd(mainActivityRef.get());
                        interstitialAd.setAdUnitId(mainActivityRef.get().getString(R.string.interstitial_full_screen));
                        interstitialAd.loadAd(mainActivityRef.get().buildAdRequest());

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                showAdIfLoaded();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Passes positive animation ids so that replaceFragment applies its slide animations.
     */
    public void navigateWithAnimation(BaseFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            replaceFragment(fragment, null, false, R.anim.fragment_in, R.anim.fragment_out_half_translate);
        } else {
            replaceFragment(fragment, null, false, R.anim.fragment_in, R.anim.fragment_out_full_translate);
        }
    }

    /**
     * Closes the activation screen and, if an InitializeFragment is on top, lets it continue
     * starting the app. Nothing happens when no activation activity is reachable.
     */
    public void finishActivation() {
        if (getActivationActivity() != null) {
            getActivationActivity().finish();
            if (!fragmentStack.isEmpty()) {
                Fragment f = fragmentStack.get(fragmentStack.size() - 1);
                if (f instanceof InitializeFragment) {
                    ((InitializeFragment) f).initializeApp();
                }
            }
        }
    }

    /**
     * Starts initialization again with a fresh InitializeFragment in place of the one on top.
     */
    public void retry() {
        // Passing replaceTop drops the old InitializeFragment from fragmentStack, so the stack
        // keeps its size.
        if (!fragmentStack.isEmpty() && fragmentStack.get(fragmentStack.size() - 1) instanceof InitializeFragment) {
            replaceFragment(InitializeFragment.newInstance(), "InitializeFragment", true, 0, 0);
        }
    }

    public void setActivationActivity(ActivationCodeActivity activity) {
        activationActivityRef = new WeakReference<ActivationCodeActivity>(activity);
    }

    /**
     * Held weakly so the controller does not keep a destroyed activity in memory; every navigation
     * method checks that it is still reachable.
     */
    public void setMainActivity(MainActivity activity) {
        mainActivityRef = new WeakReference<MainActivity>(activity);
    }
}
