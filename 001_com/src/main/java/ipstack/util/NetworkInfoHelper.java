/*
 * Collects a snapshot of the device's network environment into a PlayerInfo2 object and reports
 * progress strings through an optional Callback2. An application context is found lazily, either
 * from initContext or by reflecting on ActivityThread.currentApplication, and every system-service
 * lookup goes through it. Connection type and Wi-Fi identity live in a shared volatile
 * NetworkState cache that isConnected refreshes; buildNetworkInfo calls isConnected first so the
 * later type checks see current data. Addresses, MTU, VPN and IPv6-only status come from
 * enumerating network interfaces, while netmask, gateway and DHCP server come from Wi-Fi DHCP
 * info, with a guessed x.x.x.1 gateway as a fallback.
 */
package ipstack.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import app.model.Callback2;
import app.netinfo.PlayerInfo2;
import jq.ColorParser;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络信息助手类 - 负责收集和整理网络相关信息
 */
public class NetworkInfoHelper {

    /**
     * Set once the reflective lookup succeeds; volatile so the unlocked first check in
     * resolveApplication sees the value written inside the lock.
     */
    private static volatile Application application = null;
    /**
     * Becomes true after a successful lookup or after any exception, so a failed lookup is not
     * repeated; a null result without an exception leaves it false, and the lookup runs again on
     * the next call.
     */
    private static volatile boolean applicationResolved = false;
    /**
     * Context used for every service lookup; written only by initContext, and only while it is
     * still null.
     */
    private static Context appContext = null;
    /**
     * Last state built by queryNetworkState; replaced on each isConnected call and filled lazily
     * by getNetworkState.
     */
    private static volatile NetworkState networkStateCache;

    /**
     * 获取上下文对象
     */
    public static Context getContext() {
        // A context set through initContext wins; otherwise the reflected Application is handed to
        // initContext. The result can still be null when neither source yields one, and callers
        // that dereference it will then throw.
        if (appContext != null) {
            return appContext;
        } else {
            final Application app = resolveApplication();
            if (app != null) {
                initContext(app);
            }
        }
        return appContext;
    }

    /**
     * 通过反射 ActivityThread.currentApplication() 获取当前 Application
     */
    private static Application resolveApplication() {
        // Double-checked locking: the outer test skips the lock once resolved, and the inner test
        // stops two threads from both doing the reflection.
        if (!applicationResolved) {
            synchronized (NetworkInfoHelper.class) {
                if (!applicationResolved) {
                    try {
                        // Calls the static ActivityThread.currentApplication through
                        // ReflectMonitor.invoke with a null receiver; a missing class or method,
                        // or any other failure, lands in the catch below.
                        application = (Application) ReflectMonitor.invoke(
                                Class.forName("android.app.ActivityThread").getMethod("currentApplication"), null
                        );
                        if (application != null) {
                            applicationResolved = true;
                        }
                    } catch (Throwable e) {
                        applicationResolved = true;
                    }
                }
            }
        }
        return application;
    }

    /**
     * 构建DHCP信息映射
     */
    private static HashMap<String, String> buildDhcpInfoMap() {
        // Returns an empty map when no WifiManager or DHCP info is available or when reading it
        // throws; otherwise all five keys are present, each converted by intToIp, so an unset
        // field shows as 0.0.0.0.
        final HashMap<String, String> dhcpMap = new HashMap<String, String>();
        final WifiManager manager = getWifiManager(getContext());
        if (manager != null) {
            try {
                final DhcpInfo dhcpInfo = NetworkMonitor.getDhcpInfo(manager);
                if (dhcpInfo != null) {
                    // 掩码
                    dhcpMap.put("netmask", intToIp(dhcpInfo.netmask));
                    // 网关
                    dhcpMap.put("gateway", intToIp(dhcpInfo.gateway));
                    // 服务器地址
                    dhcpMap.put("serverAddress", intToIp(dhcpInfo.serverAddress));
                    dhcpMap.put("dns1", intToIp(dhcpInfo.dns1));
                    dhcpMap.put("dns2", intToIp(dhcpInfo.dns2));
                }
            } catch (Throwable e) {
            }
        }
        return dhcpMap;
    }

    /**
     * 获取IP地址映射
     */
    public static HashMap<String, String> getIpAddressMap() {
        // Keys are only ipv4 and ipv6; a later matching address overwrites an earlier one.
        final HashMap<String, String> ipMap = new HashMap<String, String>();
        try {
            Enumeration<NetworkInterface> allInterfaces = NetworkMonitor.getNetworkInterfaces();
            if (allInterfaces != null) {
                while (allInterfaces.hasMoreElements()) {
                    NetworkInterface iface = allInterfaces.nextElement();
                    // Interfaces that are down are skipped entirely.
                    if (!iface.isUp()) {
                        continue;
                    }
                    Enumeration<InetAddress> addresses = NetworkMonitor.getInetAddresses(iface);
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        // 排除回环地址和链路本地地址
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            String hostAddress = inetAddress.getHostAddress();
                            // Addresses that pass neither IpAddressUtils test are dropped.
                            if (IpAddressUtils.isRoutableIPv4(hostAddress)) {
                                ipMap.put("ipv4", hostAddress);
                            } else if (IpAddressUtils.isIPv6Address(hostAddress)) {
                                ipMap.put("ipv6", hostAddress);
                            }
                        }
                    }
                    // With only two possible keys, a size above one means both families were
                    // found, so scanning stops after this interface; otherwise later interfaces
                    // may still add or overwrite entries.
                    if (ipMap.size() > 1) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the partial map built so far is returned.
            e.printStackTrace();
        }
        return ipMap;
    }

    /**
     * 获取MTU
     */
    private static int getMtu() {
        // Returns the MTU of the first up interface, in enumeration order, that has any
        // non-loopback, non-link-local address; 0 means none was found or enumeration threw.
        try {
            final Enumeration<NetworkInterface> allInterfaces = NetworkMonitor.getNetworkInterfaces();
            if (allInterfaces != null) {
                while (allInterfaces.hasMoreElements()) {
                    final NetworkInterface iface = allInterfaces.nextElement();
                    if (!iface.isUp()) {
                        continue;
                    }
                    final Enumeration<InetAddress> addresses = NetworkMonitor.getInetAddresses(iface);
                    while (addresses.hasMoreElements()) {
                        final InetAddress inetAddress = addresses.nextElement();
                        // 排除回环地址和链路本地地址
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            return iface.getMTU();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //==================== 网络状态相关方法 ====================

    private static NetworkState getNetworkState() {
        // Double-checked on the volatile field so only one thread performs the first query; later
        // refreshes come from isConnected, not from here.
        if (networkStateCache == null) {
            synchronized (NetworkInfoHelper.class) {
                if (networkStateCache == null) {
                    // The state is read here only when nothing is cached yet; isConnected, which
                    // buildNetworkInfo calls first, queries it again and replaces the cache.
                    networkStateCache = queryNetworkState(getContext());
                }
            }
        }
        return networkStateCache;
    }

    /**
     * Type stays -1 and connected stays false when there is no ConnectivityManager, no active
     * network, or a lookup throws, which makes every isWifi, isMobile and isEthernet check false.
     */
    private static NetworkState queryNetworkState(Context context) {
        int type = -1;
        boolean isConnected = false;
        String ssid = null;
        String bssid = null;
        try {
            ConnectivityManager connectivityManager = NetworkUtils.getConnectivityServiceSafely(context);
            NetworkInfo networkInfo = null;
            if (null != connectivityManager) {
                try {
                    networkInfo = ColorParser.getActiveNetworkInfo(connectivityManager);
                } catch (Exception ignored) {
                }
            }
            if (networkInfo != null) {
                type = NetworkMonitor.getType(networkInfo);
                isConnected = networkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SSID and BSSID are read only for a connected Wi-Fi network; otherwise they stay null and
        // NetworkState turns them into empty strings.
        if (isConnected && type == ConnectivityManager.TYPE_WIFI) {
            WifiManager manager = getWifiManager(getContext());
            if (manager != null) {
                try {
                    WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(manager);
                    if (wifiInfo != null) {
                        bssid = NetworkMonitor.getBSSID(wifiInfo);
                        ssid = NetworkMonitor.getSSID(wifiInfo);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return new NetworkState(isConnected, type, ssid, bssid);
    }

    //==================== 主要网络信息构建方法 ====================

    /**
     * 构建网络信息对象
     */
    public static PlayerInfo2 buildNetworkInfo(Callback2 callback) {
        // PlayerInfo2 fields serve as slots: title holds the network kind, cover the primary IP,
        // name the gateway, tag the netmask, note the DHCP server, image and link the Wi-Fi IPv4
        // and IPv6, extra and remark the mobile IPv4 and IPv6, category the proxy and count the
        // MTU.
        final PlayerInfo2 info = new PlayerInfo2();
        if (null != callback) {
            callback.onValueCleared("NetworkUtil.getNetWorkInfo.begin");
        }
        // 网络可用性
        if (!isConnected()) {
            info.setEnabled(false);
        } else {
            info.setEnabled(true);
        }
        // WiFi配置
        if (isWifiNetwork()) {
            info.setTitle("wifi");
            // Empty string when Wi-Fi connection info is unavailable.
            String wifiIp = getWifiIpAddress();
            info.setCover(wifiIp);
            if (null != callback) {
                callback.onValueCleared("getNetWorkInfo.wifi ip=" + info.getCover());
            }
            info.setPageId(getNetworkState().getSsid());
            // WiFi信号强度
            int wifiSignal = getWifiSignal(false);
            info.setIndex(wifiSignal);
            // WiFi DHCP信息
            HashMap<String, String> wifiInfo = buildDhcpInfoMap();
            if (null != callback) {
                for (Map.Entry<String, String> entry : wifiInfo.entrySet()) {
                    callback.onValueCleared("getNetWorkInfo.dhcpinfo:key=" + entry.getKey() + ",value=" + entry.getValue());
                }
                callback.onValueCleared("getNetWorkInfo.");
            }
            // dns1 and dns2 appear only in the callback output, never in the result.
            if (!wifiInfo.isEmpty()) {
                info.setTag(wifiInfo.get("netmask"));
                info.setName(wifiInfo.get("gateway"));
                info.setNote(wifiInfo.get("serverAddress"));
            }
            HashMap<String, String> stringHashMap = getIpAddressMap();
            if (!stringHashMap.isEmpty()) {
                info.setImage(stringHashMap.get("ipv4"));
                info.setLink(stringHashMap.get("ipv6"));
            }
            // 没有网关时，以IPv4地址的 .1 推测网关
            if (!TextUtils.isEmpty(info.getImage()) && TextUtils.isEmpty(info.getName())) {
                String ip = info.getImage();
                if (ip != null) {
                    int lastIndex = ip.lastIndexOf(".");
                    if (lastIndex > 0) {
                        String gateway = ip.substring(0, lastIndex) + ".1";
                        info.setName(gateway);
                        if (null != callback) {
                            callback.onValueCleared("getNetWorkInfo.bb gateway=" + gateway);
                        }
                    }
                }
            }
        } else if (isMobile()) {
            info.setTitle("mobile");
            HashMap<String, String> stringHashMap = getIpAddressMap();
            if (!stringHashMap.isEmpty()) {
                info.setExtra(stringHashMap.get("ipv4"));
                info.setRemark(stringHashMap.get("ipv6"));
                // The IPv4 address doubles as the primary cover value, so cover is null when only
                // IPv6 was found.
                info.setCover(stringHashMap.get("ipv4"));
            }
        } else if (isEthernet()) {
            if (null != callback) {
                callback.onValueCleared("getNetWorkInfo.ethernet type");
            }
            info.setTitle("ethernet");
            HashMap<String, String> ipMap = getIpAddressMap();
            if (!ipMap.isEmpty()) {
                String ip = ipMap.get("ipv4");
                info.setCover(ip);
                if (null != callback) {
                    callback.onValueCleared("getNetWorkInfo.ethernet ip=" + ip);
                }
                // No DHCP info is read for ethernet, so the gateway is always derived from the
                // IPv4 address; a null ipv4 entry gives -1 and skips the guess.
                int lastIndex = ip == null ? -1 : ip.lastIndexOf(".");
                if (lastIndex > 0) {
                    String gateway = ip.substring(0, lastIndex) + ".1";
                    info.setName(gateway);
                    if (null != callback) {
                        callback.onValueCleared("getNetWorkInfo.ethernet gateway=" + gateway);
                    }
                }
            }
        } else {
            info.setTitle("unknown");
            if (null != callback) {
                callback.onValueCleared("getNetInfo.type unknown." );
            }
        }
        // VPN
        if (isVpnActive()) {
            info.setPaused(true);
        } else {
            info.setPaused(false);
        }
        // 代理信息
        HashMap<String, String> proxyInfo = getProxyInfo();
        // getProxyInfo never returns null; a proxy is reported only when the host is non-empty,
        // formatted as host:port.
        if (proxyInfo != null) {
            String proxyAddress = proxyInfo.get("proxyAddress");
            if (!TextUtils.isEmpty(proxyAddress)) {
                info.setCategory(proxyAddress + ":" + proxyInfo.get("proxyPort"));
                if (null != callback) {
                    callback.onValueCleared("getNetWorkInfo.proxy=" + info.getCategory());
                }
            }
        }
        // IPv6Only
        if (hasIpv6Only()) {
            // Muted is only ever set to true here and is left untouched otherwise.
            info.setMuted(true);
        }
        // MTU
        info.setCount(getMtu());
        // These four flags are read fresh from system services, independent of the cached
        // NetworkState.
        info.setVisible(isAirplaneModeOn());
        info.setSelected(hasSim());
        info.setLoop(isMobileConnected());
        info.setFullscreen(isWifiEnabled());
        return info;
    }

    /**
     * 获取代理信息
     */
    private static HashMap<String, String> getProxyInfo() {
        // Both keys are always present; proxyAddress may be null when no proxy is set, and
        // proxyPort is the string form of the parsed integer.
        final HashMap<String, String> proxyMap = new HashMap<String, String>();
        // From API 14 the proxy comes from the JVM http.proxyHost and http.proxyPort properties;
        // older releases use the android.net.Proxy getters with the context.
        final boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (isICSOrLater) {
            String proxyAddress = System.getProperty("http.proxyHost");
            int proxyPort = ValueCastUtil.parseInt(System.getProperty("http.proxyPort"));
            proxyMap.put("proxyAddress", proxyAddress);
            proxyMap.put("proxyPort", "" + proxyPort);
        } else {
            String proxyAddress = Proxy.getHost(getContext());
            int proxyPort = Proxy.getPort(getContext());
            proxyMap.put("proxyAddress", proxyAddress);
            proxyMap.put("proxyPort", "" + proxyPort);
        }
        return proxyMap;
    }

    /**
     * 获取WiFi管理器
     */
    private static WifiManager getWifiManager(Context context) {
        // Prefers the application context and falls back to the given one if getApplicationContext
        // returns null; context must not be null.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        if (null == appContext) {
            appContext = context;
        }
        return (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiIpAddress() {
        WifiManager manager = getWifiManager(getContext());
        if (manager != null) {
            try {
                WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(manager);
                if (wifiInfo != null) {
                    // Converted with intToIp, so its lowest byte becomes the first octet.
                    int ipAddress = NetworkMonitor.getIpAddress(wifiInfo);
                    return intToIp(ipAddress);
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * 获取WiFi信号强度
     */
    public static int getWifiSignal(boolean isRaw) {
        // isRaw true returns the RSSI in dBm; false maps it onto five levels, 0 to 4, with
        // WifiManager.calculateSignalLevel. -1 is returned when there is no manager or connection
        // info or the call throws.
        WifiManager manager = getWifiManager(getContext());
        if (manager != null) {
            try {
                WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(manager);
                if (wifiInfo != null) {
                    if (isRaw) {
                        return wifiInfo.getRssi();
                    } else {
                        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return -1;
    }

    private static boolean hasSim() {
        // A missing TelephonyManager counts as having a SIM; only SIM_STATE_ABSENT yields false,
        // so states such as unknown or locked also report true.
        final TelephonyManager telephonyManager = ((TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager == null) {
            return true;
        }
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        }
        return true;
    }

    /**
     * 整数转IP地址字符串
     */
    private static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                ((ipAddress >> 24) & 0xFF);
    }

    private static boolean isAirplaneModeOn() {
        // A missing setting defaults to 0, meaning off.
        return Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    private static boolean isEthernet() {
        return getNetworkState().isEthernet();
    }

    private static boolean isMobileConnected() {
        // Queries the mobile network directly instead of the cached state, so it can be true while
        // Wi-Fi is the active network.
        ConnectivityManager manager = NetworkUtils.getConnectivityServiceSafely(getContext());
        if (manager == null ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) {
            return false;
        }

        return true;
    }

    /**
     * True only when a non-loopback, non-link-local IPv6 address exists and no routable IPv4
     * address was seen; unlike getIpAddressMap, interfaces are not filtered by isUp here.
     */
    private static boolean hasIpv6Only() {
        try {
            // 遍历所有网络接口
            Enumeration<NetworkInterface> interfaces = NetworkMonitor.getNetworkInterfaces();
            boolean hasIpv6 = false;
            boolean hasRoutableIpv4 = false;
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = NetworkMonitor.getInetAddresses(networkInterface);
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    String hostAddress = address.getHostAddress();
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (IpAddressUtils.isRoutableIPv4(hostAddress)) {
                        hasRoutableIpv4 = true;
                        // This break leaves only the current interface's address loop; the outer
                        // loop continues, which cannot change the outcome since hasRoutableIpv4
                        // stays true.
                        break;
                    }
                    if (IpAddressUtils.isIPv6Address(hostAddress)) {
                        hasIpv6 = true;
                    }
                }
            }
            return hasIpv6 && !hasRoutableIpv4;
        } catch (Exception e) {
            // Any exception, including a null enumeration hitting hasMoreElements, reports false.
            return false;
        }
    }

    private static boolean isMobile() {
        return getNetworkState().isMobile();
    }

    public static boolean isConnected() {
        // Always performs a fresh query and overwrites the shared cache, so calling it refreshes
        // what the type checks see.
        final NetworkState state = queryNetworkState(getContext());
        networkStateCache = state;
        return state.isConnected();
    }

    /**
     * 检查VPN是否处于活动状态
     */
    private static boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkMonitor.getNetworkInterfaces();
            if (enumeration != null) {
                // An interface counts as a VPN only if it is up, has at least one interface
                // address and is named tun0 or ppp0; any error is treated as no VPN.
                for (NetworkInterface networkInterface : Collections.list(enumeration)) {
                    if (networkInterface.isUp()
                            && NetworkMonitor.getInterfaceAddresses(networkInterface).size() != 0
                            && ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName()))) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static boolean isWifiNetwork() {
        return getNetworkState().isWifi();
    }

    private static boolean isWifiEnabled() {
        WifiManager manager = getWifiManager(getContext());
        // Reports whether the Wi-Fi radio is enabled, which can be true without any Wi-Fi
        // connection.
        return manager != null && manager.isWifiEnabled();
    }

    public static void initContext(Context context) {
        // First caller wins: once appContext is set, later calls are ignored. An Application is
        // stored directly; any other context is replaced by its application context, and nothing
        // is stored if that is null.
        if (appContext == null) {
            if (context instanceof Application) {
                appContext = context;
            } else {
                final Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    appContext = applicationContext;
                }
            }
        }
    }

    /**
     * 网络状态内部类
     */
    private static class NetworkState {
        boolean connected;
        /**
         * A ConnectivityManager TYPE_ constant, or -1 when no active network was found.
         */
        int type;
        String bssid;
        String ssid;

        /**
         * A null SSID or BSSID is stored as an empty string, so getSsid never returns null.
         */
        NetworkState(boolean connected, int type, String ssid, String bssid) {
            this.connected = connected;
            this.type = type;
            this.bssid = bssid != null ? bssid : "";
            this.ssid = ssid != null ? ssid : "";
        }

        public String getSsid() {
            return ssid;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isEthernet() {
            // Each type check also requires connected, so a type left on a disconnected state
            // matches nothing.
            return isConnected() && type == ConnectivityManager.TYPE_ETHERNET;
        }

        public boolean isMobile() {
            return isConnected() && type == ConnectivityManager.TYPE_MOBILE;
        }

        @Override
        public boolean equals(Object o) {
            // Compares all four fields; the null branches for ssid and bssid are kept although the
            // constructor never stores null.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NetworkState that = (NetworkState) o;

            if (type != that.type) return false;
            if (connected != that.connected) return false;
            if (bssid != null ? !bssid.equals(that.bssid) : that.bssid != null) return false;
            return ssid != null ? ssid.equals(that.ssid) : that.ssid == null;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields as equals with the usual 31 multiplier, so equal
            // states produce equal hashes.
            int result = bssid != null ? bssid.hashCode() : 0;
            result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
            result = 31 * result + type;
            result = 31 * result + (connected ? 1 : 0);
            return result;
        }

        public boolean isWifi() {
            return isConnected() && type == ConnectivityManager.TYPE_WIFI;
        }
    }
}
