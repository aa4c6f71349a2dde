/*
 * Holds records that other channels hand over on downgrade, in a type-4 cache that is never
 * mirrored to a store. Each record is written with the configured TTL. The channel never resolves
 * on its own. Its downgrade check counts failures per host and removes the record once maxFails is
 * reached.
 */
package app.dns.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import dnscache.DnsCacheEntry;
import app.httpdns.HttpDnsLogger;
import app.httpdns.HttpDnsStat;

/**
 * 备用通道（Fallback Channel）：保存其他通道降级时转入的记录，写入时使用配置的固定 TTL，不主动解析。
 */
public class FallbackDnsChannel extends DnsChannel {

    // 最大失败次数（-1 表示不限次数）
    private final int maxFails;
    // 写入记录时统一使用的 TTL
    private final long ttl;
    // host -> 累积失败次数，用于 maxFails 判定
    private final ConcurrentHashMap<String, Integer> failCounts = new ConcurrentHashMap<>();

    public FallbackDnsChannel(long ttl, int maxFails) {
        this.ttl = ttl;
        this.maxFails = maxFails;
    }

    /**
     * 不论 permanent 取值，都只返回未过期的数据。
     */
    @Override
    public List<String> getIpList(String hostName, boolean permanent) {
        // The permanent flag is ignored, so fallback records are always checked against their TTL.
        return super.getIpList(hostName, false);
    }

    @Override
    DnsCache createCache() {
        // 不写入外部存储
        return new DnsCache(4, "httpdns-FallbackDnsChannel", false);
    }

    @Override
    boolean resolveDns(String hostName) {
        // 不主动解析
        return false;
    }

    @Override
    boolean shouldDowngrade(String hostname, String usedIp, Exception exception) {
        DnsCacheEntry curRecord = cache.getRecord(hostname);

        int from = 0;
        List<String> ipList = new ArrayList<>();
        // Only a failure on an IP held in this cache's record for the host counts. Records written
        // here always carry type 4.
        if (curRecord != null && curRecord.containsIp(usedIp)) {
            from = curRecord.channelType;
            ipList.addAll(curRecord.getIps());
        }
        HttpDnsLogger.log(Log.INFO, "httpdns-FallbackDnsChannel", "downgrade:host=" + hostname + ",from=" + from + ",usedIp: " + usedIp + ", exception: " + exception);
        if (from == 4) {
            // 连续失败达到上限后移除该 host 的备用记录
            Integer counted = failCounts.get(hostname);
            if (counted == null) {
                counted = 0;
            }
            // With maxFails 3, the first two failures store counts 1 and 2, and the third removes
            // the record and returns true. With maxFails 0, the first failure already removes the
            // record.
            if (maxFails != -1 && counted + 1 >= maxFails) {
                cache.remove(hostname);
                failCounts.remove(hostname);
                HttpDnsStat.reportIpDowngrade(4, hostname, ipList.toString(), exception);
                return true;
            } else {
                failCounts.put(hostname, counted + 1);
            }
        }
        return false;
    }

    @Override
    public void putHost(String hostname, List<String> ipList, long ttl) {
        // The configured ttl replaces the caller's value. For example, the 0 from
        // updateFallbackRecord becomes the fallbackTtl, which then passes through TtlHelper.
        super.putHost(hostname, ipList, this.ttl);
    }
}
