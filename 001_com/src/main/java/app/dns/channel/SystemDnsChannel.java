/*
 * Holds system resolver results in a type-2 cache that is mirrored to the store, and never
 * resolves on its own. When a cached IP fails, it hands the record to the fallback channel, resets
 * IpStatusCache.failCount, clears the host's failed and blocked state in HttpDnsManager, and
 * notifies fusing.
 */
package app.dns.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.tencent.httpdns.IpStatusCache;
import dnscache.DnsCacheEntry;
import app.httpdns.FusingHelper;
import app.httpdns.HttpDnsLogger;
import app.httpdns.HttpDnsStat;
import httpdns.HttpDnsManager;

/**
 * 系统通道：兜底使用系统解析结果，不主动解析。
 */
public class SystemDnsChannel extends DnsChannel {

    @Override
    DnsCache createCache() {
        return new DnsCache(2, "httpdns-SystemDnsChannel");
    }

    @Override
    boolean shouldDowngrade(String hostname, String usedIp, Exception exception) {
        DnsCacheEntry curRecord = cache.getRecord(hostname);
        int from = 0;
        List<String> ipList = new ArrayList<>();
        if (curRecord != null && curRecord.containsIp(usedIp)) {
            from = curRecord.channelType;
            ipList.addAll(curRecord.getIps());
        }
        HttpDnsLogger.log(Log.INFO, "httpdns-SystemDnsChannel", "downgrade:host=" + hostname + ",from=" + from + ",usedIp: " + usedIp + ", exception: " + exception);
        // Only a failure on an IP in this channel's own record for the host triggers the steps
        // below.
        if (from == 2) {
            IpStatusCache.failCount.set(0);
            DnsCacheManager.getInstance().updateFallbackRecord(curRecord);
            cache.remove(hostname);
            HttpDnsManager.getInstance().removeFailedDomain(hostname);
            HttpDnsManager.getInstance().removeBlockedHost(hostname);
            FusingHelper.getInstance().onSystemIpDowngrade();
            HttpDnsStat.reportIpDowngrade(2, hostname, ipList.toString(), exception);
        }
        // Returns false even after handing the record over, so a System downgrade alone never
        // makes the manager's result true.
        return false;
    }

    @Override
    boolean resolveDns(String hostName) {
        // 不主动触发解析
        return false;
    }
}
