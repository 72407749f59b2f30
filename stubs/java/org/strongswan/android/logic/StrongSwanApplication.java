/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.logic.StrongSwanApplication (the
 * engine is not served; see README "Stand-ins"): holds the context the engine runs in.
 */
package org.strongswan.android.logic;

import android.content.Context;

public class StrongSwanApplication {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Until this is called getContext gives null; strongSwan's application sets its context itself
     * on creation.
     */
    public static void setContext(Context context) {
        StrongSwanApplication.context = context;
    }
}
