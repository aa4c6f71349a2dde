package app.dns.channel;

/**
 * 空通道：未找到可用通道时的兜底实现，永远不降级，也不执行解析。
 */
public class EmptyDnsChannel extends DnsChannel {

    @Override
    DnsCache createCache() {
        // 空实现，缓存无意义
        return new DnsCache(0, "httpdns-EmptyChannel");
    }

    /**
     * Never downgrades and never resolves, so calls through the typed getters have no side
     * effects.
     */
    @Override
    boolean shouldDowngrade(String hostName, String currentIp, Exception exception) {
        return false;
    }

    @Override
    boolean resolveDns(String hostName) {
        return false;
    }
}
