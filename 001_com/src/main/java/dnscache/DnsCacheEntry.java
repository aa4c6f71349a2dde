package dnscache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The addresses resolved for one host, with when and where they were resolved.
 */
public class DnsCacheEntry {
    public static final String IP_STACK_UNKNOWN = "unknown";
    public static final String IP_STACK_IPV4 = "ipv4";
    public static final String IP_STACK_IPV6 = "ipv6";
    public static final String IP_STACK_DUAL = "dual";

    public String host;
    /** Seconds the addresses stay valid. */
    public long ttl;
    /** When the addresses were resolved, in milliseconds. */
    public long updateTime;
    /** The DNS channel that resolved the host. */
    public int channelType;
    /** The network the host was resolved on (type_name). */
    public String network;
    /** Which IP versions that network had, one of the IP_STACK_* values. */
    public String ipStack;
    public CopyOnWriteArrayList<DnsCacheIp> ipList = new CopyOnWriteArrayList<>();
    public int comeFrom;
    public String ssid = "";
    public boolean wifi = true;

    /** The network's stack state (0 unknown, 1 IPv4, 2 IPv6, 3 both) as an IP_STACK_* value. */
    public static String toIpStackType(int networkState) {
        switch (networkState) {
            case 1:
                return IP_STACK_IPV4;
            case 2:
                return IP_STACK_IPV6;
            case 3:
                return IP_STACK_DUAL;
            default:
                return IP_STACK_UNKNOWN;
        }
    }

    /** The addresses, in order; never null. */
    public List<String> getIps() {
        List<String> ips = new ArrayList<>();
        if (ipList != null) {
            for (DnsCacheIp ip : ipList) {
                if (ip != null && ip.ip != null) {
                    ips.add(ip.ip);
                }
            }
        }
        return ips;
    }

    public boolean containsIp(String ip) {
        if (ip == null || ipList == null) {
            return false;
        }
        for (DnsCacheIp item : ipList) {
            if (item != null && ip.equals(item.ip)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "DnsCacheEntry{host=" + host + ", ips=" + getIps() + ", ttl=" + ttl + ", updateTime=" + updateTime
                + ", channelType=" + channelType + ", network=" + network + ", ipStack=" + ipStack + "}";
    }
}
