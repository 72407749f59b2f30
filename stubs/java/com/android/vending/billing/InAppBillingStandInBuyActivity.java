// Stand-in for Google Play's purchase screen, which the buy intent of InAppBillingStandInService
// opens. It ends at once: unbought (user canceled), unless a test approved the product.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InAppBillingStandInBuyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String json = InAppBillingStandInService.finishPurchase(in.getStringExtra("packageName"),
                in.getStringExtra("sku"), in.getStringExtra("type"), in.getStringExtra("developerPayload"));
        Intent result = new Intent();
        if (json != null) {
            result.putExtra("RESPONSE_CODE", InAppBillingStandInService.RESULT_OK);
            result.putExtra("INAPP_PURCHASE_DATA", json);
            // The signature is empty, where Google Play signs the purchase data.
            result.putExtra("INAPP_DATA_SIGNATURE", "");
            setResult(RESULT_OK, result);
        } else {
            result.putExtra("RESPONSE_CODE", InAppBillingStandInService.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
