// Stand-in for Google Mobile Ads (play-services-ads): MobileAds, the SDK's entry point.
// No ad network is reached here; initialisation only records the application id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
