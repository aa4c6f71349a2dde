/*
 * Turns ConnectivityManager network callbacks into calls on NetworkMonitor. onAvailable checks
 * that the network has info, is connected and has capabilities with a Wi-Fi or Ethernet transport.
 * When those checks pass, it extracts an IPv4 address from the link properties, passes it to
 * handleNetworkConnected, then calls onNetworkConnected. A failed check calls
 * onNetworkDisconnected instead, except when the manager itself is missing. onLost also reports
 * disconnection; the remaining callbacks only log.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.log.ICLog;

import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络状态监听
 */
class CommonNetworkCallback extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "CommonNetworkCallback";
    private final NetworkMonitor mMonitor;
    private final Pattern mPatternIPv4 = Pattern.compile("((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}");

    public CommonNetworkCallback(NetworkMonitor monitor) {
        mMonitor = monitor;
    }

    /**
     * 在传入的 link 中，查找满足 ipv4 规范的字符串。摒弃 ipv6 的字符串
     */
    private String getIpFromLinkAddress(List<LinkAddress> linkAddresses) {
        // Returns the first address whose text contains an IPv4 match. Null entries, null
        // addresses and empty strings are skipped. If none matches, for example a list of only
        // IPv6 addresses or an empty list, it falls back to NetworkUtils.getLocalIpAddress.
        for (LinkAddress linkAddress : linkAddresses) {
            if (linkAddress == null) {
                continue;
            }
            InetAddress address = linkAddress.getAddress();
            if (address == null) {
                continue;
            }
            String curAddress = address.getHostAddress();
            if (TextUtils.isEmpty(curAddress)) {
                continue;
            }
            // 查找满足 ipv4 规范的子串
            Matcher matcher = mPatternIPv4.matcher(curAddress);
            if (matcher.find()) {
                return curAddress;
            }
        }
        return NetworkUtils.getLocalIpAddress();
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        ICLog.i(TAG, "onAvailable, network=" + network);
        final ConnectivityManager connectivityManager = mMonitor.getManager();
        // Without a manager this returns before notifying the monitor and before printing the
        // network state.
        if (connectivityManager == null) {
            ICLog.w(TAG, "onAvailable, connectivityManager is null");
            return;
        }
        NetworkInfo curNetworkInfo = connectivityManager.getNetworkInfo(network);
        if (curNetworkInfo == null) {
            ICLog.w(TAG, "onAvailable, curNetworkInfo is null");
            mMonitor.onNetworkDisconnected();
            return;
        }
        if (!curNetworkInfo.isConnected()) {
            ICLog.w(TAG, "onAvailable, but not connect, curNetworkInfo=" + curNetworkInfo);
            mMonitor.onNetworkDisconnected();
            return;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            ICLog.w(TAG, "onAvailable, capabilities is null");
            mMonitor.onNetworkDisconnected();
            return;
        }
        boolean isWifi = com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.hasTransport(capabilities,
                NetworkCapabilities.TRANSPORT_WIFI);
        boolean isEthernet = com.tencent.qmethod.pandoraex.monitor.NetworkMonitor.hasTransport(capabilities,
                NetworkCapabilities.TRANSPORT_ETHERNET);
        ICLog.d(TAG, "onAvailable, capabilities=" + capabilities);
        ICLog.i(TAG, "onAvailable, isWifi=" + isWifi + " isEthernet=" + isEthernet);
        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
        ICLog.d(TAG, "link=" + linkProperties);
        // Any other transport, such as cellular, is reported as a disconnection even though the
        // network is up.
        if (!isWifi && !isEthernet) {
            ICLog.w(TAG, "onAvailable, network isn't Wi-Fi or Ethernet");
            mMonitor.onNetworkDisconnected();
        } else {
            // With no link properties, handleNetworkConnected is skipped but onNetworkConnected
            // still runs. When both run, the IP is handed over first.
            if (linkProperties != null) {
                String curIp = getIpFromLinkAddress(linkProperties.getLinkAddresses());
                ICLog.d(TAG, "onAvailable, curIp=" + curIp);
                mMonitor.handleNetworkConnected(curIp);
            }
            mMonitor.onNetworkConnected();
        }
        // Runs on every path that got past the null network-info check, including the non-Wi-Fi,
        // non-Ethernet case.
        mMonitor.printNetworkState(curNetworkInfo);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        ICLog.d(TAG, "onCapabilitiesChanged, network=" + network + " capabilities=" + networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        ICLog.i(TAG, "onLinkPropertiesChanged, network=" + network + " linkProperties=" + linkProperties);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        ICLog.d(TAG, "onLosing, maxMsToLive=" + maxMsToLive + " network=" + network);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        ICLog.i(TAG, "onLost, network=" + network);
        // Every lost network is reported as a disconnection, whereas onUnavailable below only
        // logs.
        mMonitor.onNetworkDisconnected();
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        ICLog.i(TAG, "onUnavailable");
    }
}
