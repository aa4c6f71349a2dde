/*
 * Base for DNS channels. Each subclass supplies its own DnsCache through createCache, and the
 * default lookups, clear, putRecords, setStore and putHost all delegate to that cache. Subclasses
 * decide on downgrade and active resolution. Until setExecutor is called, tasks run directly on
 * the caller's thread.
 */
package app.dns.channel;

import java.util.List;
import java.util.concurrent.Executor;

import app.delegate.CacheDelegate;
import dnscache.DnsCacheEntry;

/**
 * DNS 通道抽象层：
 * - 屏蔽具体通道（NAC / HttpDNS / System / Fallback）的差异；
 * - 每个子类通过 {@link #createCache()} 创建自己的 {@link DnsCache}；
 * - 对上层提供统一的解析、降级与配置接口。
 */
public abstract class DnsChannel {

    // 默认执行器：在调用线程中直接执行
    private static final Executor sDirectExecutor = Runnable::run;

    // 当前执行器，可通过 setExecutor 替换
    protected Executor executor = sDirectExecutor;

    protected DnsCache cache;

    protected DnsChannel() {
        // createCache runs inside this constructor, before any subclass field initialisers, so an
        // implementation must not read subclass fields.
        cache = createCache();
    }

    abstract DnsCache createCache();

    // ------------------------------- 基础与通用行为 -------------------------------
    public void clear() {
        cache.clear();
    }

    public String getIp(String host) {
        return cache.getIp(host);
    }

    public String getIpSync(String host) {
        // Returns null unless overridden; the HttpDNS and NAC channels override it.
        return null;
    }

    public List<String> getIpList(String host, boolean ignoreTTL) {
        return cache.getValidIps(host, ignoreTTL);
    }

    public String getIpExcluding(String host, String currentIp) {
        return cache.getIpExcluding(host, currentIp);
    }

    abstract boolean shouldDowngrade(String hostName, String ip, Exception e);

    abstract boolean resolveDns(String hostName);

    /**
     * When this returns false, the manager skips the channel for lookups, resolution, clear and
     * putRecords, but still passes it downgrade reports.
     */
    public boolean isEnabled() {
        return true;
    }

    public void putRecords(boolean override, String ipStack, List<DnsCacheEntry> records) {
        cache.putRecords(override, ipStack, records);
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setStore(CacheDelegate store) {
        cache.setStore(store);
    }

    public void putHost(String host, List<String> ipList, long ttlSeconds) {
        cache.putRecord(host, ipList, ttlSeconds);
    }

}
