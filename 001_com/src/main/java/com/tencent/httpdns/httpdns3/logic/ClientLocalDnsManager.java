/*
 * Holds a host-to-IP-list map supplied by the client, and returns either a host's whole list or
 * one random IP from it.
 */
package com.tencent.httpdns.httpdns3.logic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 管理客户端传来的localDns
 */
public class ClientLocalDnsManager {

    private static final String TAG = "httpdns-ClientLocalDnsManager";

    private Map<String, List<String>> mLocalDnsMap; // 本地dns, <domain, ips>

    private static ClientLocalDnsManager sInstance = new ClientLocalDnsManager();

    private ClientLocalDnsManager() {

    }

    public static ClientLocalDnsManager getInstance() {
        return sInstance;
    }

    public void setLocalDnsMap(Map<String, List<String>> localDnsMap) {
        // Copies the outer map, so later changes to the caller's map are not seen, but the IP
        // lists themselves are shared; a null argument throws.
        mLocalDnsMap = new HashMap<>(localDnsMap);
    }

    public List<String> getIpList(String host) {
        List<String> ipList = null;

        Map<String, List<String>> localDnsMap = mLocalDnsMap;
        if (localDnsMap != null) {
            ipList = localDnsMap.get(host);
        }

        return ipList;
    }

    public String getIp(String host) {
        // Empty string, not null, when the map is unset or the host has no IPs.
        String ip = "";

        List<String> ipList = getIpList(host);
        if (ipList != null && ipList.size() != 0) {
            ip = ipList.get(new Random().nextInt(ipList.size()));
        }

        return ip;
    }
}
