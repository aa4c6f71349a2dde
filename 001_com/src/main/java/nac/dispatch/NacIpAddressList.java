/*
 * Pairs one unit's IPv4 and IPv6 address lists as NacResponse builds them; the lists are stored
 * and returned as given, without copying.
 */
package nac.dispatch;

import java.util.List;

public class NacIpAddressList {

    List<String> v4IpList;

    List<String> v6IpList;

    public NacIpAddressList(List<String> v4IpList, List<String> v6IpList) {
        this.v4IpList = v4IpList;
        this.v6IpList = v6IpList;
    }

    public List<String> getV4IpList() {
        return v4IpList;
    }

    public List<String> getV6IpList() {
        return v6IpList;
    }

    @Override
    public String toString() {
        return "NacIpAddressList{" +
                "mV4IPList=" + v4IpList +
                ", mV6IPList=" + v6IpList +
                '}';
    }
}
