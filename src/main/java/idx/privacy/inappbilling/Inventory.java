package idx.privacy.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by product id, so a later purchase of the same product replaces the earlier one.
        purchases.put(purchase.getSku(), purchase);
    }
}
