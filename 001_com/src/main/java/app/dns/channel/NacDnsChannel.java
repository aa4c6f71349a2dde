/*
 * Resolves hosts in batches through DispatchConfig requests and caches every host in the response
 * in a type-3 cache with no store. resolveDns accepts only supported, unblocked hosts. It answers
 * from the cache when the host is fresh, and otherwise starts at most one background request at a
 * time, guarded by a flag that request clears after applying the results. IPv6 addresses are
 * included only when the IpStackController strategy is ready. A downgrade blocks the host, hands
 * the record to the fallback channel, and notifies fusing once the cache is empty.
 */
package app.dns.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import dnscache.DnsCacheEntry;
import app.httpdns.FusingHelper;
import app.httpdns.HttpDnsLogger;
import app.httpdns.HttpDnsStat;
import app.ipstack.IpStackController;
import nac.dispatch.DispatchConfig;
import nac.dispatch.NacIpAddressList;
import nac.dispatch.NacResponse;

/**
 * NAC 通道：通过 NAC 请求批量解析，结果写入本通道缓存。
 */
public class NacDnsChannel extends DnsChannel {

    /**
     * True while a request is pending, so overlapping resolveDns calls share a single request.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);

    // 判断缓存是否过期
    private boolean isExpired(String hostName) {
        return cache.isExpired(hostName);
    }

    /**
     * Runs on the executor. With the default direct executor, it runs on the thread that called
     * resolveDns.
     */
    private void request() {
        // 发起解析前清空运行期黑名单
        DispatchConfig.clearBlockedIps();
        // One request covers the whole batch, not only the host that triggered it.
        NacResponse response = DispatchConfig.createRequest().send();
        HttpDnsLogger.log(Log.INFO, "httpdns-NacDnsChannel", "resolveDns: response: " + response);
        boolean isStrategyReady = IpStackController.getInstance().isStrategyReady();
        applyResponse(response, isStrategyReady);
        // 允许下一次请求
        requesting.set(false);
    }

    private void applyHostResult(String host, NacIpAddressList result, boolean queryIpv6) {
        if (host == null || result == null) {
            return;
        }
        //1取出IPV4
        List<String> record = new ArrayList<>(result.getV4IpList());
        //2 如果开启了IPV6则加入IPV6
        if (queryIpv6) {
            record.addAll(result.getV6IpList());
        }
        // Each host's entry is replaced with the TTL 600 after TtlHelper adjustment; hosts missing
        // from the response keep their old entries.
        cache.putRecord(host, record, 600);
    }

    private void applyResponse(NacResponse response, boolean queryIpv6) {
        if (response == null) {
            return;
        }
        // A null response or map leaves the cache unchanged.
        Map<String, NacIpAddressList> addressListMap = response.getAddressListMap();
        if (null == addressListMap) {
            return;
        }
        Set<Map.Entry<String, NacIpAddressList>> entries = addressListMap.entrySet();
        for (Map.Entry<String, NacIpAddressList> next : entries) {
            String host = next.getKey();
            NacIpAddressList result = next.getValue();
            applyHostResult(host, result, queryIpv6);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // 清空缓存后同样要释放运行期黑名单
        DispatchConfig.clearBlockedIps();
    }

    @Override
    public String getIpSync(String hostName) {
        // A single-host request that neither reads nor writes the cache.
        NacResponse response = DispatchConfig.newRequest(Collections.singletonList(hostName)).send();
        HttpDnsLogger.log(Log.INFO, "httpdns-NacDnsChannel", "getIpForCheckSync: response: " + response);
        if (response == null) {
            return null;
        }
        Map<String, NacIpAddressList> addressListMap = response.getAddressListMap();
        if (null == addressListMap) {
            return null;
        }
        if (!addressListMap.containsKey(hostName)) {
            return null;
        }
        NacIpAddressList result = addressListMap.get(hostName);
        boolean queryIpv6 = IpStackController.getInstance().isStrategyReady();
        List<String> ipList = new ArrayList<>(result.getV4IpList());
        if (queryIpv6) {
            ipList.addAll(result.getV6IpList());
        }
        if (ipList.isEmpty()) {
            return null;
        }
        Random random = new Random();
        // One IP is picked at random from the combined list. With three IPs, the index is 0, 1 or
        // 2.
        int randomIndex = random.nextInt(ipList.size());
        return ipList.get(randomIndex);
    }

    @Override
    public boolean isEnabled() {
        // Fusing 检测 NAC 不可用时，直接跳过 NAC 解析
        return FusingHelper.getInstance().isNacWorking();
    }

    @Override
    DnsCache createCache() {
        // Type 3 matches the check in shouldDowngrade, and false keeps NAC results out of the
        // store.
        return new DnsCache(3, "httpdns-NacDnsChannel", false);
    }

    @Override
    public boolean shouldDowngrade(String hostname, String usedIp, Exception exception) {
        DnsCacheEntry record = cache.getRecord(hostname);
        int from = 0;
        List<String> ipList = new ArrayList<>();
        if (record != null && record.containsIp(usedIp)) {
            from = record.channelType;
            ipList.addAll(record.getIps());
        }
        HttpDnsLogger.log(Log.INFO, "httpdns-NacDnsChannel", "downgrade:host=" + hostname + ",from=" + from + ",usedIp: " + usedIp + ", exception: " + exception);
        if (from == 3) {
            DnsCacheManager.getInstance().updateFallbackRecord(record);
            cache.remove(hostname);
            // Fusing is notified only when the removed entry was the last one in the cache.
            if (cache.isEmpty()) {
                FusingHelper.getInstance().onNacIpDowngrade();
            }
            // 将 host 加入运行期黑名单
            DispatchConfig.addBlockedIp(hostname);
            HttpDnsStat.reportIpDowngrade(3, hostname, ipList.toString(), exception);
            return true;
        }
        return false;
    }

    @Override
    public boolean resolveDns(String hostName) {
        // Returning false lets the manager move on to the next channel.
        if (!DispatchConfig.containsIp(hostName)) {
            HttpDnsLogger.log(Log.DEBUG, "httpdns-NacDnsChannel", "resolveDns: host: " + hostName + " is not support!");
            return false;
        }

        if (DispatchConfig.isBlocked(hostName)) {
            HttpDnsLogger.log(Log.DEBUG, "httpdns-NacDnsChannel", "resolveDns: host: " + hostName + " is in runtime black list!");
            return false;
        }

        // A fresh cached answer returns true without sending a request.
        if (!cache.isEmpty() && !isExpired(hostName)) {
            HttpDnsLogger.log(Log.DEBUG, "httpdns-NacDnsChannel", "resolveDns: host: " + hostName + " is not expired!");
            return true;
        }

        // compareAndSet lets only one caller start a request. Others get true at once, even though
        // no entry has arrived yet.
        if (!requesting.compareAndSet(false, true)) {
            HttpDnsLogger.log(Log.DEBUG, "httpdns-NacDnsChannel", "resolveDns: host: " + hostName + " nac is requesting!");
            return true;
        }
        // 同一时刻内，启动一个NAC请求
        requesting.set(true);

        HttpDnsLogger.log(Log.INFO, "httpdns-NacDnsChannel", "resolveDns: host: " + hostName + ", send request!!");
        executor.execute(this::request);
        return true;
    }

}
