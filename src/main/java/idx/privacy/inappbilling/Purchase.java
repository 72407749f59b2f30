/*
 * Parses one purchase record from the billing service's JSON, keeping the raw string and its
 * signature alongside the item type it was bought as; malformed JSON makes the constructor throw
 * JSONException.
 */
package idx.privacy.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its JSON purchase data and signature).
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final boolean autoRenewing;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // A missing productId or autoRenewing does not throw; optString and optBoolean fall back
        // to their defaults, an empty string and false.
        this.sku = o.optString("productId");
        this.autoRenewing = o.optBoolean("autoRenewing");
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
