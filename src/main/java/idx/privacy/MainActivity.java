/*
 * Runs the app's main screen: a navigation drawer, toolbar, ad banner and trial banner around a
 * content frame whose fragments are switched by the shared AppController navigator. On a fresh
 * start it sets up in-app billing. When setup succeeds, it registers a receiver for purchase
 * updates and queries inventory, and the inventory result sets the static subscription fields
 * before showing the initialize fragment. Purchases started from the subscription dialogs return
 * through onActivityResult to the billing helper and then to the purchase listener, which records
 * the subscription and hides ads. The "state_shared_preferences" file also holds the trial-warning
 * flag and the top fragment name saved in onDestroy, which onCreate reads back.
 */
package idx.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import idx.privacy.model.ActivationState;
import idx.privacy.dialog.ActivationCodeDialog;
import idx.privacy.dialog.AboutDialog;
import idx.privacy.dialog.SubscriptionDialog;
import idx.privacy.inappbilling.IabHelper;
import idx.privacy.inappbilling.IabResult;
import idx.privacy.inappbilling.Inventory;
import idx.privacy.inappbilling.Purchase;
import idx.privacy.inappbilling.PurchaseReceiver;
import idx.privacy.initialize.InitializeFragment;
import idx.privacy.main.MainFragment;
import idx.privacy.menu.MenuItemData;
import idx.privacy.menu.MenuItemsBuilder;
import idx.privacy.menu.NavigationDrawerAdapter;
import idx.privacy.menu.NavigationItem;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.utilities.FeatureFlags;
import idx.privacy.utilities.SwipeDetector;

import java.lang.ref.WeakReference;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.fabric.sdk.android.Fabric;

/**
 * Implements the billing callback so the PurchaseReceiver can call onBroadcastReceived on this
 * activity whenever purchases change.
 */
public class MainActivity extends AppCompatActivity implements PurchaseReceiver.BillingCallback {
    /**
     * ButterKnife fills these views in onCreate, so they are null before bind runs; unbind in
     * onDestroy releases them.
     */
    @BindView(R.id.drawer_layout)    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.lst_menu_items)
    ListView navigationViewList;
    @BindView(R.id.toolbar)  Toolbar toolbar;
    @BindView(R.id.contentFrame)
    FrameLayout contentFrame;

    @BindView(R.id.upgrade_button)
    TextView upgradeButton;

    @BindView(R.id.close_trial_dialog)
    ImageView closeTrialDialog;

    @BindView(R.id.trial_view)
    LinearLayout trialView;

    @BindView(R.id.trial_view_message)
    TextView trialViewMessage;

    @BindView(R.id.days_remaining_view)
    TextView remainingDaysView;

    /**
     * Static state read by other classes: deepLink holds the "deeplink" extra of the latest intent
     * (0 when absent), isForeground is true from onResume until onPause, and adsEnabled decides in
     * onCreate whether the banner loads.
     */
    public static  int deepLink;
    public static  boolean isForeground;
    public static  boolean adsEnabled;
    private final String logTag = MainActivity.class.getSimpleName();
    /**
     * Weak reference to the AppController singleton. Navigation calls dereference it with get()
     * without a null check, so onCreate must set it before any of them run.
     */
    private static WeakReference<AppController> navigatorRef;

    /**
     * Permissions needed before the initialize fragment opens. With an empty array, hasPermissions
     * returns true and showInitialFragment navigates straight away.
     */
    String[] requiredPermissions = new String[]{};
    /**
     * Drawer position restored from saved state in onCreate; 0 on a fresh start.
     */
    private int selectedMenuItem = 0;

    String publicKey = "";

    /**
     * Static billing state. billingHelper exists from setupBilling until onDestroy disposes it,
     * and the inventory and purchase listeners rewrite the other fields. The initial
     * "no_subscription" matches neither product id, so purchaseSubscription lets either plan
     * launch.
     */
    public static IabHelper billingHelper;
    public static String activeSubscription = "no_subscription";
    public static boolean autoRenewing;
    public static boolean hasSubscription;
    public static boolean billingFlag;

    private AdView adView;
    private NavigationDrawerAdapter navigationAdapter;

    //Field injection
    private Unbinder unbinder;

    //Handles events from the purchaseReceiver broadcast receiver
    PurchaseReceiver purchaseReceiver;

    /**
     * Plays the out animation, hides the banner and sets "issued_warning" to true; commit writes
     * the flag synchronously.
     */
    @OnClick(R.id.close_trial_dialog)
    public void closeTrialDialog(View view) {
        if (trialView != null) {
            android.view.animation.Animation animShow = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.dialog_out);
            trialView.clearAnimation();
            trialView.setAnimation(animShow);
            trialView.animate();
            trialView.setVisibility(View.GONE);

            SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
            editor.putBoolean("issued_warning", true);
            editor.commit();
        }
    }

    public void hideTrialView() {
        if (trialView != null) {
            trialView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the subscription dialog, whose two buttons map to the yearly and monthly product ids,
     * and hides the banner at once. Unlike the close button, it does not set "issued_warning".
     */
    @OnClick(R.id.upgrade_button)
    public void goToUpgrade(View view) {
        //show the subscription dialog
        SubscriptionDialog subscriptionDialog =  new SubscriptionDialog(this,
                new SubscriptionDialog.SubscriptionListener() {
                    @Override
                    public void onYearlyClick() {
                        //yearly
                        purchaseSubscription("yearly_subscription_new");
                    }

                    @Override
                    public void onMonthlyClick() {
                        //monthly
                        purchaseSubscription("monthly_subscription_new");
                    }
                });

        subscriptionDialog.show();

        if (trialView != null) {
            android.view.animation.Animation animShow = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.dialog_out);
            trialView.clearAnimation();
            trialView.setAnimation(animShow);
            trialView.animate();
            trialView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the banner with the in animation and attaches a swipe detector where only a downward
     * swipe dismisses it, the same way the close button does. trialView is used here without a
     * null check, so this must run after binding.
     */
    public void showTrialBanner(int daysRemaining) {

        trialView.setOnTouchListener(new SwipeDetector(this) {
            @Override
            public void onSwipeLeft() {
                // left
            }

            @Override
            public void onSwipeRight() {
                // right
            }

            @Override
            public void onSwipeUp() {
                // up
            }

            @Override
            public void onSwipeDown() {
                if (trialView != null) {
                    android.view.animation.Animation animShow = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.dialog_out);
                    trialView.clearAnimation();
                    trialView.setAnimation(animShow);
                    trialView.animate();
                    trialView.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("issued_warning", true);
                    editor.commit();
                }
            }
        });

        // change the UI if in trial period  or expired
        if (!PSApplication.isPremiumActive()) {
            // Non-premium users see the remaining days, or the expired text when daysRemaining is
            // -1. For example, 5 produces "(5" plus the days-remaining string and ")". Premium
            // users see only the remove-ads message.
            String daysRemainingText = "";
            if(daysRemaining!=-1){
                daysRemainingText ="("+daysRemaining + getString(R.string.days_of_trial_remaining) +")";
            }else{
                daysRemainingText ="("+getString(R.string.your_free_trial_has_expired) +")";
            }
            trialViewMessage.setText(R.string.get_the_full_version_now);
            remainingDaysView.setText(daysRemainingText);
            remainingDaysView.setVisibility(View.VISIBLE);
        } else {
                trialViewMessage.setText(R.string.remove_all_ads_with_the_premium_version);
                remainingDaysView.setVisibility(View.GONE);
        }
        android.view.animation.Animation animShow = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.dialog_in);
        trialView.setVisibility(View.VISIBLE);
        trialView.clearAnimation();
        trialView.setAnimation(animShow);
        trialView.animate();
    }

    /**
     * Handles drawer clicks. A disabled item does nothing, an enabled unselected item is
     * activated, and tapping the item that is already selected only closes the drawer.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get selected item
            NavigationItem selectedItem = navigationAdapter.getItem(position);

            MenuItemData data = selectedItem.getData();
            if(!data.disabled  && !selectedItem.isSelected()) {
                activateItem(data, position);
            } else if(!data.disabled && selectedItem.isSelected()){
                closeDrawerIfOpen();
            }
        }
    };

    /**
     * An item either opens a fragment or runs a handler. A fragment receives its menu tag as the
     * "tag" argument, and the highlight moves to this position before navigation. A handler's
     * boolean result decides whether the drawer closes, and the highlight is left unchanged.
     */
    private void activateItem(MenuItemData data, int position) {
        if (data.fragmentClass != null) {
            BaseFragment fragment = data.createFragment();
            Bundle args = new Bundle();
            args.putInt("tag", data.tag);
            fragment.setArguments(args);

            setNavigationSelectedItem(position);
            navigatorRef.get().navigateTo(fragment);
            closeNavigationDrawer();
        } else if (data.handler != null) {
            boolean didSomething = data.handler.handle(this);
            if (didSomething) {
                closeNavigationDrawer();
            }
        }
    }

    /**
     * Trims the navigator's fragment stack before closing the drawer, so each navigation from the
     * drawer also prunes history.
     */
    public void closeNavigationDrawer() {
        navigatorRef.get().trimStack();
        drawer.closeDrawer(navigationView);
    }

    /**
     * Builds a new adapter from freshly built items, so the old adapter's selected position is
     * lost unless setNavigationSelectedItem is called afterwards.
     */
    public void refreshNavigationDrawer() {
        navigationAdapter = new NavigationDrawerAdapter(PSApplication.getContext(), new MenuItemsBuilder(this).getItems());
        navigationViewList.setAdapter(navigationAdapter);
    }

    /**
     * The adapter must exist before clicks can reach the listener and before the restored
     * selection is applied to it.
     */
    private void initNavigationDrawer() {
        refreshNavigationDrawer();
        navigationViewList.setOnItemClickListener(menuItemClickListener);

        setNavigationSelectedItem(selectedMenuItem);
    }

    public void setNavigationSelectedItem(int position) {
        navigationAdapter.setSelectedPosition(position);
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23, for
     * a null context or array, and for an empty list, because no check runs in those cases.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each dialog opens only while its DialogFlags entry is false, so all three can stack on one
     * launch. An entered code is sent to the server along with the Android id, which is fetched
     * asynchronously. A failed fetch only shows a toast.
     */
    public void showStartupDialogs() {
        if (!DialogFlags.aboutDialogClosed) {
            new AboutDialog(this).show();
        }
        if (!DialogFlags.subscriptionDialogClosed) {
            new SubscriptionDialog(this, new SubscriptionDialog.SubscriptionListener() {
                @Override
                public void onYearlyClick() {
                    purchaseSubscription("yearly_subscription_new");
                }

                @Override
                public void onMonthlyClick() {
                    purchaseSubscription("monthly_subscription_new");
                }
            }).show();
        }
        if (!DialogFlags.activationCodeDialogClosed) {
            new ActivationCodeDialog(this, new ActivationCodeDialog.ActivationListener() {
                @Override
                public void onActivate(String code) {
                    PSApplication.fetchAndroidId(new PSApplication.AccountFetchCallback() {
                        @Override
                        public void onFailure() {
                            Toast.makeText(MainActivity.this, R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAndroidIdReceived(String token) {
                            new ApiClient(getApplicationContext()).registerCode(code, token);
                        }
                    });
                }
            }).show();
        }
    }

    //shows billing errors while the activity is in the foreground
    void showBillingError(String billingError) {
        // Billing errors are dropped while the activity is in the background, because onPause sets
        // isForeground to false.
        if (isForeground) {
            showAlert("Error: " + billingError);
        }
    }

    //show any alert to the user
    void showAlert(String message) {
        // The OK button has no listener, so it only dismisses the alert.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);

        bld.create().show();
    }

    /**
     * Handles the inventory result. It returns early if the helper was disposed while the query
     * ran. A renewing monthly purchase takes precedence over a yearly one for activeSubscription,
     * and if neither renews the field becomes empty. hasSubscription is separate: any owned
     * purchase of either plan that passes isPurchaseValid counts, so an owned plan that does not
     * renew yields hasSubscription true with autoRenewing false.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            String str = logTag;
            if (billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                showBillingError("Failed to query inventory: " + result);
                return;
            }
            Purchase monthlySubscription = inventory.getPurchase("monthly_subscription_new");
            Purchase annualSubscription = inventory.getPurchase("yearly_subscription_new");

            if (monthlySubscription != null && monthlySubscription.isAutoRenewing()) {
                activeSubscription = "monthly_subscription_new";
                autoRenewing = true;
            } else if (annualSubscription != null && annualSubscription.isAutoRenewing()) {
                activeSubscription = "yearly_subscription_new";
                autoRenewing = true;
            } else {
                activeSubscription = "";
                autoRenewing = false;
            }

            MainActivity.hasSubscription = (monthlySubscription != null && isPurchaseValid(monthlySubscription)) || (annualSubscription != null && isPurchaseValid(annualSubscription));
            String str2 = logTag;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("User ");
            stringBuilder.append(MainActivity.hasSubscription ? "HAS" : "DOES NOT HAVE");
            stringBuilder.append(" active subscription.");
            stringBuilder.toString();

            // Only the subscribed case is saved. Without a subscription, the stored activation
            // state is left as it was.
            if (MainActivity.hasSubscription) {
                ActivationState state = new ActivationState();
                state.setRemaining(ActivationState.OPTION_SUBSCRIBED);
                PSApplication.saveActivationState(state);
            }

            // Each successful query ends here, including queries triggered by purchase broadcasts,
            // so the permission check and navigation to the initialize fragment run again each
            // time.
            showInitialFragment();
            String str3 = logTag;
        }

    };

    public int activeCount = 0;

    /**
     * INVISIBLE keeps the toolbar's space in the layout. onNewIntent checks for VISIBLE, so a
     * hidden toolbar sends it down the initialize path.
     */
    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the purchase result. A failed or cancelled flow returns with no message, and a
     * purchase that fails isPurchaseValid shows an authentication error. For either subscription
     * id, it updates the static fields, stores OPTION_SUBSCRIBED as "current_active_option" and
     * turns ads off.
     */
    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        // Callback for when a purchase is finished
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            String str = logTag;
            String stringBuilder = "Purchase finished: " + result +
                                    ", purchase: " + purchase;
            stringBuilder.toString();
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                return;
            }
            if (!isPurchaseValid(purchase)) {
                showBillingError(getString(R.string.error_authentication));
                return;
            }
            String str2 = logTag;

            if (purchase.getSku().equals("monthly_subscription_new") || purchase.getSku().equals("yearly_subscription_new")) {
                String str3 = logTag;

                showAlert(getString(R.string.thank_you_for_subscription));

                hasSubscription = true;
                autoRenewing = purchase.isAutoRenewing();
                activeSubscription = purchase.getSku();

                // change  files shared preference to reflect this
                SharedPreferences pre = getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();

                // mark the user as subscribed
                editor.putInt("current_active_option", ActivationState.OPTION_SUBSCRIBED);

                // The drawer is rebuilt both before and after the commit. Only the rebuild after
                // commit runs with the new option already written, and neither rebuild restores
                // the selected position.
                initNavigationDrawer();
                editor.commit();
                refreshNavigationDrawer();

                //remove advertisements.
                AppFlags.adsEnabled = false;
                // The banner is only hidden here, not destroyed. onDestroy destroys it only if
                // isPremiumActive is false.
                if(adView!=null){
                    adView.setVisibility(View.GONE);
                }
            }
        }
    };

    //purchases are accepted without further verification
    boolean isPurchaseValid(Purchase purchase) {
        return true;
    }

    /**
     * Uses request code 10001, which billingHelper.handleActivityResult claims later. It does
     * nothing without a helper, shows a toast when a code activation is stored, and skips products
     * equal to activeSubscription. If another async operation is running, the exception is only
     * printed.
     */
    public void purchaseSubscription(String productId) {
        if (billingHelper == null) {
            return;
        }
        if (billingHelper.subscriptionsSupported()) {
            SharedPreferences pre = getSharedPreferences("state_shared_preferences",
                    Context.MODE_PRIVATE);
            int activation_state = pre.getInt("current_active_option",
                    ActivationState.OPTION_UNSET);

            if(activation_state == ActivationState.OPTION_CODE){
                Toast.makeText(this,R.string.code_already_activated,Toast.LENGTH_SHORT).show();
                return;
            }

            if (!productId.equals(activeSubscription)) {
                try {
                    billingHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showBillingError(getString(R.string.no_subscriptions));
        }
    }

    //Called by the purchase receiver when purchases are updated
    @Override
    public void onBroadcastReceived() {
        // Runs on each purchases-updated broadcast. It repeats the setup query, so the result goes
        // through inventoryListener and ends by showing the initial fragment again.
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showBillingError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Reports whether the drawer was open, so callers know the tap was used up by closing it.
     */
    public boolean closeDrawerIfOpen() {
        boolean drawerOpen = false;
        if (drawer != null && drawer.isDrawerOpen(navigationView)) {
            drawer.closeDrawer(navigationView);
            drawerOpen = true;
        }
        return drawerOpen;
    }

    /**
     * The billing helper sees the result first. Only results it does not claim are checked for
     * request code 1, whose returned URI is saved as "selected_document_tree"; a successful result
     * is expected to carry data. The permission request also uses code 1, but it returns through
     * onRequestPermissionsResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IabHelper iabHelper = billingHelper;
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                SharedPreferences pre = getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putString("selected_document_tree", intent.getData().toString());
                editor.commit(); // commit changes
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes every later view inflation go through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns null when the frame is empty or holds a fragment that is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        if (contentFrame != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            if (fragment != null && (fragment instanceof BaseFragment)) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Back first closes an open drawer. Otherwise the current fragment may consume it, and if it
     * does not, or no fragment is shown, the navigator handles it. The drawer is looked up by id
     * here rather than through the bound field.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
         if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        BaseFragment fragment = getCurrentFragment();
        if(fragment == null){
            navigatorRef.get().handleBack();
        }else if (!fragment.handleBackPressed()) {
            navigatorRef.get().handleBack();
        }
    }

    /**
     * Only the first result is checked. A missing or denied result finishes the activity, and a
     * granted one opens the initialize fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            navigatorRef.get().navigateTo(InitializeFragment.newInstance());
        }
    }

    /**
     * Order matters here. Views are bound before the toolbar and drawer are used, the saved
     * selection is read before the drawer is built, and the navigator is set before anything
     * navigates.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activeCount++;
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle("");

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            // The empty body replaces the toggle's own closed handling. Opening the drawer
            // refreshes the menu rows so they reflect current state.
            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (navigationAdapter != null) {
                    navigationAdapter.notifyDataSetChanged();
                }
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Restores the drawer position saved by onSaveInstanceState.
        if (bundle != null) {
            selectedMenuItem = bundle.getInt("selectedMenuItem");
        }

        deepLink = getIntent().getIntExtra("deeplink", 0);

        initNavigationDrawer();

        navigatorRef = new WeakReference<>(AppController.getInstance());
        navigatorRef.get().setMainActivity(this);

        showStartupDialogs();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);

        // These steps run only without saved state. The warning flag is reset so the trial banner
        // can be shown again, and billing setup starts.
        if (bundle == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("issued_warning", false);
            editor.commit();
            setupBilling();
        }

        // The banner starts hidden and loads only when the static adsEnabled flag is true.
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        if (adsEnabled) {
            //create and show the view
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(buildAdRequest());
        }

        // onDestroy writes "saved_top_fragment". The value "null" means no fragment was showing,
        // so the stack is cleared and the initial fragment opens now. The first-run default
        // "firstStart" does not match, so in that case the billing callbacks open it instead.
        String topFragment = sharedPreferences.getString("saved_top_fragment", "firstStart");
        if (topFragment.equalsIgnoreCase("null")) {
            navigatorRef.get().fragmentStack.clear();
            showInitialFragment();
        }
    }

    /**
     * Below API 23, permissions are granted at install, so it navigates directly. Otherwise it
     * requests missing permissions with request code 1, and onRequestPermissionsResult continues
     * the flow.
     */
    private void showInitialFragment() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasPermissions(this, requiredPermissions)) {
                ActivityCompat.requestPermissions(this, requiredPermissions, 1);
            } else {
                navigatorRef.get().navigateTo(InitializeFragment.newInstance());
            }
        } else {
            navigatorRef.get().navigateTo(InitializeFragment.newInstance());
        }
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public AppController getNavigator() {
        return navigatorRef.get();
    }

    /**
     * Saves the current fragment's simple class name, or "null", for the next onCreate. It then
     * unbinds views, detaches from the navigator, unregisters the receiver before disposing the
     * helper, and only prints dispose errors.
     */
    @Override
    protected void onDestroy() {
        if (adView != null && !PSApplication.isPremiumActive()) {
            adView.destroy();
        }

        SharedPreferences pre = getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (getCurrentFragment() != null) {
            editor.putString("saved_top_fragment", getCurrentFragment().getClass().getSimpleName());
        } else {
            editor.putString("saved_top_fragment", "null");
        }
        editor.commit();

        unbinder.unbind();

        navigatorRef.get().setMainActivity(null);

        if (purchaseReceiver != null) {
            //unregister this receiver
            unregisterReceiver(purchaseReceiver);
        }

        //release the billing helper
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
                billingHelper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * Setup runs asynchronously. If it fails, or the helper was disposed in the meantime, the
     * initial fragment is still shown so the app continues without billing. On success it listens
     * for the purchases-updated action and starts the first inventory query, whose listener then
     * shows the initial fragment.
     */
    private void setupBilling() {
        publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        billingHelper = new IabHelper(this, publicKey);

        billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {

            @Override
            public void onSetupFinished(IabResult result) {
                String str = logTag;
                if (!result.isSuccess()) {
                    showBillingError("Problem setting up in-app billing: " + result);
                    showInitialFragment();
                    return;
                }

                if (billingHelper == null) {
                    showInitialFragment();
                    return;
                }

                //create a purchaseReceiver
                purchaseReceiver = new PurchaseReceiver(MainActivity.this);
                //filter out the given action
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                //register the receiver
                registerReceiver(purchaseReceiver,intentFilter);

                String str2 = logTag;

                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    showBillingError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the launching
        // intent.
        setIntent(intent);

        deepLink = getIntent().getIntExtra("deeplink", 0);

        // With deeplink 0 or absent: if the main screen has been shown, a fragment is present and
        // the toolbar is visible, the stack is reset to a fresh MainFragment with tag 0 and the
        // drawer is unlocked. If the activation state is unset, trial or none, the code activity
        // also opens. Otherwise the initialize fragment replaces the current one. A non-zero deep
        // link is only stored.
        if(deepLink==0) {
            if (InitializeFragment.mainShown && getCurrentFragment() != null && toolbar.getVisibility() == View.VISIBLE) {
                MainFragment fragment = MainFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("tag", 0);
                fragment.setArguments(args);
                getNavigator().fragmentStack.clear();
                getNavigator().navigateTo(fragment);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                ActivationState activationState = PSApplication.loadActivationState();
                if(activationState.getRemaining() == ActivationState.OPTION_UNSET || activationState.getRemaining() == ActivationState.OPTION_TRIAL || activationState.getRemaining() == ActivationState.OPTION_NONE){
                    startActivity(new Intent(this,ActivationCodeActivity.class));
                }
            }else{
                InitializeFragment initializeFragment = InitializeFragment.newInstance();
                getNavigator().replaceFragment(initializeFragment, "InitializeFragment", true, 0, 0);
            }
        }
    }

    /**
     * Clears the foreground flag, marks the app as paused for FeatureFlags, pauses the ad unless
     * premium and resets activeCount to 0.
     */
    @Override
    protected void onPause() {
        isForeground=false;
        FeatureFlags.appWasPaused = true;
        if (adView != null && !PSApplication.isPremiumActive()) {
            adView.pause();
        }

        activeCount = 0;
        super.onPause();
    }

    /**
     * Counts the resume, resumes the ad unless premium, and sets isForeground so billing errors
     * can show again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        activeCount++;

        if (adView != null && !PSApplication.isPremiumActive()) {
            adView.resume();
        }

        isForeground=true;
    }

    /**
     * Only the drawer position is saved; onCreate reads it back into selectedMenuItem.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (navigationAdapter != null) {
            bundle.putInt("selectedMenuItem", navigationAdapter.getSelectedPosition());
        }
    }
}
