/*
 * Wraps one product's JSON details, keeping the raw string for toString and the parsed productId
 * for lookup.
 */
package idx.privacy.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a product in Google Play In-app Billing.
 */
public class SkuDetails {
  private final String productId;
  private final String json;

  /**
   * Malformed JSON throws JSONException from the constructor, so no partly built object is
   * returned; the itemType argument is not stored.
   */
  public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
    this.json = jsonSkuDetails;
    JSONObject o = new JSONObject(json);
    this.productId = o.optString("productId");
    o.optString("type");
    o.optString("price");
    o.optLong("price_amount_micros");
    o.optString("price_currency_code");
    o.optString("title");
    o.optString("description");
  }

  public String getProductId() {
    return productId;
  }

  @Override
  public String toString() {
    return "SkuDetails:" + json;
  }
}
