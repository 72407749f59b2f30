/*
 * Classifies the device's active network as not allowed, not connected, secured or unsecured
 * Wi-Fi, mobile, or other, with a short description. For Wi-Fi it matches the connected SSID
 * against scan results and reads the security from that entry's capabilities string. detect stores
 * the last type in a static field for getCurrentType. isConnected is a separate, simpler check
 * that neither needs the location permission nor updates that field.
 */
package com.jalmelor.pwfvpnsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jalmelor.pwfvpnsdk.R;

import timber.log.Timber;

import java.util.List;

public class NetworkTypeDetector {

    public enum NetworkType {
        IS_NOT_ALLOWED,
        IS_NOT_CONNECTED,
        IS_SECURED_WIFI,
        IS_UNSECURED_WIFI,
        IS_MOBILE_CONNECTION,
        IS_OTHER_CONNECTION,
        IS_UNKNOWN,
        IS_VPN_SECURED_CONNECTION
    }

    /**
     * Last type computed by detect; it is IS_UNKNOWN before the first call and is shared across
     * the process.
     */
    private static NetworkType currentType = NetworkType.IS_UNKNOWN;



    public static class NetworkStatus {

        public NetworkType type;
        public String description;

        /**
         * Default result for detectNetwork: type IS_NOT_CONNECTED with description left null.
         */
        public static NetworkStatus notConnected(Context context) {
            NetworkStatus status = new NetworkStatus();
            status.type = NetworkType.IS_NOT_CONNECTED;
            context.getString(R.string.status_no_internet);
            return status;
        }
    }

    public static NetworkStatus detect(Context context) {
        NetworkStatus status = detectNetwork(context);
        currentType = status.type;
        return status;
    }

    public static NetworkType getCurrentType() {
        return currentType;
    }

    private static NetworkStatus detectNetwork(Context context) {

        // This check comes before any connectivity query, so without coarse location even a mobile
        // connection reports IS_NOT_ALLOWED, with a null description.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            NetworkStatus status = new NetworkStatus();
            status.type = NetworkType.IS_NOT_ALLOWED;
            return status;
        }

        NetworkStatus result = NetworkStatus.notConnected(context);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        // A connecting network is classified like a connected one; with no active network the
        // not-connected default is returned.
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {

            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                try
                {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    WifiInfo info = wm.getConnectionInfo();
                    List<ScanResult> list = wm.getScanResults();
                    // Empty description until the scan list is checked, so it is replaced in both
                    // the non-empty and empty branches.
                    result.description = "";
                    if (list != null && list.size() > 0) {
                        // A network missing from the scan results (hidden, or a stale list) stays
                        // unknown, as with an empty list.
                        result.description = context.getString(R.string.securityType_unknown);
                        result.type = NetworkType.IS_UNKNOWN;
                        for (ScanResult res : list) {
                            Timber.i(res.SSID + " " + res.capabilities);
                            if (!TextUtils.isEmpty(res.SSID) &&
                                    info.getSSID().equals("\""+res.SSID+"\"")) {
                                // The first matching keyword wins, so WPA2 is tested before its
                                // substring WPA. For example, [WPA2-PSK-CCMP][ESS] gives WPA/2 and
                                // a secured type. A plain [ESS] entry is reported as unsecured.
                                if (res.capabilities.toUpperCase().contains("WPA2")) {
                                    result.description = "WPA/2";
                                    result.type = NetworkType.IS_SECURED_WIFI;
                                } else if (res.capabilities.toUpperCase().contains("WPA")) {
                                    result.description = "WPA";
                                    result.type = NetworkType.IS_SECURED_WIFI;
                                } else if (res.capabilities.toUpperCase().contains("WEP")) {
                                    result.description = "WEP";
                                    result.type = NetworkType.IS_UNSECURED_WIFI;
                                }
                                else if (res.capabilities.contains("VPN")) {
                                    result.description = "VPN";
                                    result.type = NetworkType.IS_VPN_SECURED_CONNECTION;
                                }
                                else if (res.capabilities.toUpperCase().contains("EAP")) {
                                    result.description = "EAP";
                                    result.type = NetworkType.IS_SECURED_WIFI;
                                } else if (res.capabilities.toUpperCase().contains("ESS")) {
                                    result.description = "ESS";
                                    result.type = NetworkType.IS_UNSECURED_WIFI;
                                }
                                else {
                                    result.description = context.getString(R.string.none_text);
                                    result.type = NetworkType.IS_UNSECURED_WIFI;
                                }
                                // Only the first scan entry with the connected SSID is used.
                                break;
                            }
                        }
                    }
                    else {
                        Timber.w("Network scan result is empty");
                        result.description = context.getString(R.string.securityType_unknown);
                        result.type = NetworkType.IS_UNKNOWN;
                    }
                }
                catch (Exception e) {
                    result.description = context.getString(R.string.none_text);
                    result.type = NetworkType.IS_UNSECURED_WIFI;
                }
            }
            else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result.description = context.getString(R.string.status_mobile_connection);
                result.type = NetworkType.IS_MOBILE_CONNECTION;
            }
            else {
                // Other transports, such as Ethernet, use the platform's type name as the
                // description.
                result.description = activeInfo.getTypeName();
                result.type = NetworkType.IS_OTHER_CONNECTION;
            }
        }
        return result;
    }


    /**
     * Stricter than detect: a network that is still connecting counts as not connected here.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }
}
