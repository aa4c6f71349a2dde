package com.tencent.httpdns;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.video.util.ThreadPoolUtils;

import net.zalrorix.IpSelector;
import app.dns.channel.DnsCacheManager;
import app.ipstack.IpStackController;
import ipstatus.IpStatus;
import app.httpdns.HttpDnsLogger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks per-IP connect failures, the default-IP fallback list, and a call-rate window.
 */
public class IpStatusCache {
    public static volatile long lastCheckTime = 0;
    public static final ConcurrentHashMap<String, IpStatus> ipStatusMap = new ConcurrentHashMap<String, IpStatus>();
    public static AtomicInteger failCount = new AtomicInteger();
    private static String defaultHost = "";
    private static ArrayList<DefaultIpEntry> defaultIps = new ArrayList<DefaultIpEntry>();
    /**
     * Every result update is posted to this one handler, so ConnectResultTask runs serialized.
     * DefaultIpEntry fields and defaultIps are otherwise unsynchronized.
     */
    private static Handler handler = ThreadPoolUtils.getComputationThreadPublicHandler();

    private static long windowMs = 5 * 60 * 1000; // 5 minutes

    /**
     * An IP is unavailable only with 3 or more failures whose last failure was within 600000 ms
     * (10 minutes). Unknown and empty IPs count as available.
     */
    public static boolean isIpAvailable(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            IpStatus ipStatus = ipStatusMap.get(ip);
            if (ipStatus != null) {
                if (ipStatus.failCount >= 3 && SystemClock.elapsedRealtime() - ipStatus.lastCheckTime <= 600000) {
                    HttpDnsLogger.log(Log.DEBUG, "httpdns-DefaultIP", "checkIPConnectResult.ip=" + ip + ",failcount=" + ipStatus.failCount);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Comparator order: fewer failures first, then the older last check. An empty IP sorts after a
     * non-empty one, and an IP with no record sorts before one with a record.
     */
    public static int compareIpStats(String ip1, String ip2) {
        if (TextUtils.isEmpty(ip1) && TextUtils.isEmpty(ip2)) {
            return 0;
        }
        if (TextUtils.isEmpty(ip2)) {
            return -1;
        }
        if (TextUtils.isEmpty(ip1)) {
            return 1;
        }

        ConcurrentHashMap<String, IpStatus> statusMap = ipStatusMap;
        IpStatus ipStatus1 = statusMap.get(ip1);
        IpStatus ipStatus2 = statusMap.get(ip2);
        if (ipStatus1 == null && ipStatus2 == null) {
            return 0;
        }
        if (ipStatus2 == null) {
            return 1;
        }
        if (ipStatus1 == null) {
            return -1;
        }
        if (ipStatus1.failCount < ipStatus2.failCount) {
            return -1;
        }
        if (ipStatus1.failCount > ipStatus2.failCount) {
            return 1;
        }
        if (ipStatus1.lastCheckTime < ipStatus2.lastCheckTime) {
            return -1;
        }
        if (ipStatus1.lastCheckTime > ipStatus2.lastCheckTime) {
            return 1;
        }
        return 0;
    }

    public static boolean reportConnectError(String hostname, String targetIP, Exception e) {
        return DnsCacheManager.getInstance().reportConnectError(hostname, targetIP, e);
    }


    public static String getDefaultIp(String hostname, boolean isV4Dns) {
        String ip;
        if (!TextUtils.isEmpty(hostname)) {
            ip = DnsCacheManager.getInstance().getCachedIp(hostname);
            // Default IPs are used only for v4, when the cache has nothing, and when the hostname
            // contains the configured defaultHost substring.
            if (isV4Dns && TextUtils.isEmpty(ip) && !TextUtils.isEmpty(defaultHost) && hostname.contains(defaultHost) && defaultIps.size() > 0) {
                // Prefer a default ip that succeeded, then an untried one; otherwise reset all and use the first
                int i = 0;
                boolean first = false;
                for (i = 0; i < defaultIps.size(); ++i) {
                    if (defaultIps.get(i).status == 1) {
                        ip = defaultIps.get(i).ip;
                        first = true;
                        break;
                    }
                }

                if (!first) {
                    for (int j = 0; j < defaultIps.size(); ++j) {
                        if (defaultIps.get(j).status == 0) {
                            ip = defaultIps.get(j).ip;
                            first = true;
                            break;
                        }
                    }
                }

                if (!first) {
                    for (int j = 0; j < defaultIps.size(); ++j) {
                        defaultIps.get(j).status = 0;
                    }

                    // Once every entry has failed, all are reset to untried, so the list is
                    // retried from the start.
                    ip = defaultIps.get(0).ip;
                }
            }
        } else {
            // An empty hostname yields "" without consulting the cache.
            ip = "";
        }

        HttpDnsLogger.log(Log.DEBUG, "httpdns-DefaultIP", "getHostDefaultIP, hostname: " + hostname + ", ip: " + ip);
        return ip;
    }

    public static String getUnusedIp(String host, String excIps) {
        String unusedIp = DnsCacheManager.getInstance().getUnusedIp(host, excIps);
        HttpDnsLogger.log(Log.INFO, "httpdns-DefaultIP", "getUnusedIp.host=" + host + ",usedips=" + excIps + ",unused=" + unusedIp);
        return unusedIp;
    }

    // Returns true once more than 3 calls fall within the window, then starts counting again
    public static boolean isRateLimited(String host) {
        // The counter resets to 0 on a limited call, so the next call in the window starts
        // counting from 1 again.
        if (failCount.get() > 3 && SystemClock.elapsedRealtime() - lastCheckTime < windowMs) {
            failCount.set(0);
            lastCheckTime = SystemClock.elapsedRealtime();
            return true;
        }

        // Each call extends lastCheckTime, so the window slides from the most recent call, not the
        // first.
        if (SystemClock.elapsedRealtime() - lastCheckTime >= windowMs) {
            failCount.set(1);
            lastCheckTime = SystemClock.elapsedRealtime();
        } else {
            failCount.incrementAndGet();
            lastCheckTime = SystemClock.elapsedRealtime();
        }

        return false;
    }

    public static void setDefaultIpStatus(String ip, boolean succ) {
        HttpDnsLogger.log(Log.DEBUG, "httpdns-DefaultIP", "setDefaultIPStatus, ip:" + ip + ", succ:" + succ);
        if (!TextUtils.isEmpty(ip)) {
            // Every entry with a matching IP is updated, duplicates included.
            for (int i = 0; i < defaultIps.size(); ++i) {
                DefaultIpEntry entry = defaultIps.get(i);
                if (!TextUtils.isEmpty(entry.ip) && entry.ip.equals(ip)) {
                    if (succ) {
                        entry.status = 1;
                    } else {
                        entry.status = 2;
                    }
                }
            }

        }
    }

    // ips are separated by ';'
    public static void setHostDefaultIp(String defaultHostList, String ips) {
        HttpDnsLogger.log(Log.INFO, "httpdns-DefaultIP", "setHostDefaultIP, defaultHost:" + defaultHostList + ", ip:" + ips);
        // Empty input leaves the previous host and list in place.
        if (!TextUtils.isEmpty(defaultHostList) && !TextUtils.isEmpty(ips)) {
            defaultHost = defaultHostList;
            defaultIps.clear();

            // Empty pieces, for example from "a;;b", become entries with an empty IP.
            String[] strs = ips.split(";");
            int len = strs.length;
            for (int i = 0; i < len; ++i) {
                DefaultIpEntry entry = new DefaultIpEntry();
                entry.ip = strs[i];
                defaultIps.add(entry);
            }
        }
    }

    public static void setWindowMs(long windowMs) {
        IpStatusCache.windowMs = windowMs;
    }

    public static void setCacheTimeout(int value) {
        IpStackController.getInstance().setIpStackType(value);
    }

    public static void reportHttpResult(String host, String ip, int code) {
        handler.post(new ConnectResultTask(host, ip, code));
    }

    public static class DnsLookupAdapter extends IpSelector {
        @Override
        public InetAddress[] selectAddresses(InetAddress[] addresses) {
            return IpStackController.getInstance().sortAddresses(addresses);
        }
    }

    private static class DefaultIpEntry {
        String ip = "";
        // 0: untried, 1: succeeded, 2: failed
        int status = 0;
    }

    private static class ConnectResultTask implements Runnable {
        private String host = "";
        private String ip = "";
        private int code = 0;

        public ConnectResultTask(String host, String ip, int code) {
            this.host = host;
            this.ip = ip;
            this.code = code;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(ip)) {
                ConcurrentHashMap<String, IpStatus> statusMap = ipStatusMap;
                IpStatus ipStatus = statusMap.get(ip);
                // codes between 0 and 100 count as a failure, anything else clears the record
                if (code > 0 && code < 100) {
                    if (ipStatus == null) {
                        ipStatus = new IpStatus();
                        ipStatus.ip = ip;
                    }

                    ipStatus.failCount++;
                    ipStatus.lastCheckTime = SystemClock.elapsedRealtime();
                    statusMap.put(ip, ipStatus);
                } else if (ipStatus != null) {
                    // The record is reset before removal, in case another holder still has a
                    // reference to this object.
                    ipStatus.reset();
                    statusMap.remove(ip);
                }
            }
        }
    }
}
