/*
 * Resolves host names through a chain of sources, returning null so the caller can use system DNS
 * when the http.proxyHost or https.proxyHost property is set. With readCache set it tries
 * ClientLocalDnsManager, then DnsCacheManager, then always HttpDnsManager, and the first source
 * with a result wins. resolveHost returns one IP string. lookup turns the IP strings into
 * InetAddress objects and reorders them with the current IpPolicy. initDnsResolver registers
 * lookup with DnsResolverRegistry, so registered lookups go through this chain once HttpDNS is
 * initialized.
 */
package com.tencent.httpdns;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.httpdns3.logic.ClientLocalDnsManager;
import com.tencent.httpdns.httpdns3.logic.DnsCacheManager;
import com.tencent.httpdns.httpdns3.logic.HttpDnsManager;
import com.tencent.httpdns.httpdns3.policy.IpPolicy;
import com.tencent.httpdns.httpdns3.utils.Utils;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.qqlivetv.DnsResolver;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDnsHelper {
    private static final String TAG = "HttpDnsHelper";


    /**
     * Whether the network sniff (detection) entry is offered: the device function
     * is_net_detect_open, off by default.
     */
    public static boolean isNetworkSniffEnabled() {
        // True only when the flag equals exactly 1.
        return com.tencent.qqlivetv.model.devicefunction.DeviceFunctions.IS_NET_DETECT_OPEN == 1;
    }

    public static void initDnsResolver() {
        // The registered resolver returns null until HttpDNS.isInit() is true and always allows
        // cache reads.
        DnsResolverRegistry.register(new DnsResolver() {
            @Override
            public List<InetAddress> lookup(String hostname) {
                if (!HttpDNS.isInit()) {
                    return null;
                }
                return HttpDnsHelper.lookup(hostname, true);
            }
        });
    }

    /**
     * The proxy check comes first, so with a proxy set no source is queried. An empty result from
     * HttpDnsManager is turned into null, so callers see a single value for unresolved.
     */
    public static String resolveHost(String hostname, boolean readCache) {
        long start = SystemClock.elapsedRealtime();
        String result = null;
        // 优先检查系统代理，如果有使用系统代理就不使用httpdns了
        String httpProxy = System.getProperty("http.proxyHost");
        String httpsProxy = System.getProperty("https.proxyHost");
        if (!TextUtils.isEmpty(httpProxy) || !TextUtils.isEmpty(httpsProxy)) {
            LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "has system proxy, http: " + httpProxy + ", https: " + httpsProxy +", fallback to system dns");
            return null;
        }

        if (readCache) {
            result = ClientLocalDnsManager.getInstance().getIp(hostname);
            if (!TextUtils.isEmpty(result)) {
                long cost = SystemClock.elapsedRealtime() - start;
                LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "[clientlocaldns] " + hostname + " ===> " + result + ", cost: " + cost);
                return result;
            }
        }
        // Reached only when the client local source gave nothing, so its answer takes priority
        // over the DNS cache.
        if (readCache) {
            result = DnsCacheManager.getInstance().getIp(hostname);
            if (!TextUtils.isEmpty(result)) {
                long cost = SystemClock.elapsedRealtime() - start;
                LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "[cachedns] " + hostname + " ===> " + result + ", cost: " + cost);
                return result;
            }
        }
        // Queried even when readCache is false, which makes this the only source consulted in that
        // case.
        result = HttpDnsManager.getInstance().getIp(hostname);
        if (!TextUtils.isEmpty(result)) {
            long cost = SystemClock.elapsedRealtime() - start;
            LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "[httpdns] " + hostname + " ===> " + result + ", cost: " + cost);
        } else {
            result = null;
        }
        return result;
    }


    /**
     * The first source that returns a non-empty string list ends the search. If none of those
     * strings converts to an address, null is returned and later sources are not tried.
     */
    public static List<InetAddress> lookup(String hostname, boolean readCache) {
        long start = SystemClock.elapsedRealtime();
        InetAddress[] ips = null;
        // 优先检查系统代理，如果有使用系统代理就不使用httpdns了
        String httpProxy = System.getProperty("http.proxyHost");
        String httpsProxy = System.getProperty("https.proxyHost");
        if (!TextUtils.isEmpty(httpProxy) || !TextUtils.isEmpty(httpsProxy)) {
            LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "has system proxy, http: " + httpProxy + ", https: " + httpsProxy +", fallback to system dns");
            return null;
        }

        if (readCache) {
            List<String> ipsStr = ClientLocalDnsManager.getInstance().getIpList(hostname);
            if (ipsStr != null && ipsStr.size() > 0) {
                ips = getSortedInetAddresses(hostname, ipsStr);
                long cost = SystemClock.elapsedRealtime() - start;
                LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "[localdns] " + hostname + " ===> " + Utils.dumpInetAddresses(ips) + ", cost: " + cost + "ms");
                return ips != null ? Arrays.asList(ips) : null;
            }
        }

        if (readCache) {
            List<String> ipsStr = DnsCacheManager.getInstance().getIpList(hostname);
            if (ipsStr != null && ipsStr.size() > 0) {
                ips = getSortedInetAddresses(hostname, ipsStr);
                long cost = SystemClock.elapsedRealtime() - start;
                LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "[cachedns] " + hostname + " ===> " + Utils.dumpInetAddresses(ips) + ", cost: " + cost + "ms");
                return ips != null ? Arrays.asList(ips) : null;
            }
        }
        List<String> ipsStr = HttpDnsManager.getInstance().getIpList(hostname);
        if (ipsStr != null && ipsStr.size() > 0) {
            ips = getSortedInetAddresses(hostname, ipsStr);
            long cost = SystemClock.elapsedRealtime() - start;
            LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "[httpdns] " + hostname + " ===> " + Utils.dumpInetAddresses(ips) + ", cost: " + cost + "ms");
        }
        return ips != null ? Arrays.asList(ips) : null;
    }

    @Nullable
    private static InetAddress[] getSortedInetAddresses(String hostname, List<String> ipsStr) {
        InetAddress[] ips;
        ips = getInetAddresses(hostname, ipsStr.toArray(new String[ipsStr.size()]));
        IpPolicy ipPolicy = IpPolicy.getPolicy();
        ips = ipPolicy.sort(ips);
        return ips;
    }

    /**
     * Strings that Utils.isIp rejects are dropped silently, and one failing string does not stop
     * the rest. getByName on an IP literal parses it without a DNS query.
     */
    private static InetAddress[] getInetAddresses(String host, String... ips) {
        if ( ips== null || ips.length == 0){
            return null;
        }
        List<InetAddress> ipList = new ArrayList<>();
        for (String ip : ips) {
            if (Utils.isIp(ip)) {
                try {
                    InetAddress inetAddress = InetAddress.getByName(ip);
                    if (inetAddress != null) {
                        ipList.add(inetAddress);
                    } else {
                        LoggerAdapter.defaultLogger.log(Log.WARN, TAG, "getByName null, ip: " + ip);
                    }
                } catch (Exception e) {
                    LoggerAdapter.defaultLogger.log(Log.WARN, TAG, "getByName failed, ip: " + ip + e.getMessage());
                }
            }
        }
        LoggerAdapter.defaultLogger.log(3, TAG, "getInetAddresses, ipSize: " + ips.length + ", ips: " + Arrays.toString(ips) + ", InetAddressSize: " + ipList.size() + ", InetAddresses: " + Utils.dumpInetAddresses(ipList.toArray(new InetAddress[ipList.size()])));
        // Returns null rather than an empty array, so callers check for null only.
        return ipList.size() == 0 ? null : ipList.toArray(new InetAddress[ipList.size()]);
    }

}
