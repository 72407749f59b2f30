// Stand-in for Google Play's in-app billing service (the Play Store app's
// "com.android.vending.billing.InAppBillingService.BIND" service). It answers unpaid: the user owns
// nothing and every purchase flow ends unbought. Only a test's own call to approvePurchase() makes
// the next purchase flow for that product end bought, after which the purchase is reported.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InAppBillingStandInService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Purchases the user owns: type ("inapp"/"subs") -> product id -> purchase data. */
    private static final Map<String, Map<String, String>> owned = new LinkedHashMap<>();
    private static final Set<String> approved = new HashSet<>();

    /** A test's own call: the next purchase flow for this product ends bought. */
    public static synchronized void approvePurchase(String sku) {
        approved.add(sku);
    }

    /** Back to the unpaid start: nothing owned, nothing approved. */
    public static synchronized void reset() {
        owned.clear();
        approved.clear();
    }

    /** Ends a purchase flow: the purchase data if the product was approved, else null (unbought). */
    static synchronized String finishPurchase(String packageName, String sku, String type, String payload) {
        if (!approved.remove(sku)) {
            return null;
        }
        long now = System.currentTimeMillis();
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA.standin-" + now)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", now)
                    .put("purchaseState", 0)
                    .put("developerPayload", payload)
                    .put("purchaseToken", "standin." + sku + "." + now)
                    .put("autoRenewing", "subs".equals(type))
                    .toString();
            Map<String, String> ofType = owned.get(type);
            if (ofType == null) {
                ofType = new LinkedHashMap<>();
                owned.put(type, ofType);
            }
            ofType.put(sku, json);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    private static synchronized ArrayList<String>[] ownedOf(String type) {
        Map<String, String> ofType = owned.get(type);
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (ofType != null) {
            for (Map.Entry<String, String> e : ofType.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue());
                // Signatures are empty, where Google Play signs each purchase.
                signatures.add("");
            }
        }
        return new ArrayList[]{skus, data, signatures};
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            if (apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))) {
                return RESULT_OK;
            }
            return RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent buy = new Intent(InAppBillingStandInService.this, InAppBillingStandInBuyActivity.class)
                    .putExtra("packageName", packageName)
                    .putExtra("sku", sku)
                    .putExtra("type", type)
                    .putExtra("developerPayload", developerPayload);
            Bundle bundle = new Bundle();
            // This is always OK, even for an owned product, where Google Play answers that the
            // item is already owned.
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandInService.this, 0, buy,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String>[] lists = ownedOf(type);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            // Every owned item comes in one page: the continuation token is ignored and never
            // returned.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", lists[0]);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", lists[1]);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", lists[2]);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
