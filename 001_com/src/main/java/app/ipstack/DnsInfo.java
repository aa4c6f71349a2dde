package app.ipstack;

import java.util.List;

/**
 * @Description 封装 DNS 信息
 */
public class DnsInfo {

    /* 域名IP 列表 */
    public List<String> ips;

    /* TTL */
    public long ttl;

    /**
     * True for a null list as well as an empty one; ttl is not checked.
     */
    public boolean isEmpty() {
        return ips == null || ips.isEmpty();
    }
}
