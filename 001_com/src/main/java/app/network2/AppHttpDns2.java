/*
 * Resolves host names for an OkHttp client in three stages, stopping at the first one that yields
 * a non-empty list: the injected DnsResolver's live lookup, then the platform resolver through
 * Dns.SYSTEM, then the resolver's cacheLookup. When every stage misses, an empty list comes back
 * instead of an exception.
 */
package app.network2;

import okhttp3.Dns;
import com.tencent.qqlivetv.DnsResolver;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

public class AppHttpDns2  implements Dns {
    private static final String TAG = "NetWork.Dns";
    /**
     * May be null; then both resolver stages are skipped and only the system lookup runs.
     */
    private DnsResolver resolver;

    public AppHttpDns2(DnsResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        TvNetworkLog.d(TAG, "AppHttpDns lookup hostname:" + s);

        // Only a null name throws; an empty name still goes through all three stages.
        if (s == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> addresses;
        if (resolver != null) {
            addresses = resolver.lookup(s);
            // A null or empty result counts as a miss and falls through to the system stage.
            if (addresses != null && !addresses.isEmpty()) {
                return addresses;
            }
        }

        /**
         * 降级使用android系统
         */
        TvNetworkLog.i(TAG, "AppHttpDns fallback to system, hostname:" + s);
        // This call can throw UnknownHostException, which counts as a miss so the cache stage
        // is still tried.
        try {
            addresses = SYSTEM.lookup(s);
        } catch (UnknownHostException e) {
            addresses = null;
        }
        if (addresses != null && !addresses.isEmpty()) {
            return addresses;
        }

        /**
         * 再次降级使用缓存
         */
        if (resolver != null) {
            TvNetworkLog.i(TAG, "AppHttpDns fallback to cache, hostname:" + s);
            addresses = resolver.cacheLookup(s);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses;
            }
        }
        /**
         * 失败就返回空列表
         */
        return Collections.emptyList();
    }
}
