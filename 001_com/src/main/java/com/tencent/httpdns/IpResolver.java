package com.tencent.httpdns;

import com.tencent.httpdns.httpdns3.policy.IpPolicy;
import com.tencent.httpdns.httpdns3.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cached IPs of a host into addresses carrying the host name, best first.
 */
public class IpResolver {

    /**
     * Entries that are not IP literals are left out; null when none is left.
     */
    public static InetAddress[] resolveAddresses(String host, List<String> ips) {
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            if (!Utils.isIp(ip)) {
                continue;
            }
            try {
                addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
            } catch (UnknownHostException e) {
                // not a usable literal after all
            }
        }
        if (addresses.isEmpty()) {
            return null;
        }
        return IpPolicy.getPolicy().sort(addresses.toArray(new InetAddress[0]));
    }
}
