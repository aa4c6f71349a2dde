/*
 * Resolves host names for OkHttp in up to three stages and returns the first non-empty address
 * list it gets. A stage that yields null or an empty list counts as a miss. A failing platform
 * lookup is logged instead of thrown, and when every stage misses the result is an empty list
 * rather than an exception.
 */
package app.network;

import okhttp3.Dns;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlivetv.DnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * AdHTTP DNS 适配器，实现 OkHttp3 Dns 接口，这里的 hostname 是 URL 的 host name.
 * 逻辑：
 * 1、先用 HTTPDNS 查询；
 * 2、再用系统 DNS 查询；
 * 3、降级使用缓存。
 */
public class AdHttpDns implements Dns {

    private static final String TAG = "ADHttpDns";

    /**
     * May be null, in which case the first and last stages are skipped and only the platform
     * lookup runs.
     */
    private DnsResolver resolver;

    public AdHttpDns(DnsResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        AdLogger.v(TAG, "AdHttpDns lookup hostname:" + hostname);
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> addresses = null;

        if (resolver != null) {
            // 先尝试 HTTPDNS 查询
            addresses = resolver.lookup(hostname);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses;
            }
        }

        // 降级使用系统 DNS
        AdLogger.i(TAG, "AdHttpDns fallback to system, hostname:" + hostname);
        try {
            addresses = Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            AdLogger.e(TAG, "AdHttpDns fallback to system error, hostname:" + hostname, e);
            // 不抛异常
        }
        if (addresses != null && !addresses.isEmpty()) {
            return addresses;
        }

        // 最终降级使用 dns 缓存
        if (resolver != null) {
            AdLogger.i(TAG, "AdHttpDns fallback to cache, hostname:" + hostname);
            addresses = resolver.cacheLookup(hostname);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses;
            }
        }

        // The empty list is immutable, and callers must handle a zero-address result themselves.
        return Collections.emptyList(); // 没查到
    }
}
