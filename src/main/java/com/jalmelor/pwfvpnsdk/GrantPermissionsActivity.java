/*
 * Gets the system's VPN consent for this app and hands the answer back to whoever started this
 * activity for a result, then closes itself in every case.
 */
package com.jalmelor.pwfvpnsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

/**
 * Asks the user for the VPN consent (the intent from prepareVPNService) and closes when answered.
 */
public class GrantPermissionsActivity extends Activity {

    private static final int REQUEST_VPN_CONSENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VpnService.prepare returns null when the app already holds consent, so no screen is
        // shown and RESULT_OK goes back at once.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_VPN_CONSENT);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_CONSENT) {
            // The consent screen's own code, RESULT_OK or RESULT_CANCELED, is passed on unchanged
            // to the caller.
            setResult(resultCode);
            finish();
        }
    }
}
