package httpdns;

import java.util.List;
import java.util.Map;

import net.zalrorix.IpSelector;

/**
 * hostCache缓存
 */
public class HostCache {

    private static HostCache INSTANCE = new HostCache();

    public static HostCache getInstance() {
        return INSTANCE;
    }

    private Map<String, List<String>> ipMap;


    public String getFirstIp(String host) {
        List<String> ips = getIps(host);
        return IpSelector.pickRandom(ips);
    }

    private HostCache() {

    }


    public List<String> getIps(String host) {
        return ipMap != null ? ipMap.get(host) : null;
    }
}
