/*
 * Resolves through HttpDnsManager and caches the results in a type-1 cache that is mirrored to the
 * store. It is skipped for lookups when FusingHelper reports HTTP as not working. When a cached IP
 * fails, it hands the record to the fallback channel and drops its own copy.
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
 * HttpDNS 通道：
 * - 通过 HttpDnsManager 发起解析；
 * - 使用的 IP 失败时触发降级并将记录转入 Fallback 通道。
 */
public class HttpDnsChannel extends DnsChannel {

    public HttpDnsChannel() {
        super();
    }

    @Override
    public String getIpSync(String host) {
        return HttpDnsManager.getInstance().resolveIpSync(host);
    }

    @Override
    public boolean isEnabled() {
        // 当 Fusing 判定 HTTP 不可用时，跳过本通道
        return FusingHelper.getInstance().isHttpWorking();
    }

    @Override
    DnsCache createCache() {
        // Type 1 matches the channelType that shouldDowngrade checks below.
        return new DnsCache(1, "httpdns-HttpDnsChannel");
    }

    @Override
    public boolean shouldDowngrade(String hostname, String usedIp, Exception exception) {
        DnsCacheEntry curRecord = cache.getRecord(hostname);
        int from = 0;
        List<String> ipList = new ArrayList<>();
        // Downgrade applies only when the failing IP belongs to this channel's record for the
        // host.
        if (curRecord != null && curRecord.containsIp(usedIp)) {
            from = curRecord.channelType;
            ipList.addAll(curRecord.getIps());
        }
        HttpDnsLogger.log(Log.INFO, "httpdns-HttpDnsChannel", "downgrade:host=" + hostname + ",from=" + from + ",usedIp: " + usedIp + ", exception: " + exception);
        if (from == 1) {
            // The record is handed to the fallback channel before removal. Removal also deletes
            // the stored copy, because this cache has storing enabled.
            DnsCacheManager.getInstance().updateFallbackRecord(curRecord);
            cache.remove(hostname);
            // 满足条件时将 host 加入 HttpDNS 的阻断列表
            if (IpStatusCache.isRateLimited(hostname)) {
                HttpDnsManager.getInstance().addBlockedHost(hostname);
            }
            FusingHelper.getInstance().onHttpIpDowngrade();
            HttpDnsStat.reportIpDowngrade(1, hostname, ipList.toString(), exception);
            // Returning true makes the manager's shouldDowngrade result true.
            return true;
        }
        return false;
    }

    @Override
    public boolean resolveDns(String hostName) {
        // 交由 HttpDnsManager 发起解析
        return HttpDnsManager.getInstance().resolveDns(hostName);
    }
}
