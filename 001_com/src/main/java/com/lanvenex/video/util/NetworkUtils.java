/*
 * Answers questions about the device's network: whether it is connected, which transport
 * (Ethernet, Wi-Fi or mobile) is usable, the local IP addresses, the Wi-Fi SSID, BSSID and signal
 * level, and the MAC addresses of Ethernet, Wi-Fi and the router. The connectivity predicates
 * share one snapshot of NetworkInfo objects, guarded by mNetworkInfoLock and filled lazily by
 * updateNetworkInfo whenever sNetworkInfoInt is -1. Single values such as IP, SSID, RSSI and the
 * MACs are cached in static fields on first request. onNetworkChanged clears all of these caches,
 * marks the snapshot stale, fetches the Ethernet MAC again and then notifies the registered
 * listeners, so the cached answers follow the real network only if connectivity changes are routed
 * into it. The MAC getters return "" until PMonitorHelper reports privacy agreement, and they read
 * and write their values through MmkvUtils under fixed keys.
 */
package com.lanvenex.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.logic.ApplicationConfig;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jq.ColorParser;

/**
 * @file NetworkUtils.java
 * @brief 网络相关工具方法
 */
public class NetworkUtils {

    /**
     * 网络状态监听
     */
    public interface NetworkStateListener {
        /**
         * Called from notifyNetworkChanged after every cache has been cleared, so a listener that
         * calls the getters here gets freshly computed values.
         */
        void onNetworkChanged();
    }

    public interface Access {
    }

    private static final String LOG_TAG = "NetworkUtils";

    /**
     * 存储MAC地址的MMKV Key的相关常量
     */
    private static final String KEY_ETH_MAC = "NetworkUtils#Eth_Mac";
    /**
     * Each key names one MAC value in MmkvUtils. onNetworkChanged clears only the static fields,
     * so a non-empty value stored under these keys is read back and reused on the next call
     * instead of being looked up again.
     */
    private static final String KEY_WIFI_MAC = "NetworkUtils#Wifi_Mac";
    private static final String KEY_ROUTER_MAC = "NetworkUtils#Router_Mac";

    /**
     * 是否通过检测
     */
    private static boolean isNetworkOK = true;
    /**
     * 网络已经连接
     */
    private static int sNetworkConnected = -1; // -1 init,  0:false,1:true
    /**
     * 网络状态已经获取到
     */
    private static int sNetworkInfoInt = -1; // -1 init,  0 done
    /**
     * Guards the four NetworkInfo snapshot fields. Each method that reads them takes this lock
     * around both the refresh-if-stale step and the read, so it never sees a set that is only
     * partly refreshed.
     */
    private static final Object mNetworkInfoLock = new Object();
    /**
     * Most predicates first require this to be non-null and available before they look at the
     * per-type fields, so per-type info alone never makes them return true.
     */
    private static NetworkInfo sActiveNetworkInfo;
    /**
     * Per-type snapshots filled by getNetworkInfo. Each is null when the platform call returns
     * null or throws.
     */
    private static NetworkInfo sEthNetworkInfo;
    private static NetworkInfo sWifiNetworkInfo;
    private static NetworkInfo sMobileNetworkInfo;
    /**
     * 以太网MAC缓存
     */
    private static String sEthMacAddress;

    /**
     * wifiMAC缓存
     */
    private static String sWifiMacAddress;

    /**
     * 路由器MAC缓存
     */
    private static String sRouterWifiMacAddress;

    /**
     * wifi BSSID信息
     */
    private static String sWifiBSSID;

    /**
     * wifi 信号强度 0-2
     */
    private static int sWifiRssi = -2;

    /**
     * wifi 名字
     */
    private static String sWifiSSID;

    /**
     * ip 地址
     */
    private static String sIpAddress;

    /**
     * 新接口的网络事件监听器
     */
    private static final ConcurrentHashMap<NetworkStateListener, WeakReference<Object>> mListeners = new ConcurrentHashMap<NetworkStateListener, WeakReference<Object>>();

    /**
     * Set to true by onNetworkChanged and to false by resetNetworkStatus. While it is false,
     * isNetworkConnected throws away its cached answer and the snapshot on every call, so it
     * recomputes each time. Once it is true, the answer stays cached until the next
     * onNetworkChanged.
     */
    private static final AtomicBoolean sIsNetworkConnectionRegistered = new AtomicBoolean(false);

    /**
     * A tmp hashmap holds the listeners while notifying, so the original listeners are not iterated during callbacks.
     */
    private static final ConcurrentHashMap<NetworkStateListener, WeakReference<Object>> mTmpListeners = new ConcurrentHashMap<NetworkStateListener, WeakReference<Object>>();

    /**
     * 网络状态检测
     * <p>
     * 该方法依赖：
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     *
     * @param context 上下文
     * @return true 网络连通   false 网络不可用
     */
    public static boolean checkNetwork(Context context) {
        // Delegates to hasInternet, which scans every NetworkInfo the manager reports rather than
        // the cached snapshot, so the result does not depend on onNetworkChanged resets.
        return hasInternet(context);
    }

    /**
     * 添加网络状态监听
     *
     * @param listener 监听器
     */
    public static void addNetworkStateListener(NetworkStateListener listener) {
        // The listener is the map key, so adding the same listener twice keeps one entry, and a
        // null listener makes ConcurrentHashMap throw NullPointerException. notifyNetworkChanged
        // iterates only the keys, and the listener stays strongly referenced here until
        // removeNetworkStateListener.
        mListeners.put(listener, new WeakReference<Object>(null));
    }

    /**
     * 获取可用的网络类型 (不活动状态的网络不计入考虑)
     * 优先以太网
     *
     * @return 1 以太网, 0 wifi, 4 移动网络, 3 无可用网络
     */
    @SuppressLint("MissingPermission")
    public static int getAvailableNetworkType(Context context) {
        // A null context gets the same code, 3, as having no usable network.
        if (context == null) {
            return 3;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return 3;
        }
        // Refreshes the snapshot only when it is stale, then ranks the transports Ethernet, then
        // Wi-Fi, then mobile. For example, with both Ethernet and Wi-Fi connected the result is 1.
        // If the active network is missing or unavailable the result is 3, even when a per-type
        // entry reports connected.
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                //ether first
                if (sEthNetworkInfo != null && sEthNetworkInfo.isConnected()) {
                    return 1;
                }
                if (sWifiNetworkInfo != null && sWifiNetworkInfo.isConnected()) {
                    return 0;
                }
                if (sMobileNetworkInfo != null && sMobileNetworkInfo.isConnected()) {
                    return 4;
                }
            }
        }
        return 3;
    }

    /**
     * 获取ConnectivityManager服务
     *
     * @param context 上下文
     */
    public static ConnectivityManager getConnectivityServiceSafely(Context context) {
        // Falls back to the application context held by ApplicationConfig. If getSystemService
        // throws, the exception is logged and null is returned, and callers treat null as "no
        // network".
        if (context == null) {
            context = ApplicationConfig.getAppContext();
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            TVCommonLog.e(LOG_TAG, "getConnectivity " + e.getMessage());
        }
        return manager;
    }

    /**
     * 获取以太网MAC地址
     */
    public static synchronized String getEthMacAddress() {
        // 首次无隐私协议授权 返回空字符串
        if(!PMonitorHelper.isAgreedPrivacy()){
            TVCommonLog.e(LOG_TAG, "getEthMacAddress not agreed privacy");
            // Nothing is cached on this path, so once consent is given a later call still performs
            // the lookup.
            return "";
        }
        // An empty string counts as missing here, so a lookup that produced "" is tried again on
        // the next call.
        if (!TextUtils.isEmpty(sEthMacAddress)) {
            return sEthMacAddress;
        }
        //先从share preference获得
        sEthMacAddress = MmkvUtils.getString(KEY_ETH_MAC, "");
        // Storage had nothing, so the interfaces are read. The result is stored even when it is
        // "", and because empty counts as missing, the next call repeats the lookup.
        if (TextUtils.isEmpty(sEthMacAddress)) {
            sEthMacAddress = getEthMacAddressImpl();
            MmkvUtils.setString(KEY_ETH_MAC, sEthMacAddress);
        }
        return sEthMacAddress;
    }

    /**
     * Walks the network interfaces, and the first one whose name starts with "eth" decides the
     * result; later eth interfaces are not consulted. For example, the bytes 0x00 0x1A 0x2B 0x3C
     * 0x4D 0x5E become "00:1A:2B:3C:4D:5E".
     */
    private static String getEthMacAddressImpl() {
        String strMacAddr = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return strMacAddr;
            }
            while (enumeration.hasMoreElements()) {
                NetworkInterface anInterface = enumeration.nextElement();
                if (!anInterface.getName().startsWith("eth")) {
                    continue;
                }
                // 获得MAC地址
                byte[] mac = anInterface.getHardwareAddress();
                // A null or empty hardware address ends the whole scan with "" rather than moving
                // on to the next interface.
                if (mac == null || mac.length == 0)
                    return strMacAddr;
                StringBuilder stringBuilder = new StringBuilder();
                for (byte anByte : mac) {
                    // %02X on a Byte argument prints the byte as two unsigned hex digits, so a
                    // negative byte such as -1 prints as FF.
                    stringBuilder.append(String.format("%02X:", anByte));
                }
                if (stringBuilder.length() > 0) {
                    // Removes the trailing colon left by the loop.
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                strMacAddr = stringBuilder.toString();
                return strMacAddr;
            }

        } catch (Exception e) {
            // Any exception while enumerating, for example a SocketException, gives "".
            return "";
        }
        return strMacAddr;
    }

    /**
     * Caches only a non-null result, so a failed lookup is retried on the next call.
     * onNetworkChanged clears the cache.
     */
    public static String getIpAddress(Context context) {
        if (sIpAddress == null) {
            sIpAddress = getIpAddressImpl(context);
        }
        TVCommonLog.isDebug();
        return sIpAddress;
    }

    /**
     * Prefers the IPv4 address that Wi-Fi reports. Otherwise it returns the first non-loopback
     * address of any interface, which can be IPv6 because, unlike getLocalIpAddresses, this path
     * does not filter by address type.
     */
    private static String getIpAddressImpl(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            // 判断wifi是否开启
            // A radio that is on but not connected reports 0; the interfaces are read then.
            WifiInfo info = wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
            if (info != null && info.getIpAddress() != 0) {
                return intToIp(info.getIpAddress());
            } else {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                if (en == null) {
                    return null;
                }
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(LOG_TAG, "getIpAddress " + e.getMessage());
        }
        return null;
    }

    /**
     * wifi可用时取wifi MAC地址，否则取以太网MAC地址
     */
    public static synchronized String getMacAddress(Context context) {
        // 首次无隐私协议授权 返回空字符串
        if(!PMonitorHelper.isAgreedPrivacy()){
            TVCommonLog.e(LOG_TAG, "getMacAddress not agreed privacy");
            return "";
        }

        // The choice comes from isWifiAvailable, which reads the snapshot and requires the active
        // network to be available. When there is no available active network, the Ethernet MAC is
        // returned.
        boolean bUseWeb = isWifiAvailable(context);
        String macAddr = "";
        if (bUseWeb) {
            macAddr = getWifiMacAddress(context);
            TVCommonLog.isDebug();
        } else {
            macAddr = getEthMacAddress();
            TVCommonLog.isDebug();
        }
        return macAddr;
    }

    /**
     * Wraps the platform call so that an exception is logged and becomes null, which the
     * predicates treat as an absent transport.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo getNetworkInfo(ConnectivityManager manager, int type) {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = manager.getNetworkInfo(type);
        } catch (Exception e) {
            TVCommonLog.e(LOG_TAG, "getNetworkInfo exception: " + e.getMessage());
        }
        return networkInfo;
    }

    /**
     * 连接的网络类别，详见{@link ConnectivityManager#TYPE_MOBILE}和{@link ConnectivityManager#TYPE_WIFI}
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkTypeName(Context context) {
        // Calls context.getSystemService directly instead of getConnectivityServiceSafely, so
        // there is no application-context fallback and a null context returns "".
        if (context == null) {
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(connectivityManager);
            }
            // Returns a name, such as "WIFI", only when the active network is available and in the
            // CONNECTED state. Any other state gives "".
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                if (sActiveNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return sActiveNetworkInfo.getTypeName();
                }
            }
            return "";
        }
    }


    /**
     * 路由器 MAC 地址
     *
     * @return String
     */
    public static synchronized String getRouterWifiMacAddress(Context context) {
        // 首次无隐私协议授权 返回空字符串
        if(!PMonitorHelper.isAgreedPrivacy()){
            TVCommonLog.e(LOG_TAG, "getRouterWifiMacAddress not agreed privacy");
            return "";
        }
        if (sRouterWifiMacAddress == null) {
            sRouterWifiMacAddress = MmkvUtils.getString(KEY_ROUTER_MAC, "");
            // The stored value is returned meanwhile, but the lookup runs again whenever the memory
            // cache is empty (first call, or after onNetworkChanged), so a new router replaces it.
            // It runs on an IO thread because it queries Wi-Fi scan results. Its write to the
            // static field happens outside this method's lock.
            ThreadPoolUtils.execIo(() -> {
                sRouterWifiMacAddress = getRouterWifiMacAddressImpl(context);
                MmkvUtils.setString(KEY_ROUTER_MAC, sRouterWifiMacAddress);
            });
        }
        // Returns the field as it stands now, so the first call gets the stored value, or "" when
        // nothing was stored, and not the result of the background lookup started above.
        return sRouterWifiMacAddress;

    }

    /**
     * 路由器 MAC 地址
     *
     * @param context 上下文
     * @return 网关mac地址
     */
    private static synchronized String getRouterWifiMacAddressImpl(Context context) {
        // Looks for the current connection's BSSID among the Wi-Fi scan results and returns it
        // when found. A missing manager, scan list or connection info gives null. No match, or an
        // exception, gives the all-zero MAC string. A null result leaves the memory cache empty,
        // so the next getRouterWifiMacAddress call starts another lookup.
        if (context == null || context.getApplicationContext() == null) {
            return null;
        }
        String quapMacAddr = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            List<ScanResult> scanResults = wifi.getScanResults();
            if (scanResults == null || info == null) {
                return null;
            }

            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                // TextUtils.equals is null-safe, and two nulls count as equal.
                if (TextUtils.equals(info.getBSSID(), scanResult.BSSID)) {
                    return scanResult.BSSID;
                }
            }
            quapMacAddr = "00:00:00:00:00:00";
        } catch (Exception e) {
            quapMacAddr = "00:00:00:00:00:00";
            TVCommonLog.e(LOG_TAG, "getRouterWifiMacAddressImpl " + e.getMessage());
        }
        return quapMacAddr;
    }

    /**
     * 去掉冒号及点号的以太网MAC地址
     *
     * @return String
     */
    public static String getShortEthMacAddress() {
        // Strips separators. For example, "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E". An empty
        // value is returned unchanged.
        String macStr = getEthMacAddress();
        if (!TextUtils.isEmpty(macStr)) {
            macStr = macStr.replaceAll("[:.]", "");
        }
        return macStr;

    }

    /**
     * 去掉冒号及点号的Wifi MAC地址
     *
     * @return String
     */
    public static String getShortWifiMacAddress(Context context) {
        // Same stripping as the Ethernet variant, applied to the Wi-Fi MAC, and it removes dots as
        // well as colons.
        String macStr = getWifiMacAddress(context);
        if (!TextUtils.isEmpty(macStr)) {
            macStr = macStr.replaceAll("[:.]", "");
        }
        return macStr;
    }

    /**
     * wifi BSSID信息
     *
     * @return String
     */
    public static String getWifiBSSID(Context context) {
        // Only a non-null BSSID is cached, so the value is read again while Wi-Fi is off or fails.
        // onNetworkChanged clears it.
        if (sWifiBSSID == null) {
            sWifiBSSID = getWifiBSSIDImpl(context);
        }
        return sWifiBSSID;
    }

    private static String getWifiBSSIDImpl(Context context) {
        String bssid = null;
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Reads the BSSID only when the Wi-Fi radio is enabled, so a disabled radio gives
                // null.
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        bssid = info.getBSSID();
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(LOG_TAG, "getWifiBSSIDImpl " + e.getMessage());
            }

        }
        return bssid;
    }

    /**
     * 获取WIFI的MAC地址
     */
    public static synchronized String getWifiMacAddress(Context context) {
        // 首次无隐私协议授权 返回空字符串
        if(!PMonitorHelper.isAgreedPrivacy()){
            TVCommonLog.e(LOG_TAG, "getWifiMacAddress not agreed privacy");
            return "";
        }
        // Follows the same memory-cache, then storage, then interface lookup order as
        // getEthMacAddress. An empty string counts as missing at each step.
        if (!TextUtils.isEmpty(sWifiMacAddress)) {
            return sWifiMacAddress;
        }
        sWifiMacAddress = MmkvUtils.getString(KEY_WIFI_MAC, "");
        if (TextUtils.isEmpty(sWifiMacAddress)) {
            sWifiMacAddress = getWifiMacAddressImpl(context);
            MmkvUtils.setString(KEY_WIFI_MAC, sWifiMacAddress);
        }
        return sWifiMacAddress;
    }

    /**
     * 获取WIFI的MAC地址
     *
     * @param context 上下文
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getWifiMacAddressImpl(Context context) {
        if (context == null) {
            return "";
        }
        // Below API 23 the MAC is taken from WifiInfo. From API 23 on it is read from the hardware
        // address of the interface named wlan0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0之前可以直接用wifiManeger取得mac
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // When the manager is null this branch falls through to the final return of "".
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String macAddress = wifiInfo.getMacAddress();
                        return macAddress != null ? macAddress : "";
                    } else {
                        return "";
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(LOG_TAG, "getWifiMacAddressImpl " + e.getMessage());
            }
        } else {
            try {
                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                if (enumeration == null) {
                    return "";
                }
                while (enumeration.hasMoreElements()) {
                    NetworkInterface anInterface = enumeration.nextElement();
                    // Only an interface named wlan0, compared case-insensitively, is used. A
                    // device whose Wi-Fi interface has another name gets "".
                    if (anInterface.getName().equalsIgnoreCase("wlan0")) {
                        // 获得MAC地址
                        byte[] mac = anInterface.getHardwareAddress();
                        if (mac == null || mac.length == 0)
                            return "";
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte anByte : mac) {
                            stringBuilder.append(String.format("%02X:", anByte));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        return stringBuilder.toString();
                    }
                }

            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * wifi 信号强度 0-2
     */
    public static int getWifiRssi(Context context) {
        // The -2 sentinel differs from the -1 error result, so a failed read (-1) stays cached
        // until onNetworkChanged, unlike the string caches, which retry on null.
        if (sWifiRssi == -2) {
            sWifiRssi = getWifiRssiImpl(context);
        }
        return sWifiRssi;
    }

    private static int getWifiRssiImpl(Context context) {
        if (context == null) {
            return -1;
        }
        int strength = -1;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                int rssi = 0;
                if (info != null) {
                    rssi = info.getRssi();
                }
                // calculateSignalLevel with 3 levels maps the dBm value onto 0, 1 or 2. For
                // example, -100 dBm gives 0 and -50 dBm gives 2.
                strength = WifiManager.calculateSignalLevel(rssi, 3); //取值范围:0 - 2
            }
        } catch (Exception e) {
            TVCommonLog.e(LOG_TAG, "getWifiRssiImpl " + e.getMessage());
        }
        return strength;
    }

    /**
     * wifi 名字
     *
     * @return String
     */
    public static String getWifiSSID(Context context) {
        // Only a non-null SSID is cached, and onNetworkChanged clears it.
        if (sWifiSSID == null) {
            sWifiSSID = getWifiSSIDImpl(context);
        }
        return sWifiSSID;
    }

    private static String getWifiSSIDImpl(Context context) {
        String ssid = null;
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        ssid = info.getSSID();
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(LOG_TAG, "getWifiSSIDImpl " + e.getMessage());
            }
        }
        // The platform wraps a UTF-8 SSID in double quotes, and they are stripped here, so
        // "\"HomeNet\"" becomes HomeNet. An unquoted value is returned as it is.
        if (!TextUtils.isEmpty(ssid) && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;

    }

    /**
     * 是否有网络
     */
    public static boolean hasInternet(Context context) {
        // Returns true as soon as any entry from getAllNetworkInfo reports connected. It neither
        // uses nor refreshes the cached snapshot.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = getConnectivityServiceSafely(context);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo aNetworkInfo : allNetworkInfo) {
                    if (aNetworkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first octet is in the lowest byte, and masking each shifted value with 255 keeps every
     * octet in the range 0 to 255 even when the int is negative. For example, an octet of 200 in
     * the top byte makes the int negative, and >> 24 gives -56, which & 255 turns back into 200.
     */
    private static String intToIp(int i) {
        int len = 255;
        return (i & len) + "." + ((i >> 8) & len) + "." + ((i >> 16) & len)
                + "." + (i >> 24 & len);
    }

    /**
     * 是否有以太网连接
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public static boolean isEthernetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                // Checks isAvailable, which can be true before a link is established.
                // isEthernetConnected checks isConnected instead.
                return sEthNetworkInfo != null && sEthNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 以太网连接并且处于激活状态
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public static boolean isEthernetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                return sEthNetworkInfo != null && sEthNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean isNetWorkPreferennce(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as -1, so the result is false.
        return Settings.Secure.getInt(context.getContentResolver(),
                "network_preference", -1) == 9;
    }

    /**
     * 系统默认是否可用
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            // Checks only that the active network is available; no transport is examined.
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Example: before any onNetworkChanged the flag is false, so every call resets both
        // markers and asks the platform again. After onNetworkChanged has run, the first call
        // computes 0 or 1 and later calls return it until the next change.
        if (!sIsNetworkConnectionRegistered.get()) {
            sNetworkConnected = -1;
            sNetworkInfoInt = -1; //从新尝试获取连接的网卡
        }
        TVCommonLog.i(LOG_TAG, "isNetworkConnected=" + sNetworkConnected);
        if (sNetworkConnected == -1) {
            sNetworkConnected = isNetworkConnectedImpl(context) ? 1 : 0;
        }
        return sNetworkConnected == 1;
    }

    @SuppressLint("MissingPermission")
    private static boolean isNetworkConnectedImpl(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            TVCommonLog.i(LOG_TAG, "sActiveNetworkInfo.sActiveNetworkInfo=" + sActiveNetworkInfo + ",isConnected=" + (sActiveNetworkInfo != null ? sActiveNetworkInfo.isConnected() : "null false"));
            // Unlike the other predicates, this checks only isConnected on the active network,
            // without requiring isAvailable first.
            if (sActiveNetworkInfo != null) {
                return sActiveNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 网络是否正常
     */
    @Deprecated
    public static boolean isNetworkOK() {
        // Returns the flag last passed to updateNetworkState, true at start. No probe is made
        // here.
        TVCommonLog.i(LOG_TAG, "isNetworkOK " + isNetworkOK);
        return isNetworkOK;
    }

    /**
     * 是否Wifi是否可用 看是否连接是无所谓的(可以直接切换)
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiAvailable(Context context) {
        // True when the active network is available and the Wi-Fi entry is available, whether or
        // not Wi-Fi is the connected transport.
        TVCommonLog.isDebug();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            TVCommonLog.isDebug();
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                return sWifiNetworkInfo != null && sWifiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 当前Wifi是否处于激活状态
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return false;
        }
        synchronized (mNetworkInfoLock) {
            if (sNetworkInfoInt == -1) {
                updateNetworkInfo(manager);
            }
            if (sActiveNetworkInfo != null && sActiveNetworkInfo.isAvailable()) {
                // Requires the Wi-Fi entry to be connected, not only available.
                return sWifiNetworkInfo != null && sWifiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Copies the listeners into mTmpListeners first, so a callback that adds or removes a listener
     * changes mListeners and not the set being iterated. The copy is cleared afterwards.
     */
    private static void notifyNetworkChanged() {
        mTmpListeners.putAll(mListeners);
        for (NetworkStateListener listener : mTmpListeners.keySet()) {
            if (listener != null) {
                listener.onNetworkChanged();
            }
        }
        mTmpListeners.clear();
    }

    /**
     * The order matters: caches are cleared and the snapshot marked stale first, the connected
     * flag is latched, the Ethernet MAC is fetched again, and only then are listeners called, so
     * they see reset state.
     */
    public static void onNetworkChanged() {
        TVCommonLog.isDebug();

        sEthMacAddress = null;
        sWifiMacAddress = null;
        sRouterWifiMacAddress = null;
        sWifiBSSID = null;
        sWifiRssi = -2;
        sWifiSSID = null;

        sNetworkConnected = -1;
        sIpAddress = null;

        sNetworkInfoInt = -1;

        // Latching this to true lets isNetworkConnected keep its answer until the next change
        // instead of recomputing on every call.
        sIsNetworkConnectionRegistered.set(true);

        // 提前重新获取以太网MAC地址
        getEthMacAddress();

        notifyNetworkChanged();
    }

    /**
     * 删除NetworkState的监听
     *
     * @param listener 监听器
     */
    public static void removeNetworkStateListener(NetworkStateListener listener) {
        // Removes by key, and an unknown listener is ignored. A null listener makes
        // ConcurrentHashMap throw NullPointerException.
        mListeners.remove(listener);
    }

    /**
     * 重置网络状态
     */
    public static void resetNetworkStatus() {
        TVCommonLog.i(LOG_TAG, "resetNetworkStatus");
        // With the flag cleared, isNetworkConnected resets and recomputes on every call until the
        // next onNetworkChanged sets it again.
        sIsNetworkConnectionRegistered.set(false);
    }

    /**
     * Callers already hold mNetworkInfoLock, and Java monitors are reentrant, so locking again
     * here does not block. If the active-info call throws, the previous sActiveNetworkInfo value
     * is kept.
     */
    private static void updateNetworkInfo(ConnectivityManager manager) {
        synchronized (mNetworkInfoLock) {
            try {
                sActiveNetworkInfo = ColorParser.getActiveNetworkInfo(manager);
            } catch (Exception e) {
                TVCommonLog.e(LOG_TAG, "updateNetworkState exception: " + e.getMessage());
            }
            sEthNetworkInfo = getNetworkInfo(manager, ConnectivityManager.TYPE_ETHERNET);
            sWifiNetworkInfo = getNetworkInfo(manager, ConnectivityManager.TYPE_WIFI);
            sMobileNetworkInfo = getNetworkInfo(manager, ConnectivityManager.TYPE_MOBILE);
            // Marked done even when some lookups failed, so any nulls stay in place until the next
            // onNetworkChanged or isNetworkConnected reset.
            sNetworkInfoInt = 0; //check one time only
        }
    }

    /**
     * 更新网络状态
     *
     * @param isOk 网络是否正常
     */
    @Deprecated
    public static void updateNetworkState(boolean isOk) {
        TVCommonLog.isDebug();
        // Only stores the flag that isNetworkOK returns; no other state changes.
        isNetworkOK = isOk;
    }

    /** Same as {@link #isNetworkConnected(Context)}. */
    public static boolean isConnect(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * The IPv4 address of each network interface that has one, by interface name (e.g. "wlan0",
     * "eth0"); loopback is left out.
     */
    public static Map<String, String> getLocalIpAddresses() {
        // The LinkedHashMap keeps the interfaces in enumeration order. Each interface contributes
        // only its first non-loopback IPv4 address because of the break, and an interface name
        // seen twice keeps the later value. If an exception occurs midway, the entries collected
        // so far are returned.
        Map<String, String> result = new LinkedHashMap<>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return result;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface anInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = anInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        result.put(anInterface.getName(), address.getHostAddress());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(LOG_TAG, "getLocalIpAddresses " + e.getMessage());
        }
        return result;
    }

    /** The first non-loopback IPv4 address of the device, or "" when it has none. */
    public static String getLocalIpAddress() {
        // Takes the first value in the map's enumeration order, so the interface order reported by
        // the platform decides which address wins.
        for (String ip : getLocalIpAddresses().values()) {
            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }
        }
        return "";
    }

    /** The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_ETHERNET ...), -1 when none. */
    @SuppressLint("MissingPermission")
    public static int getActiveNetworkType(Context context) {
        // Asks the platform on every call and bypasses the cached snapshot. A null context falls
        // back to the application context through getConnectivityServiceSafely.
        ConnectivityManager manager = getConnectivityServiceSafely(context);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = ColorParser.getActiveNetworkInfo(manager);
        return info == null ? -1 : info.getType();
    }

    /** A network type as a word for logs: "WIFI", "ETHERNET", "MOBILE", "NONE" or the number. */
    public static String translateNetworkType(int type) {
        // -1 matches the "none" result of getActiveNetworkType. An unlisted type such as 7 is
        // returned as "7".
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case -1:
                return "NONE";
            default:
                return String.valueOf(type);
        }
    }

    /** The Wi-Fi MAC address in canonical form: upper case, bytes separated by ':'. */
    public static String getWifiMacAddressCanonical(Context context) {
        return canonicalMac(getWifiMacAddress(context));
    }

    /** The Ethernet MAC address in canonical form: upper case, bytes separated by ':'. */
    public static String getEthMacAddressCanonical() {
        return canonicalMac(getEthMacAddress());
    }

    /**
     * Example: " 00-1a-2b-3c-4d-5e " becomes "00:1A:2B:3C:4D:5E". Using Locale.US keeps the
     * upper-casing independent of the default locale.
     */
    private static String canonicalMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        return mac.trim().replace('-', ':').toUpperCase(Locale.US);
    }
}
