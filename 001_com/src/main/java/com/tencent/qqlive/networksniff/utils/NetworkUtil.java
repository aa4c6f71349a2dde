/*
 * Gathers a snapshot of the device's network state into a NetWorkInfo: connection type, local
 * addresses, DHCP values, proxy, VPN, MTU and radio settings. getNetWorkInfo drives the whole
 * process. It first reads a cached NetInfo holding the connected flag, network type, SSID and
 * BSSID, and uses it to pick a Wi-Fi, mobile, Ethernet or unknown branch. It then fills the
 * branch-specific fields from WifiManager, DhcpInfo and the NetworkInterface list, and adds checks
 * that do not depend on the type. Every helper reaches system services through one shared
 * application context, taken from setAppContext or found by reflection the first time
 * getAppContext runs. Many helpers catch their own exceptions and return an empty or default value
 * instead of throwing.
 */
package com.tencent.qqlive.networksniff.utils;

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

import com.tencent.qqlive.networksniff.bean.NetWorkInfo;
import com.tencent.qqlive.networksniff.hook.Logger;

import ipstack.util.IpAddressUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {
    /**
     * Built on first use by getNetInfo() and never replaced afterwards, so the connected flag,
     * type and SSID all describe the network as it was at that first call.
     */
    private static volatile NetInfo sLastNetInfo;
    /**
     * Result of the reflective lookup; volatile so the double-checked read outside the lock sees
     * the published value.
     */
    private static volatile Application sCurrentApplication;
    /**
     * Set once the lookup has either returned an Application or thrown; a null result leaves it
     * false so the lookup is tried again on the next call.
     */
    private static volatile boolean sGetCurrentApplicationChecked;
    /**
     * Application-level context used for every system service call; the first non-null value wins,
     * see setAppContext.
     */
    private static Context sAppContext;

    /**
     * The logger may be null, which only turns off the log lines. The cached snapshot's type
     * decides which branch runs, and only that branch fills its type-specific fields; everything
     * after the branches runs for any type, including unknown.
     */
    public static NetWorkInfo getNetWorkInfo(Logger logger) {
        String wifiIp = "";

        String gateway = "";
        NetWorkInfo netWorkInfo = new NetWorkInfo();
        if (logger != null) {
            logger.i("NetworkUtil.getNetWorkInfo.begin");
        }

        if (!isNetworkActive()) {
            netWorkInfo.setConnected(false);
        } else {
            netWorkInfo.setConnected(true);
        }

        if (isWifi()) {
            netWorkInfo.setInternetType("wifi");
            // The local IP here comes from WifiManager's packed integer, while the Wi-Fi IP set
            // further down comes from interface enumeration, so the two values can differ.
            netWorkInfo.setLocalIP(getWifiIp());
            if (logger != null) {
                logger.i("getNetWorkInfo.wifi ip=" + netWorkInfo.getLocalIP());
            }

            // Taken from the cached snapshot rather than a fresh query, and an empty string when
            // the snapshot had no SSID.
            netWorkInfo.setWifiName(getNetInfo().getWifiName());

            netWorkInfo.setWifiSignalStrength(getWifiSignalStrength(false));

            HashMap dhcpMap = getDHCPInfo();
            if (logger != null) {
                Iterator iter = dhcpMap.entrySet().iterator();

                while(iter.hasNext()) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    String key = (String)entry.getKey();
                    String val = (String)entry.getValue();
                    logger.i("getNetWorkInfo.dhcpinfo:key=" + key + ",value=" + val);
                }

                logger.i("getNetWorkInfo.");
            }

            if (!dhcpMap.isEmpty()) {
                netWorkInfo.setNetMask((String)dhcpMap.get("netmask"));
                netWorkInfo.setGateway((String)dhcpMap.get("gateway"));
                netWorkInfo.setServerAddress((String)dhcpMap.get("serverAddress"));
            }

            // Either key may be missing, in which case get returns null and that null is passed to
            // the setter.
            HashMap ipMap = getLocalIp();
            if (!ipMap.isEmpty()) {
                netWorkInfo.setWifiIp((String)ipMap.get("ipv4"));
                netWorkInfo.setWifiIpv6((String)ipMap.get("ipv6"));
            }

            // No gateway from DHCP: assume it is the .1 address of the local subnet
            if (!TextUtils.isEmpty(netWorkInfo.getWifiIp()) && (TextUtils.isEmpty(netWorkInfo.getGateway()) || "0.0.0.0".equals(netWorkInfo.getGateway()))) {
                wifiIp = netWorkInfo.getWifiIp();
                int last = wifiIp.lastIndexOf(".");
                if (last > 0) {
                    gateway = wifiIp.substring(0, last) + ".1";
                    netWorkInfo.setGateway(gateway);
                    if (logger != null) {
                        logger.i("getNetWorkInfo.bb gateway=" + gateway);
                    }
                }
            }
        } else if (isMobile()) {
            netWorkInfo.setInternetType("mobile");
            // The mobile branch sets no gateway, netmask or DHCP fields; its local IP is the
            // interface IPv4, not a WifiManager value.
            HashMap ipMap = getLocalIp();
            if (!ipMap.isEmpty()) {
                netWorkInfo.setCellIp((String)ipMap.get("ipv4"));
                netWorkInfo.setCellIpv6((String)ipMap.get("ipv6"));
                netWorkInfo.setLocalIP((String)ipMap.get("ipv4"));
            }
        } else if (isEthernet()) {
            if (logger != null) {
                logger.i("getNetWorkInfo.ethernet type");
            }
            netWorkInfo.setInternetType("ethernet");
            HashMap ipMap = getLocalIp();
            if (!ipMap.isEmpty()) {
                String ip = (String)ipMap.get("ipv4");
                netWorkInfo.setLocalIP(ip);
                if (logger != null) {
                    logger.i("getNetWorkInfo.ethernet ip=" + ip);
                }
                // Ethernet has no DHCP lookup, so the gateway is always guessed from the IPv4
                // address, the same way as the Wi-Fi fallback; a null or empty address skips the
                // guess.
                int last = TextUtils.isEmpty(ip) ? -1 : ip.lastIndexOf(".");
                if (last > 0) {
                    gateway = ip.substring(0, last) + ".1";
                    netWorkInfo.setGateway(gateway);
                    if (logger != null) {
                        logger.i("getNetWorkInfo.ethernet gateway=" + gateway);
                    }
                }
            }
        } else {
            netWorkInfo.setInternetType("unknown");
            if (logger != null) {
                logger.i("getNetInfo.type unknown.");
            }
        }

        boolean vpnUsed = isVpnUsed();
        if (vpnUsed) {
            netWorkInfo.setUsedVPN(true);
        } else {
            netWorkInfo.setUsedVPN(false);
        }

        HashMap hashMap = getProxyInfo();
        // Only a non-empty host produces a proxy string such as host:8080; the port part is always
        // numeric because getProxyInfo stores an int as text.
        if (hashMap.get("proxyAddress") != null && !((String)hashMap.get("proxyAddress")).isEmpty()) {
            netWorkInfo.setProxy((String)hashMap.get("proxyAddress") + ":" + (String)hashMap.get("proxyPort"));
            if (logger != null) {
                logger.i("getNetWorkInfo.proxy=" + netWorkInfo.getProxy());
            }
        }

        // setIpv6 is called only for a true result; otherwise the NetWorkInfo keeps its own value.
        boolean isIPv6 = isIPV6OnlyNetwork();
        if (isIPv6) {
            netWorkInfo.setIpv6(true);
        }

        netWorkInfo.setMTU(getMTU());
        netWorkInfo.setAirModeOn(isAirModeOn());
        netWorkInfo.setHasSimCard(hasSimCard());
        netWorkInfo.setGPRSEnabled(isGPRSEnabled());
        netWorkInfo.setWifiEnabled(isWifiEnabled());
        return netWorkInfo;
    }

    /**
     * Joins the dns1 and dns2 properties with a comma; an unset property contributes an empty
     * string, so if both are missing the result is a lone comma.
     */
    public static String getLocalDns() {
        String dns1 = getLocalDns("dns1");
        String dns2 = getLocalDns("dns2");
        return dns1 + "," + dns2;
    }

    /**
     * Double-checked lazy init: the unlocked read is the fast path, and the second check inside
     * the lock stops two threads from both building a snapshot. A null context is caught inside
     * getNetInfo(Context) and yields a disconnected snapshot, which is then cached like any other.
     */
    private static NetInfo getNetInfo() {
        if (sLastNetInfo == null) {
            synchronized(NetworkUtil.class) {
                if (sLastNetInfo == null) {
                    sLastNetInfo = getNetInfo(getAppContext());
                }
            }
        }

        return sLastNetInfo;
    }

    /**
     * Returns the stored context or fills it from the reflectively found Application; it may
     * return null when setAppContext was never called and the lookup gave nothing.
     */
    public static Context getAppContext() {
        if (sAppContext != null) {
            return sAppContext;
        } else {
            Application application = getCurrentApplication();
            if (application != null) {
                setAppContext(application);
            }

            return sAppContext;
        }
    }

    // Obtains the running Application via reflection on ActivityThread
    private static Application getCurrentApplication() {
        // After the lock, a thrown error marks the lookup as done, so later calls return whatever
        // sCurrentApplication holds without trying again.
        if (!sGetCurrentApplicationChecked) {
            synchronized(NetworkUtil.class) {
                if (!sGetCurrentApplicationChecked) {
                    try {
                        sCurrentApplication = (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke((Object)null);
                        if (sCurrentApplication != null) {
                            sGetCurrentApplicationChecked = true;
                        }
                    } catch (Throwable t) {
                        sGetCurrentApplicationChecked = true;
                        t.printStackTrace();
                    }
                }
            }
        }

        return sCurrentApplication;
    }

    /**
     * Only the first usable context is kept and later calls are ignored. A non-Application is
     * swapped for its application context so the stored value is the app-wide one; appContext must
     * not be null, because getApplicationContext is called on it.
     */
    public static void setAppContext(Context appContext) {
        if (sAppContext == null) {
            if (appContext instanceof Application) {
                sAppContext = appContext;
            } else {
                Context context = appContext.getApplicationContext();
                if (context != null) {
                    sAppContext = context;
                }
            }
        }
    }

    /**
     * These checks all read the same cached snapshot, so they agree with each other but do not see
     * later network changes.
     */
    public static boolean isNetworkActive() {
        return getNetInfo().isConnected();
    }

    private static boolean isWifi() {
        return getNetInfo().isWifi2();
    }

    private static boolean isMobile() {
        return getNetInfo().isMobile2();
    }

    private static boolean isEthernet() {
        return getNetInfo().isEthernet2();
    }

    /**
     * Reads the active network's type and connected state; any exception, including one from a
     * null context, leaves the defaults of disconnected and type -1. SSID and BSSID are read only
     * when connected and the type equals the value isWifi2 tests, and they are looked up through
     * the shared app context rather than the argument.
     */
    private static NetworkUtil.NetInfo getNetInfo(Context context) {
        boolean connected = false;
        String wifiName = null;
        String bssid = null;
        int networkType = -1;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }

            if (networkInfo != null) {
                networkType = networkInfo.getType();
                connected = networkInfo.isConnected();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (connected && networkType == 1) {
            WifiManager wifiManager = getWiFiManager(getAppContext());
            if (wifiManager != null) {
                try {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        bssid = info.getBSSID();
                        wifiName = info.getSSID();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return new NetworkUtil.NetInfo(connected, networkType, wifiName, bssid);
    }

    /**
     * Resolves the Wi-Fi service from the application context; the result may be null, and each
     * caller in this class checks for that.
     */
    private static WifiManager getWiFiManager(Context context) {
        if (!(context instanceof Application)) {
            Context _context = context.getApplicationContext();
            if (_context != null) {
                context = _context;
            }
        }

        return (WifiManager)context.getApplicationContext().getSystemService("wifi");
    }

    /**
     * Gives the Wi-Fi IPv4 as dotted text, or an empty string when there is no manager or
     * connection info; an unassigned address of 0 comes back as 0.0.0.0.
     */
    public static String getWifiIp() {
        String ip = "";
        WifiManager wifiMgr = getWiFiManager(getAppContext());
        if (wifiMgr != null) {
            try {
                WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
                if (connectionInfo != null) {
                    int ipAddress = connectionInfo.getIpAddress();
                    ip = intToIp(ipAddress);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return ip;
    }

    /**
     * Walks every up interface, skips loopback and link-local addresses, and keeps at most one
     * IPv4 and one IPv6 value; a later address of the same family overwrites an earlier one. It
     * returns at the end of the first interface after which both keys are present, so interfaces
     * after that point are never examined.
     */
    private static HashMap<String, String> getLocalIp() {
        HashMap ipMap = new HashMap();

        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();

            while(e.hasMoreElements()) {
                NetworkInterface inf = (NetworkInterface)e.nextElement();
                if (inf.isUp()) {
                    Enumeration ips = inf.getInetAddresses();

                    while(ips.hasMoreElements()) {
                        InetAddress ia = (InetAddress)ips.nextElement();
                        if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                            String ip = ia.getHostAddress();
                            if (IpAddressUtils.isIPv4Address(ip)) {
                                ipMap.put("ipv4", ip);
                            } else if (IpAddressUtils.isIPv6Address(ip)) {
                                ipMap.put("ipv6", ip);
                            }
                        }
                    }

                    if (ipMap.size() > 1) {
                        return ipMap;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ipMap;
    }

    /**
     * Scans all interfaces, including down ones, and returns false at the first non-loopback,
     * non-link-local IPv4 address. A true result needs at least one such IPv6 address and no such
     * IPv4 address anywhere; an enumeration error also gives false.
     */
    private static boolean isIPV6OnlyNetwork() {
        boolean isIPV6 = false;
        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            while(e.hasMoreElements()) {
                NetworkInterface inf = (NetworkInterface)e.nextElement();
                Enumeration ips = inf.getInetAddresses();
                while(ips.hasMoreElements()) {
                    InetAddress ia = (InetAddress)ips.nextElement();
                    String ip = ia.getHostAddress();
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        if (IpAddressUtils.isIPv4Address(ip)) {
                            return false;
                        } else if (IpAddressUtils.isIPv6Address(ip)) {
                            isIPV6 = true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            isIPV6 = false;
        }
        return isIPV6;
    }

    /**
     * Reports the MTU of the first up interface that has a non-loopback, non-link-local address,
     * the same filter getLocalIp uses. It returns 0 when no interface qualifies or enumeration
     * fails.
     */
    private static int getMTU() {
        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();

            while(e.hasMoreElements()) {
                NetworkInterface inf = (NetworkInterface)e.nextElement();
                if (inf.isUp()) {
                    Enumeration ips = inf.getInetAddresses();

                    while(ips.hasMoreElements()) {
                        InetAddress ia = (InetAddress)ips.nextElement();
                        if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                            return inf.getMTU();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Unpacks an address stored low byte first: 0x0101A8C0 gives 192.168.1.1. Masking with 255
     * after each shift keeps every part in 0 to 255 even for negative ints, where the arithmetic
     * shift copies the sign bit in.
     */
    private static String intToIp(int i) {
        return (i & 255) + "." + (i >> 8 & 255) + "." + (i >> 16 & 255) + "." + (i >> 24 & 255);
    }

    /**
     * Treats the device as using a VPN when an up interface named tun0 or ppp0 has at least one
     * address; getNetworkInterfaces can return null, so that is checked before Collections.list.
     */
    private static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            if (e != null) {
                Iterator iterator = Collections.list(e).iterator();
                while(iterator.hasNext()) {
                    NetworkInterface netintf = (NetworkInterface)iterator.next();
                    if (netintf.isUp() && netintf.getInterfaceAddresses().size() != 0 && ("tun0".equals(netintf.getName()) || "ppp0".equals(netintf.getName()))) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * On API level 14 and above the values come from the JVM properties http.proxyHost and
     * http.proxyPort; older releases use the android.net.Proxy getters. The host may be null, a
     * missing port becomes 0, and the int round trip normalizes the port, so 08080 is stored as
     * 8080.
     */
    private static HashMap<String, String> getProxyInfo() {
        HashMap hashMap = new HashMap();
        boolean isIceCreamSandwichOrHigher = Build.VERSION.SDK_INT >= 14;
        String proxyHost;
        int port;
        String sport;
        if (isIceCreamSandwichOrHigher) {
            proxyHost = System.getProperty("http.proxyHost");
            sport = System.getProperty("http.proxyPort");
            port = Integer.parseInt(sport == null ? "0" : sport);
            hashMap.put("proxyAddress", proxyHost);
            hashMap.put("proxyPort", "" + port);
        } else {
            proxyHost = Proxy.getHost(getAppContext());
            port = Proxy.getPort(getAppContext());
            hashMap.put("proxyAddress", proxyHost);
            hashMap.put("proxyPort", "" + port);
        }

        return hashMap;
    }

    private static HashMap<String, String> getDHCPInfo() {
        HashMap map = new HashMap();
        WifiManager manager = getWiFiManager(getAppContext());
        if (manager != null) {
            try {
                DhcpInfo info = manager.getDhcpInfo();
                if (info != null) {
                    map.put("netmask", intToIp(info.netmask));
                    map.put("gateway", intToIp(info.gateway));
                    map.put("serverAddress", intToIp(info.serverAddress));
                    map.put("dns1", intToIp(info.dns1));
                    map.put("dns2", intToIp(info.dns2));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return map;
    }

    // Reads the system property net.<dnsName> through the getprop command
    private static String getLocalDns(String dnsName) {
        String dns = "";
        Process process = null;
        BufferedReader buffr = null;

        try {
            process = Runtime.getRuntime().exec("getprop net." + dnsName);
            buffr = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            for(line = ""; (line = buffr.readLine()) != null; dns = dns + line) {
            }

            buffr.close();
            process.waitFor();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (buffr != null) {
                    buffr.close();
                }

                if (process != null) {
                    process.destroy();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return dns.trim();
    }

    /**
     * With raw true it returns the RSSI as reported in dBm; with raw false it maps the RSSI onto
     * five levels, 0 to 4, through calculateSignalLevel. -1 means there was no manager, no
     * connection info or a failure.
     */
    public static int getWifiSignalStrength(boolean raw) {
        int level = -1;
        WifiManager wifiMgr = getWiFiManager(getAppContext());
        if (wifiMgr != null) {
            try {
                WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
                if (connectionInfo != null) {
                    if (raw) {
                        level = connectionInfo.getRssi();
                    } else {
                        level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return level;
    }

    private static boolean isAirModeOn() {
        // A missing setting counts as off through the default of 0; only the value 1 means on.
        return Settings.System.getInt(getAppContext().getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    private static boolean hasSimCard() {
        TelephonyManager mgr = (TelephonyManager)getAppContext().getSystemService("phone");
        // Any SIM state other than 1 counts as present, and a missing TelephonyManager is also
        // treated as having a SIM.
        return mgr == null ? true : mgr.getSimState() != 1;
    }

    private static boolean isGPRSEnabled() {
        boolean isOpen = false;
        ConnectivityManager manager = (ConnectivityManager)getAppContext().getSystemService("connectivity");
        // Queries network type 0 directly instead of the cached snapshot, so it reflects the
        // current state; only CONNECTED counts, and intermediate states such as CONNECTING do not.
        if (manager != null && manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
            isOpen = true;
        }

        return isOpen;
    }

    private static boolean isWifiEnabled() {
        WifiManager manager = getWiFiManager(getAppContext());
        // False when no WifiManager is available; otherwise the live enabled flag, which can be
        // true while Wi-Fi is not connected.
        return manager != null ? manager.isWifiEnabled() : false;
    }

    /**
     * Snapshot of the active network built by getNetInfo(Context); null SSID and BSSID values are
     * stored as empty strings, so getWifiName never returns null.
     */
    private static class NetInfo {
        boolean connected;
        int networkType;
        String bssid;
        String wifiName;

        private NetInfo(boolean connected, int networkType, String wifiName, String bssid) {
            this.connected = connected;
            this.networkType = networkType;
            if (bssid == null) {
                bssid = "";
            }

            if (wifiName == null) {
                wifiName = "";
            }

            this.wifiName = wifiName;
            this.bssid = bssid;
        }

        private boolean isConnected() {
            return this.connected;
        }

        private boolean isWifi2() {
            // Each of the three type checks also requires connected, so a disconnected snapshot
            // matches none of them and getNetWorkInfo falls through to its unknown branch.
            return this.isConnected() && this.networkType == 1;
        }

        private boolean isMobile2() {
            return this.isConnected() && this.networkType == 0;
        }

        private boolean isEthernet2() {
            return this.isConnected() && this.networkType == 9;
        }

        private String getWifiName() {
            return this.wifiName;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof NetInfo)) {
                return false;
            } else {
                NetworkUtil.NetInfo netInfo = (NetworkUtil.NetInfo)o;
                // Two snapshots are equal only when the connected flag, the type, the SSID and the
                // BSSID all match.
                return this.connected == netInfo.connected && this.networkType == netInfo.networkType && TextUtils.equals(this.wifiName, netInfo.wifiName) && TextUtils.equals(this.bssid, netInfo.bssid);
            }
        }
    }
}
