/*
 * Decides whether a host may be resolved through HttpDNS and runs that resolution in the
 * background, storing valid answers in the system DNS channel cache. resolveDns checks the block
 * and suffix filters and the failure record, then starts at most one concurrent ResolveTask per
 * host. It does this by using requestingHosts as an in-flight marker that the task removes when
 * done. Hosts with three or more failures are refused until an hour after their first failure,
 * measured with the synced clock. resolveIpSync queries directly, without the filters or the
 * cache.
 */
package httpdns;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.httpdns.httpdns3.logic.DNSConfigException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.zalrorix.IpSelector;
import app.dns.channel.DnsCacheManager;
import app.httpdns.HttpDnsLogger;
import app.ipstack.DnsInfo;
import app.ipstack.IpStackController;
import app.ipstack.IpStackUtils;

public class HttpDnsManager {
    private static HttpDnsManager instance = new HttpDnsManager();
    // 记录正在请求的域名，值为requestingMarker
    private Map<String, Object> requestingHosts = new ConcurrentHashMap<>();
    /**
     * Shared sentinel value. Only key presence matters; resolveDns compares against it to log
     * whether a host is in flight.
     */
    private static final Object requestingMarker = new Object();
    // 记录解析失败的域名
    private ConcurrentHashMap<String, FailRecord> failedDomains = new ConcurrentHashMap<>();
    /**
     * Created lazily in addBlockedHost. Volatile so isSupportedHost, which reads it without the
     * lock, sees the new set.
     */
    private volatile CopyOnWriteArraySet<String> blockedHosts;
    /**
     * Both suffix arrays are replaced whole by their setters and read into locals once per check.
     */
    private String[] allowedSuffixes;
    private String[] blockedSuffixes;

    private HttpDnsManager() {
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static HttpDnsManager getInstance() {
        return instance;
    }

    public synchronized void addBlockedHost(String host) {
        // The check-then-create runs under the instance lock, so only one set is ever created.
        if (blockedHosts == null) blockedHosts = new CopyOnWriteArraySet<>();
        blockedHosts.add(host);
    }

    /**
     * Example: with blocked {".test"} and allowed {"example.com"}, "a.test" is refused,
     * "a.example.com" is accepted, and "b.org" is refused. With no allowed suffixes, every host
     * that is not blocked is accepted. Matching is plain endsWith, so "badexample.com" also
     * matches, and blank entries are skipped.
     */
    public boolean isSupportedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (blockedHosts != null && blockedHosts.contains(host)) {
            return false;
        }
        String[] allows = allowedSuffixes;
        String[] blocks = blockedSuffixes;
        // blockedSuffixes优先生效
        if (blocks != null && blocks.length > 0) {
            for (String block : blocks) {
                if (!TextUtils.isEmpty(block) && host.endsWith(block)) {
                    return false;
                }
            }
        }
        // 如果指定了允许的域名后缀，则只对这些域名生效。
        if (allows == null || allows.length == 0) {
            return true;
        }
        for (String supportHost : allows) {
            if (!TextUtils.isEmpty(supportHost) && host.endsWith(supportHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a resolution was started or is already running, and false when the host is
     * filtered out or held back by its failure record.
     */
    public boolean resolveDns(String host) {
        HttpDnsLogger.log(Log.INFO, "HttpDnsManager",
                "resolveDns, host: " + host + ", requesting: " + (requestingHosts.get(host) == requestingMarker));
        boolean supportHost = isSupportedHost(host);
        if (!supportHost) {
            HttpDnsLogger.log(Log.INFO, "HttpDnsManager", "resolveDns not support,host=" + host + ",supportHost=" + supportHost);
            return false;
        }
        if (!isDomainAvailable(host)) {
            HttpDnsLogger.log(Log.INFO, "HttpDnsManager", "resolveDns reject by filter.");
            return false;
        }
        // put returns the previous value, so only the first caller while the host is in flight
        // submits a task; later callers still get true.
        if (null == requestingHosts.put(host, requestingMarker)) {
            ThreadPoolUtils.execTask(new ResolveTask(host));
        }
        return true;
    }

    /**
     * 请求HttpDns异步解析IP，并更新缓存
     */
    private static class ResolveTask implements Runnable {
        private String host;

        public ResolveTask(String host) {
            this.host = host;
        }

        /**
         * The finally block removes the in-flight marker even after an exception, so a later
         * resolveDns can start again. An invalid DnsInfo counts as one failure. A
         * DNSConfigException is rethrown when TVCommonLog.isDebug() is true and logged otherwise;
         * other exceptions are dropped without counting a failure.
         */
        @Override
        public void run() {
            try {
                boolean fail = true;
                BgpIpManager.getInstance().updateClientIpAsync();

                DnsInfo info = IpStackController.getInstance().queryDnsIpList(host);
                if (IpStackUtils.isValidDnsInfo(info)) {
                    fail = false;
                    DnsCacheManager.getInstance().getSystemChannel().putHost(host, info.ips, info.ttl);
                }
                if (fail) {
                    HttpDnsManager.getInstance().recordFailure(host);
                }
            } catch (DNSConfigException e) {
                if (TVCommonLog.isDebug()) {
                    throw e;
                } else {
                    HttpDnsLogger.log(Log.INFO, "HttpDnsManager", "GetIpListRunnable dnsConfigException:" + e.toString());
                }
            } catch (Exception e) {
            } finally {
                HttpDnsManager.getInstance().removeRequestingHost(host);
            }
        }
    }

    public void removeRequestingHost(String host) {
        if (requestingHosts != null) {
            requestingHosts.remove(host);
        }
    }

    /**
     * 设置阻断后缀
     */
    public void setBlockedSuffixes(String[] blockedSuffixes) {
        this.blockedSuffixes = blockedSuffixes;
    }

    /**
     * 设置允许的域名后缀
     */
    public void setAllowedSuffixes(String[] allowedSuffixes) {
        this.allowedSuffixes = allowedSuffixes;
    }

    /**
     * 同步查询域名对应的IP。
     *
     * @param host 待查询的域名
     * @return 查询到的IP，失败返回null
     */
    public String resolveIpSync(String host) {
        // Skips the support and failure filters and updates neither the cache nor the failure
        // record. IpSelector picks one address from the returned list.
        try {
            DnsInfo info = IpStackController.getInstance().queryDnsIpList(host);
            if (IpStackUtils.isValidDnsInfo(info)) {
                return IpSelector.pickRandom(info.ips);
            }
        } catch (Exception e) {
            HttpDnsLogger.log(Log.INFO, "HttpDnsManager", "getIpForCheckSync: host: " + host + ", " + e);
        }
        return null;
    }

    /**
     * 判断域名是否可以使用
     *
     * @param domain 待判断的域名
     * @return 可用返回true, 否则返回false
     */
    public boolean isDomainAvailable(String domain) {
        // Example: three failures, the first at synced time T, block the domain until the time
        // passes T + 3,600,000 ms. The next check after that removes the record and allows the
        // domain; fewer than three failures never block.
        FailRecord failRecord = failedDomains.get(domain);
        if (failedDomains.containsKey(domain) && failRecord != null && failRecord.getFailCount() >= 3) {
            // 超过最大屏蔽持续时长后，直接返回true, 清除屏蔽记录
            if (getSyncTime() - failRecord.getFirstFailTime() > 3600000) {
                failedDomains.remove(domain);
                HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "over maxFailTimeInterval domain: " + domain);
                return true;
            }
            HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "filter domain: " + domain);
            return false;
        }
        return true;
    }

    /**
     * 记录解析失败的域名
     *
     * @param domain 待处理的域名
     */
    public void recordFailure(String domain) {
        FailRecord failRecord;
        // The count grows with each failure, but firstFailTime stays at the first one, so the
        // block window is measured from the first failure, not the latest.
        if (failedDomains.containsKey(domain)) {
            failRecord = failedDomains.get(domain);
            if (failRecord != null) {
                failRecord.setFailCount(failRecord.getFailCount() + 1);
            }
        } else {
            // 第一次加入记录
            failRecord = new FailRecord();
            failRecord.setDomain(domain);
            failRecord.setFailCount(1);
            failRecord.setFirstFailTime(getSyncTime());
            failedDomains.put(domain, failRecord);
        }
    }

    /**
     * Clears the failure record so the domain is allowed again at once. Empty input is ignored.
     */
    public void removeFailedDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        failedDomains.remove(domain);
    }

    public void removeBlockedHost(String host) {
        if (blockedHosts != null) {
            blockedHosts.remove(host);
        }
    }

    /**
     * Mutable failure counter for one domain. domain is used only by toString.
     */
    private static class FailRecord {
        private int failCount;
        private long firstFailTime;
        private String domain;

        int getFailCount() {
            return failCount;
        }

        long getFirstFailTime() {
            return firstFailTime;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        void setFirstFailTime(long firstFailTime) {
            this.firstFailTime = firstFailTime;
        }

        @Override
        public String toString() {
            return "{domain: " + domain + ", failCount: " + failCount + ", firstFailTime: " + firstFailTime + "}";
        }
    }
}
