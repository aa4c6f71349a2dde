package com.tencent.httpdns.httpdns3.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import com.lanvenex.video.logic.ApplicationConfig;

import java.net.Inet4Address;
import java.net.Inet6Address;

/**
 * The current network, as DNS results are kept per network.
 */
public class NetworkUtils {

    /** No network. */
    public static final int TYPE_NONE = -1;

    /** IP stack of the current network: unknown, IPv4 only, IPv6 only, both. */
    public static final int STACK_UNKNOWN = 0;
    public static final int STACK_IPV4 = 1;
    public static final int STACK_IPV6 = 2;
    public static final int STACK_DUAL = 3;

    private static ConnectivityManager manager() {
        Context context = ApplicationConfig.getAppContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo() {
        ConnectivityManager manager = manager();
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * The ConnectivityManager type of the active network, TYPE_NONE without one.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        NetworkInfo info = activeInfo();
        return info == null || !info.isConnected() ? TYPE_NONE : info.getType();
    }

    /**
     * The active network's extra name (the Wi-Fi SSID or the mobile APN), "" without one.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkName() {
        NetworkInfo info = activeInfo();
        String name = info == null ? null : info.getExtraInfo();
        return name == null ? "" : name;
    }

    /**
     * Type and name together, telling one network from another.
     */
    public static String getNetworkId() {
        return getNetworkType() + "_" + getNetworkName();
    }

    /**
     * Which IP versions the active network has addresses of.
     */
    public static int getNetworkState() {
        ConnectivityManager manager = manager();
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        if (properties == null) {
            return STACK_UNKNOWN;
        }
        boolean v4 = false;
        boolean v6 = false;
        for (LinkAddress address : properties.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                v4 = true;
            } else if (address.getAddress() instanceof Inet6Address && !address.getAddress().isLinkLocalAddress()) {
                v6 = true;
            }
        }
        return v4 && v6 ? STACK_DUAL : v6 ? STACK_IPV6 : v4 ? STACK_IPV4 : STACK_UNKNOWN;
    }
}
