package com.tencent.httpdns.httpdns3;

import android.content.Context;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.httpdns.httpdns3.logic.BgpIpManager;
import com.tencent.httpdns.httpdns3.logic.HttpDnsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the HTTP DNS resolver: the servers it asks (BGP IPs), the hosts it may resolve and
 * prefetching.
 */
public class HttpDnsImpl3 {

    private static volatile Context sContext;
    private static volatile String sAppId;

    /**
     * Keeps the context and app id and loads the saved server list; always succeeds.
     */
    public static boolean init(Context context, String appId) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppId = appId;
        BgpIpManager.getInstance();
        return true;
    }

    /**
     * Resolves the hosts in the background so that their IPs are cached before first use.
     */
    public static void prefetchHost(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        final List<String> copy = new ArrayList<>(hosts);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (String host : copy) {
                    HttpDnsManager.getInstance().getIpList(host);
                }
            }
        });
    }

    public static void setBGPIPUrl(String url) {
        BgpIpManager.setUpdateBGPIPUrl(url);
    }

    public static void setQueryBGPIPListInterval(long ms) {
        BgpIpManager.setQueryBGPIPListInterval(ms);
    }

    public static void setBlackHost(String[] hosts) {
        HttpDnsManager.getInstance().setBlackList(hosts);
    }

    public static void setSupportedHost(String[] hosts) {
        HttpDnsManager.getInstance().setWhiteList(hosts);
    }
}
