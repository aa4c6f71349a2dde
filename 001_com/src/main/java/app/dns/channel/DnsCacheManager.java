/*
 * Singleton that chains DNS channels held in a SparseArray under keys 0 (NAC), 1 (HttpDNS), 2
 * (System) and 3 (Fallback), rebuilt by updateConfig. SparseArray iterates in ascending key order,
 * so getIp, getIpList, getIpExcluding and resolveDns try the enabled channels in that order and
 * stop at the first usable answer. Downgrade reports go to every channel, and the HttpDNS, NAC and
 * System channels pass the failed host's record to the fallback channel through
 * updateFallbackRecord. Lookups work on a snapshot taken under the same monitor that updateConfig
 * holds.
 */
package app.dns.channel;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.concurrent.Executor;

import app.delegate.CacheDelegate;
import dnscache.DnsCacheEntry;
import app.httpdns.HttpDnsLogger;

/**
 * DnsChannel 聚合管理器（Chain Manager）：
 * - 维护多个 {@link DnsChannel} 的优先级链；
 * - 对外提供一致的解析/降级/刷新接口；
 * - 支持配置更新与执行器下发。
 */
public class DnsCacheManager extends DnsChannel {

    private static final EmptyDnsChannel emptyChannel = new EmptyDnsChannel();

    // 按类型维护各个通道
    private final SparseArray<DnsChannel> channels = new SparseArray<>();

    /**
     * Stays null until updateConfig or setConfig has run.
     */
    private DnsChannelConfig config = null;

    private DnsCacheManager() {
        super();
    }

    public static DnsCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DnsChannel orEmptyChannel(DnsChannel channel) {
        if (channel != null) {
            return channel;
        }
        return emptyChannel;
    }

    /**
     * Copy of the channels taken under the same lock as updateConfig, so lookups see one whole
     * configuration.
     */
    private synchronized SparseArray<DnsChannel> snapshotChannels() {
        // A shallow copy: the channel objects are shared, but the key-to-channel mapping cannot
        // change underneath a lookup.
        return channels.clone();
    }

    /**
     * 将统一的执行器下发到所有子通道。
     */
    private void propagateExecutor() {
        // Called from setExecutor and from updateConfig. Channels created later start with the
        // direct executor, so every rebuild has to call this again.
        for (int i = 0; i < channels.size(); ++i) {
            DnsChannel channel = channels.valueAt(i);
            if (channel != null) {
                channel.setExecutor(executor);
            }
        }
    }

    @Override
    public void clear() {
        // Channels disabled at this moment, for example by fusing, keep their cached entries.
        for (int i = 0; i < channels.size(); ++i) {
            DnsChannel channel = channels.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    channel.clear();
                }
            }
        }
    }

    @Override
    public String getIp(String hostName) {
        // Returns the first non-empty IP. Otherwise it returns whatever the last enabled channel
        // returned, or the initial value when no channel is enabled.
        String ip = "";
        SparseArray<DnsChannel> current = snapshotChannels();
        for (int i = 0; i < current.size(); ++i) {
            DnsChannel channel = current.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    ip = channel.getIp(hostName);
                    if (!TextUtils.isEmpty(ip)) {
                        HttpDnsLogger.log(Log.DEBUG, "DnsChannelManager", "getIp: " + hostName + ", channel: " + channel + "， ip: " + ip);
                        break;
                    }
                }
            }
        }
        return ip;
    }

    @Override
    public List<String> getIpList(String hostName, boolean ignoreTTL) {
        // Stays null when no channel is enabled. When every enabled channel returns nothing, the
        // last channel's null or empty list is returned.
        List<String> ipList = null;
        SparseArray<DnsChannel> current = snapshotChannels();
        for (int i = 0; i < current.size(); ++i) {
            DnsChannel channel = current.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    ipList = channel.getIpList(hostName, ignoreTTL);
                    if (ipList != null && !ipList.isEmpty()) {
                        HttpDnsLogger.log(Log.DEBUG, "DnsChannelManager", "getIpList: " + hostName + ", channel: " + channel + "， ipList: " + ipList + ", force: " + ignoreTTL);
                        break;
                    }
                }
            }
        }
        return ipList;
    }

    @Override
    public String getIpExcluding(String hostName, String currentIp) {
        // Each enabled channel applies the same exclusion rule to its own cache, and the first one
        // with a remaining IP wins.
        String ip = "";
        SparseArray<DnsChannel> current = snapshotChannels();
        for (int i = 0; i < current.size(); ++i) {
            DnsChannel channel = current.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    ip = channel.getIpExcluding(hostName, currentIp);
                    if (!TextUtils.isEmpty(ip)) {
                        break;
                    }
                }
            }
        }
        return ip;
    }

    @Override
    DnsCache createCache() {
        // Manager 自身的缓存无意义
        return new DnsCache(0, "DnsChannelManager");
    }

    @Override
    public boolean shouldDowngrade(String hostName, String currentIp, Exception exception) {
        // Disabled channels are asked too, because a record can still sit in their cache.
        boolean result = false;
        SparseArray<DnsChannel> current = snapshotChannels();
        for (int i = 0; i < current.size(); ++i) {
            DnsChannel channel = current.valueAt(i);
            if (channel != null) {
                // The non-short-circuit |= makes sure every channel handles the report even after
                // one has returned true. For example, a NAC downgrade still lets the HttpDNS
                // channel check its own record.
                result |= channel.shouldDowngrade(hostName, currentIp, exception);
            }
        }
        return result;
    }

    @Override
    public boolean resolveDns(String hostName) {
        boolean result = false;
        // The first enabled channel that returns true ends the loop. NacDnsChannel also returns
        // true when it has only started a background request.
        for (int i = 0; i < channels.size(); ++i) {
            DnsChannel channel = channels.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    result = channel.resolveDns(hostName);
                    if (result) {
                        HttpDnsLogger.log(Log.DEBUG, "DnsChannelManager", "resolveDns: " + hostName + ", channel: " + channel);
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void putRecords(boolean override, String networkId, List<DnsCacheEntry> records) {
        // The same list goes to every enabled channel, and each cache keeps only its own type.
        // Entries of types 1 and 2 therefore land in the HttpDNS and System channels respectively.
        for (int i = 0; i < channels.size(); ++i) {
            DnsChannel channel = channels.valueAt(i);
            if (channel != null) {
                if (channel.isEnabled()) {
                    channel.putRecords(override, networkId, records);
                }
            }
        }
    }

    @Override
    public void setExecutor(Executor executor) {
        // The executor is stored first so that propagateExecutor reads the new value.
        super.setExecutor(executor);
        propagateExecutor();
    }

    @Override
    public void setStore(CacheDelegate store) {
        // Only channels present at this moment receive the store. Channels rebuilt by updateConfig
        // start without one, so this must be called again after each updateConfig.
        for (int i = 0; i < channels.size(); ++i) {
            DnsChannel channel = channels.valueAt(i);
            if (channel != null) {
                channel.setStore(store);
            }
        }
    }

    public DnsChannelConfig getConfig() {
        return config;
    }

    public DnsChannel getHttpDnsChannel() {
        // Key 1 holds the HttpDNS channel; the other getters use keys 0 and 2 in the same way.
        return orEmptyChannel(channels.get(1));
    }

    public List<String> getValidIpList(String host) {
        return getIpList(host, false);
    }

    public DnsChannel getNacChannel() {
        return orEmptyChannel(channels.get(0));
    }

    public DnsChannel getSystemChannel() {
        return orEmptyChannel(channels.get(2));
    }

    void updateFallbackRecord(DnsCacheEntry record) {
        if (record == null) {
            return;
        }
        // Key 3 is the fallback channel; when it is absent, the record is dropped. The 0 TTL
        // passed here is replaced by the fallback channel's configured TTL.
        DnsChannel channel = channels.get(3);
        if (null != channel) {
            channel.putHost(record.host, record.getIps(), 0L);
        }
    }

    /**
     * config must be non-null. Every call discards the old channel objects along with their
     * caches, stores and NAC request state. The System channel is always created; NAC, HttpDNS and
     * Fallback are created only when enabled.
     */
    public void updateConfig(DnsChannelConfig config) {
        synchronized (this) {
            this.config = config;
            channels.clear();
            //NAC
            if (config.isNacEnabled()) {// 按配置开启
                channels.put(0, new NacDnsChannel());
            }

            if (config.isHttpDnsEnabled()) {// 按配置开启
                channels.put(1, new HttpDnsChannel());
            }
            channels.put(2, new SystemDnsChannel());

            if (config.isFallbackChannelEnabled()) {// 按配置开启
                channels.put(3, new FallbackDnsChannel(config.getFallbackTtl(), config.getFallbackMaxFails()));
            }
            channels.put(2, new SystemDnsChannel());

            // 最新 executor 下发
            propagateExecutor();
            // The log line reports how many channels were built, for example 2 when only System
            // and Fallback are enabled.
            TVCommonLog.i("DnsChannelManager", "updateConfig: channelSize: " + channels.size() + ", config: " + config);
        }
    }

    /** Same as {@link #clear()}. */
    public void clearCache() {
        clear();
    }

    /** Same as {@link #setStore(CacheDelegate)}. */
    public void setStorageProxy(CacheDelegate store) {
        setStore(store);
    }

    /** Puts back records stored for the network of the given type and name. */
    public void restoreEntries(int networkType, String networkName, List<DnsCacheEntry> records) {
        // The network key is the type and name joined by an underscore, so type 1 with name "home"
        // gives "1_home".
        putRecords(true, networkType + "_" + networkName, records);
    }

    /** Takes a config only when it is a {@link DnsChannelConfig}. */
    public void setConfig(dnscache.DnsConfig config) {
        // A DnsConfig of any other type is ignored, and the current channels stay in place.
        if (config instanceof DnsChannelConfig) {
            updateConfig((DnsChannelConfig) config);
        }
    }

    /** Same as {@link #shouldDowngrade(String, String, Exception)}. */
    public boolean reportConnectError(String hostName, String ip, Exception exception) {
        return shouldDowngrade(hostName, ip, exception);
    }

    /** Same as {@link #getIp(String)}. */
    public String getCachedIp(String hostName) {
        return getIp(hostName);
    }

    /** Same as {@link #getIpExcluding(String, String)}. */
    public String getUnusedIp(String hostName, String usedIp) {
        return getIpExcluding(hostName, usedIp);
    }

    /**
     * The holder class creates the instance on first use of getInstance; the JVM's class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final DnsCacheManager INSTANCE = new DnsCacheManager();
    }
}
