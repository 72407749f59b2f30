/*
 * Wraps the Play billing service in a bind-then-use lifecycle: startSetup binds it and, once
 * connected, records whether in-app items and subscriptions are supported, and the public
 * operations require that setup succeeded. launchPurchaseFlow and queryInventoryAsync share one
 * in-progress flag, so only one of them may run at a time. A purchase holds the flag from launch
 * until handleActivityResult receives the purchase screen's result, and an inventory query holds
 * it until its worker thread posts back to the main thread. Results reach callers as IabResult
 * values carrying either the service's response codes or the negative helper codes declared below.
 * dispose unbinds and silences pending callbacks.
 */
package idx.privacy.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds it, checks subscription
 * support, buys subscriptions and queries the purchases the user owns. One asynchronous operation
 * at a time.
 */
public class IabHelper {

    /**
     * Codes 0 and 3 mirror billing service responses; the negative codes are produced by this
     * helper itself for failures it detects on the client side, such as a RemoteException, an
     * unparsable reply or a cancelled purchase screen.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * Item type strings passed to the service's isBillingSupported, getBuyIntent and getPurchases
     * calls, and stored in each Purchase.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private final Context context;
    // The app's public key. Purchases are accepted as MainActivity.isPurchaseValid decides.
    private final String signatureBase64;
    /**
     * Posts to the main thread; used for the setup failure when no service can be bound and for
     * delivering inventory results from the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when the connection comes up and cleared on disconnect or dispose; queryPurchases copies
     * it into a local before each page.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * setupDone becomes true only after the in-app support check passes; checkSetupDone guards the
     * public operations with it.
     */
    private boolean setupDone;
    private boolean subscriptionsSupported;
    /**
     * Once true, a late onServiceConnected returns at once and inventory results still queued on
     * the main thread are dropped.
     */
    private boolean disposed;

    /**
     * Set on the caller's thread and cleared from callbacks or a posted main-thread runnable, so
     * it is only touched through the synchronized flagStartAsync and flagEndAsync.
     */
    private boolean asyncInProgress;
    /**
     * Pending-purchase state written by launchPurchaseFlow and read back by handleActivityResult;
     * a null purchaseListener means no purchase is pending.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * Thrown by flagStartAsync when a purchase or inventory query is already running; the caller
     * has to wait for the earlier listener to fire before starting another.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than ctx, so the helper can outlive the Activity
        // that created it and bindService and unbindService use the same context.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and checks in-app and subscription support; the listener gets the
     * outcome on the main thread.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // A setup that failed leaves setupDone false, so only a setup that succeeded makes a
        // second call throw here.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // Android runs these connection callbacks on the main thread, so the listener below is
        // reached there on every connected path.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nulling the binder makes the next queryPurchases page fail with a disconnected
                // result; setupDone is left as it was.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose the listener is not called at all, even if the bind completes
                // later.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // In-app support at API version 3 is required; any non-OK code ends setup with
                    // that code and setupDone stays false.
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-OK answer only clears the flag, and
                    // launchPurchaseFlow later reports it as BILLING_UNAVAILABLE instead of setup
                    // failing.
                    subscriptionsSupported =
                            service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    setupDone = true;
                } catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // Reached only when both checks ran without a RemoteException, so setupDone is
                // true here.
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // Both the service lookup and bindService must succeed; on success the outcome arrives
        // later through onServiceConnected.
        if (services != null && !services.isEmpty()
                && context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            return;
        }
        // Nothing was bound, so the connection is dropped here and dispose will not try to unbind
        // it.
        serviceConnection = null;
        // The failure is posted rather than called directly, so in this branch the listener runs
        // on the main thread after startSetup has returned, as on the bound path.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        });
    }

    /**
     * Unbinds only a connection that was actually bound, since unbindService throws for one that
     * was not. Afterwards disposed blocks a pending onServiceConnected and any queued inventory
     * callback, and a purchase result arriving later makes handleActivityResult return false
     * because purchaseListener is null.
     */
    public void dispose() {
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * False until setup completes, and also when Play answered non-OK for subscriptions.
     */
    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    /**
     * Starts Play's purchase screen for a subscription; the outcome comes back through
     * handleActivityResult to the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // The setup check throws before the async flag is taken, so a call made before setup never
        // leaves the flag held.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Each early exit clears the flag before calling the listener, so the listener may start
        // another operation from its callback.
        if (!subscriptionsSupported) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            // Only subscriptions are bought here; extraData is passed through unchanged to
            // getBuyIntent.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
            // A bundle without RESPONSE_CODE counts as OK, see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before launching so handleActivityResult can match the result; from here the
            // async flag stays held until handleActivityResult consumes it.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = ITEM_TYPE_SUBS;
            // The Activity has to forward its onActivityResult for this requestCode to
            // handleActivityResult, which is where the purchase is parsed.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Hands the purchase screen's result to the purchase listener. Returns false if the result is
     * not for the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving with no purchase pending, is left for
        // the caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared and the flag released before any callback, so this
        // result is reported once and the listener may launch the next purchase.
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Missing extras count as OK here; the Activity result code and this response code are
        // checked together below.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Cases: RESULT_OK with code 0 parses the purchase; RESULT_OK with a non-zero code such as
        // 3 passes that code on; RESULT_CANCELED reports IABHELPER_USER_CANCELLED whatever the
        // code; any other result code is reported as unknown.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "IAB returned null purchaseData"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Typed with the item type recorded at launch; malformed JSON ends as
                // IABHELPER_BAD_RESPONSE instead of an exception.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the owned in-app items and subscriptions off the main thread; the listener gets the
     * inventory on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Setup is checked before the flag is taken; a second query while one runs throws
        // IabAsyncInProgressException.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Binder calls block, so the queries run on a new plain thread and only the listener call
        // is moved back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // In-app items are queried first and subscriptions only if that succeeded and
                // setup found them supported. Both fill the same Inventory, keyed by product id,
                // so a later entry with the same id replaces an earlier one.
                IabResult result = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (result.isSuccess() && subscriptionsSupported) {
                    result = queryPurchases(inventory, ITEM_TYPE_SUBS);
                }
                // A success is replaced with a summary message; a failure keeps the code and
                // message of the query that failed, and the listener still gets whatever was added
                // before it.
                final IabResult finalResult = result.isSuccess()
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.") : result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is released even after dispose, while the listener is skipped
                        // once disposed.
                        flagEndAsync();
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through getPurchases: each reply holds one batch plus an INAPP_CONTINUATION_TOKEN, and
     * the loop repeats with that token until it is null or empty. For example, a token on the
     * first reply and none on the second makes the loop run twice and add both batches. Any error
     * returns at once, leaving purchases already added in the inventory.
     */
    private IabResult queryPurchases(Inventory inventory, String itemType) {
        String continueToken = null;
        try {
            do {
                // Read once per page so the null check and the call use the same reference even if
                // onServiceDisconnected clears the field meanwhile.
                IInAppBillingService s = service;
                if (s == null) {
                    return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service disconnected.");
                }
                Bundle owned = s.getPurchases(3, context.getPackageName(), itemType, continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are paired by index.
                if (dataList == null || signatureList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                for (int i = 0; i < dataList.size(); i++) {
                    inventory.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && !continueToken.isEmpty());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Owned items queried.");
    }

    /**
     * A missing RESPONSE_CODE or a null bundle is treated as OK. The value may arrive as Integer
     * or Long, and a Long is narrowed to int; any other type gives IABHELPER_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * synchronized so the check and the set act as one step when two threads start operations at
     * the same time.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation is in progress.");
        }
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncInProgress = false;
    }
}
