/*
 * Keeps the latest DNS answer for each host of one channel type in a concurrent map. It can also
 * mirror writes and removals into a CacheDelegate that is set after construction. putRecord builds
 * a new entry, stamps it with the TimeSync time, the network id and the ip stack, and replaces any
 * earlier entry for that host. putRecords loads ready-made entries in memory only, and keeps just
 * those whose channelType matches this cache. getIp, getIpList and getIpExcluding read through
 * getRecord and isExpired, so they only see unexpired entries; getValidIps can skip the TTL check.
 */
package app.dns.channel;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpdns.IpResolver;
import com.tencent.httpdns.TimeSync;
import com.tencent.httpdns.TtlHelper;
import com.tencent.httpdns.httpdns3.network.NetworkUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.delegate.CacheDelegate;
import dnscache.DnsCacheEntry;
import dnscache.DnsCacheIp;
import app.httpdns.HttpDnsLogger;

/**
 * DNS 解析结果缓存：以 host 维度存储最新的 {@link DnsCacheEntry}，内部采用并发安全的 Map。
 *
 * <p>支持 TTL 判断，以及与外部存储（{@link CacheDelegate}）的同步。
 */
public class DnsCache {

    private String logTag;
    /**
     * Keyed by host name, with one entry per host; each put replaces the earlier entry.
     * ConcurrentHashMap rejects null keys, which is why getRecord screens out empty names first.
     */
    private final Map<String, DnsCacheEntry> records;
    /**
     * Fixed at construction. When false, remove and putRecord never touch the store, even after
     * setStore has been called.
     */
    private final boolean storeEnabled;
    /**
     * Stamped onto every entry built by putRecord, and used by putRecords to filter entries. For
     * example, a cache of type 2 drops incoming entries of type 1.
     */
    private int channelType;
    private CacheDelegate store;

    public DnsCache(int channelType, String tag) {
        this(channelType, tag, true);
    }

    public DnsCache(int channelType, String tag, boolean storeEnabled) {
        logTag = "DnsCacheLayer_";
        records = new ConcurrentHashMap<>();
        store = null;
        this.channelType = channelType;
        logTag += tag;
        this.storeEnabled = storeEnabled;
    }

    /**
     * Empties memory only; entries already written to the store stay there.
     */
    public void clear() {
        records.clear();
    }

    /**
     * Removes the host from memory and, when storing is enabled and a store has been set, from the
     * store as well.
     */
    public void remove(String hostName) {
        records.remove(hostName);
        if (storeEnabled) {
            if (store != null) {
                store.remove(hostName);
            }
        }
    }

    public DnsCacheEntry getRecord(String hostName) {
        // A null or empty host returns null without reaching the map.
        return TextUtils.isEmpty(hostName) ? null : records.get(hostName);
    }

    public String getIp(String hostName) {
        List<String> ipList = getIpList(hostName);
        if (ipList != null && ipList.size() > 0) {
            InetAddress[] addresses;
            // Only the first address that IpResolver returns for the unexpired IP list is used, as
            // a literal address string.
            addresses = IpResolver.resolveAddresses(hostName, ipList);
            if (addresses != null && addresses.length > 0) {
                return addresses[0].getHostAddress();
            }
        }

        return null;
    }

    /**
     * 默认实现要求只返回未过期的 IP 列表
     */
    public List<String> getIpList(String hostName) {
        return getValidIps(hostName, false);
    }

    /**
     * Returns a new list, so callers can change it without affecting the cached entry. Returns
     * null when no entry exists, or when the entry has expired and ignoreTTL is false.
     */
    public List<String> getValidIps(String hostName, boolean ignoreTTL) {
        DnsCacheEntry ipInfo = getRecord(hostName);
        if (ipInfo != null && (ignoreTTL || !isExpired(hostName))) {
            return new ArrayList<>(ipInfo.getIps());
        }
        return null;
    }

    public String getIpExcluding(String hostName, String currentIp) {
        if (TextUtils.isEmpty(hostName)) {
            return null;
        }

        List<String> ipList = getIpList(hostName);
        if (ipList == null) {
            return null;
        }

        for (String ip : ipList) {
            if (TextUtils.isEmpty(currentIp) || !(";" + currentIp + ";").contains(";" + ip + ";")) {
                return ip;
            }
        }

        return null;
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    /**
     * Package-private; NacDnsChannel uses it. A host with no entry reports false, meaning not
     * expired.
     */
    boolean isExpired(String hostName) {
        DnsCacheEntry ipRecord = getRecord(hostName);
        if (ipRecord == null) {
            return false;
        }
        long currentTimeSync = TimeSync.INSTANCE.getCurrentTime();
        long updateTime = ipRecord.updateTime;
        if (TVCommonLog.isDebug()) {
            HttpDnsLogger.log(Log.DEBUG, logTag, "isExpired host: " + hostName + ", currentTimeSync: " + currentTimeSync + ", updateTime: " + updateTime + ", ttl: " +
                    ipRecord.ttl + ", ret=[" + ((currentTimeSync - updateTime) > (ipRecord.ttl * 1000)) + "]," + " diff=[" + (currentTimeSync - updateTime) + "]");
        }
        // An entry is expired when more than ttl * 1000 has passed since updateTime, or when no
        // time has passed at all. With ttl 600, a diff of 599999 is fresh, 600001 is expired, and
        // a diff of 0 or less is also expired.
        return (currentTimeSync - updateTime) > (ipRecord.ttl * 1000) || (currentTimeSync - updateTime) <= 0;
    }

    /**
     * A null or empty list is a no-op. Null entries and entries of another channel type are
     * skipped. Accepted entries go into memory only and are never written to the store.
     */
    public void putRecords(boolean override, String ipStack, List<DnsCacheEntry> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        for (DnsCacheEntry record : records) {
            if (record == null || record.channelType != channelType) {
                continue;
            }
            this.records.put(record.host, record);
        }
    }

    public void setStore(CacheDelegate store) {
        this.store = store;
    }

    /**
     * A null list still caches the host, with no IPs. The ttl is first passed through
     * TtlHelper.getTtl, and the stored value is that result, not the argument.
     */
    public final void putRecord(String hostname, List<String> ipList, long ttl) {
        // 以主机为粒度覆盖更新（仅保留最新一次结果）
        if (ipList == null) {
            ipList = Collections.emptyList();
        }
        ttl = TtlHelper.getTtl(hostname, ttl);

        int channelType = this.channelType;
        getRecord(hostname);
        DnsCacheEntry record = new DnsCacheEntry();
        record.host = hostname;
        record.ttl = ttl;
        record.updateTime = TimeSync.INSTANCE.getCurrentTime();
        record.network = NetworkUtils.getNetworkId();
        record.ipStack = DnsCacheEntry.toIpStackType(NetworkUtils.getNetworkState());
        CopyOnWriteArrayList<DnsCacheIp> ips = new CopyOnWriteArrayList<>();
        // Each IP string becomes one DnsCacheIp, in input order.
        for (String ip : ipList) {
            ips.add(new DnsCacheIp(ip));
        }
        record.ipList = ips;
        record.channelType = channelType;
        // The new entry replaces any earlier one for the host before it is mirrored to the store.
        records.put(hostname, record);
        if (storeEnabled) {
            if (store != null) {
                store.put(record);
            }
        }
    }
}
