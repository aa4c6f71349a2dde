/*
 * Tracks the device's current connection as an APN-style classification held in a static NetInfo,
 * and answers type queries from it. The getters refresh lazily: getNetInfo re-reads only while the
 * classification is undetected, and isNetworkActive also re-reads while there is no network.
 * refreshNetwork compares the old and new snapshots and tells NetworkMonitor about a connect, a
 * disconnect or a change. Mobile connections are classified by the proxy (WAP) setting, the
 * operator string and the telephony network type. WiFi connections also record the SSID and BSSID.
 */
package com.tencent.qqlive.mediaplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

public class NetworkUtil {
    /**
     * Coarse groups used by getGroupNetType; 4 covers LTE and every unmatched APN.
     */
    public static final byte GROUP_NETTYPE_2g = 1;
    public static final byte GROUP_NETTYPE_3g = 2;
    public static final byte GROUP_NETTYPE_WIFI = 3;
    public static final byte GROUP_NETTYPE_UNKNOWN = 4;

    /**
     * Written as a side effect of each getNetInfo(Context) call: false when no available active
     * network is found, otherwise true.
     */
    private static boolean isNetworkActive = true;

    /**
     * Snapshot taken at class load, so the application context must already be available when this
     * class is first used.
     */
    private static NetInfo netInfo = getNetInfo(TencentVideo.getApplicationContext());

    public static boolean isNetworkActive() {
        if (netInfo.apn == APN.UN_DETECT || netInfo.apn == APN.NO_NETWORK)
            refreshNetwork();
        return isNetworkActive;
    }

    public static boolean isWap() {
        // A non-empty default proxy host is what makes a mobile APN the WAP variant.
        String proxyHost = android.net.Proxy.getDefaultHost();
        return !TextUtils.isEmpty(proxyHost);
    }

    /**
     * Checked in priority order. The APN sets are disjoint, so at most one test matches, and LTE
     * falls through to unknown.
     */
    public static int getGroupNetType() {
        if (isWifi())
            return GROUP_NETTYPE_WIFI;
        if (is3G())
            return GROUP_NETTYPE_3g;
        if (is2G())
            return GROUP_NETTYPE_2g;

        return GROUP_NETTYPE_UNKNOWN;
    }

    /**
     * The connection as the player's reports number it: 1 WiFi, 2 for 2G, 3 for 3G, 4 for LTE, 0
     * for none or unknown.
     */
    public static int getNetworkType() {
        if (isWifi())
            return 1;
        if (is2G())
            return 2;
        if (is3G())
            return 3;
        if (getApn() == APN.LTE)
            return 4;
        return 0;
    }

    public static boolean isWifi() {
        return getApn() == APN.WIFI;
    }

    public static boolean is2G() {
        APN apn = getApn();
        // These four APNs are produced only for 2G-style GPRS or EDGE connections in
        // getMobileNetInfo.
        return apn == APN.CMNET || apn == APN.CMWAP || apn == APN.UNINET
                || apn == APN.UNIWAP;
    }

    public static boolean is3G() {
        APN apn = getApn();
        return apn == APN.CTWAP || apn == APN.CTNET || apn == APN.WAP3G
                || apn == APN.NET3G;
    }

    /**
     * Re-reads only while undetected, so later changes need an explicit refreshNetwork call.
     */
    public static NetInfo getNetInfo() {
        if (netInfo.apn == APN.UN_DETECT)
            refreshNetwork();
        return netInfo;
    }

    public static APN getApn() {
        return getNetInfo().apn;
    }

    public static void refreshNetwork() {
        // Old values are saved before the static snapshot is replaced, so the comparison below can
        // tell what changed.
        APN apn = netInfo.apn;
        String ssid = netInfo.ssid;

        netInfo = getNetInfo(TencentVideo.getApplicationContext());

        // Example: moving from NO_NETWORK to WIFI reports a connect, WIFI to NO_NETWORK reports a
        // disconnect, and CMNET to WIFI reports a change between the two APNs.
        if (apn != netInfo.apn) {
            if (apn == APN.NO_NETWORK) {
                NetworkMonitor.getInstance().notifyConnected(netInfo.apn);
            } else if (netInfo.apn == APN.NO_NETWORK) {
                NetworkMonitor.getInstance().notifyDisconnected(apn);
            } else {
                NetworkMonitor.getInstance().notifyChanged(apn, netInfo.apn);
            }
        } else if (apn == APN.WIFI && netInfo.apn == APN.WIFI) {
            // Staying on WiFi still counts as a change when the SSID differs, but only if an
            // earlier SSID was recorded.
            if (!TextUtils.isEmpty(ssid) && !ssid.equals(netInfo.ssid)) {
                NetworkMonitor.getInstance().notifyChanged(apn, netInfo.apn);
            }
        }
    }

    private static NetInfo getNetInfo(Context context) {
        NetInfo netinfo = new NetInfo();
        NetworkInfo sumInfo = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null)
                sumInfo = conn.getActiveNetworkInfo();
            // An available active network falls through to the classification below. A missing or
            // unavailable one returns NO_NETWORK at once.
            if (sumInfo != null && sumInfo.isAvailable()) {
            } else {
                isNetworkActive = false;
                netinfo.apn = APN.NO_NETWORK;
                return netinfo;
            }
        } catch (Exception e) {
        }

        // This line is also reached when the lookup above threw. If sumInfo is null, the
        // connection is then classified as mobile.
        isNetworkActive = true;
        // A WiFi connection keeps the WIFI classification even when reading its details fails;
        // only the SSID and BSSID stay unset.
        if (null != sumInfo && ConnectivityManager.TYPE_WIFI == sumInfo.getType()) {
            netinfo.apn = APN.WIFI;
            WifiManager mWifiManager = (WifiManager) TencentVideo
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                try {
                    WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
                    if (wifiinfo != null) {
                        netinfo.bssid = wifiinfo.getBSSID();
                        netinfo.ssid = wifiinfo.getSSID();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else {
            // Any non-WiFi active network, including a failed lookup, is classified through the
            // telephony data.
            netinfo = getMobileNetInfo(context);
        }

        return netinfo;
    }

    private static NetInfo getMobileNetInfo(Context context) {
        NetInfo netinfo = new NetInfo();

        boolean isWap = isWap();
        netinfo.isWap = isWap;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The operator string is stored as-is and mapped to an operator constant by
        // getSimOperator.
        String operator = tm.getNetworkOperator();
        netinfo.networkOperator = operator;

        int operatorint = getSimOperator(operator);

        int type = tm.getNetworkType();
        netinfo.networkType = type;
        // LTE is decided from the network type alone, before the operator or the proxy setting is
        // considered.
        if (type == TelephonyManager.NETWORK_TYPE_LTE ) {
            netinfo.apn = APN.LTE;
        } else {
            // Example: the operator "46001" with HSPA and no proxy yields NET3G, so is3G is true
            // and getNetworkType returns 3.
            switch (operatorint) {
            case OPERATOR_CHINA_MOBILE:
                switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    if (isWap)
                        netinfo.apn = APN.CMWAP;
                    else
                        netinfo.apn = APN.CMNET;
                    break;
                default:
                    if (isWap)
                        netinfo.apn = APN.UNKNOW_WAP;
                    else
                        netinfo.apn = APN.UNKNOWN;
                    break;
                }
                break;
            case OPERATOR_CHINA_UNICOM:
                switch (type) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    if (isWap)
                        netinfo.apn = APN.WAP3G;
                    else
                        netinfo.apn = APN.NET3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    if (isWap)
                        netinfo.apn = APN.UNIWAP;
                    else
                        netinfo.apn = APN.UNINET;
                    break;
                default:
                    if (isWap)
                        netinfo.apn = APN.UNKNOW_WAP;
                    else
                        netinfo.apn = APN.UNKNOWN;
                    break;
                }
                break;
            case OPERATOR_CHINA_TELECOM:
                // For the telecom operator constant, every network type maps to CTWAP or CTNET.
                if (isWap)
                    netinfo.apn = APN.CTWAP;
                else
                    netinfo.apn = APN.CTNET;
                break;
            // Unknown operators, and unlisted network types under the known ones, become UNKNOWN
            // or UNKNOW_WAP depending on the proxy.
            default:
                if (isWap)
                    netinfo.apn = APN.UNKNOW_WAP;
                else
                    netinfo.apn = APN.UNKNOWN;
                break;
            }
        }

        return netinfo;
    }

    public static final int OPERATOR_UNKNOWN = -1;
    public static final int OPERATOR_CHINA_MOBILE = 0;
    public static final int OPERATOR_CHINA_UNICOM = 1;
    public static final int OPERATOR_CHINA_TELECOM = 2;

    /**
     * Exact string matches only. Null, empty or unlisted strings give OPERATOR_UNKNOWN.
     */
    public static int getSimOperator(String operator) {
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("46000") || operator.equals("46002")
                || operator.equals("46007")) {
                return OPERATOR_CHINA_MOBILE;
        }
            if (operator.equals("46001")) {
                return OPERATOR_CHINA_UNICOM;
    }
            if (operator.equals("46003")) {
                return OPERATOR_CHINA_TELECOM;
            }
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * Only stored and returned here; a caller sets it.
     */
    private static boolean isHotSpotWifi = false;

    public static void setIsHotWifi(boolean ishot) {
        isHotSpotWifi = ishot;
    }

    public static boolean getIsHotWifi() {
        return isHotSpotWifi;
    }

    /**
     * Reads the system setting and treats a missing value as 0, meaning off.
     */
    public static boolean IsAirModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static int getWifiSignalStrength() {
        WifiManager mWifiManager = (WifiManager) TencentVideo.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            try {
                WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
                // Maps RSSI onto 5 levels, 0 to 4. It returns -1 when there is no manager, no
                // connection info, or the call throws.
                if (wifiinfo != null)
                    return WifiManager.calculateSignalLevel(
                            wifiinfo.getRssi(), 5);
            } catch (Throwable t) {
            }
        }

        return -1;
    }

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
            // Requires a connected network, not merely an available one, and counts only the
            // listed mobile sub-types as mobile.
            if (networkInfo != null && networkInfo.isConnected()) {
                switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return true;
                default:
                    return false;
                }
            }
        }
        return false;
    }
}
