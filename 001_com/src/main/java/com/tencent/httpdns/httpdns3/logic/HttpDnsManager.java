/*
 * Resolves a host by sending an HTTP query to a server IP from BgpIpManager and caching the reply
 * in DnsCacheManager. A host is queried only if it passes the black and white suffix lists,
 * BgpIpManager reports its IPs as usable, and the domain's failure record does not block it. Each
 * unusable reply adds to that record. Once a domain has three failures, queries are blocked until
 * more than an hour has passed since its first failure. Replies are expected as "ip1;ip2,ttl".
 * getIp wraps getIpList and picks a random IP, preferring a connectable one.
 */
package com.tencent.httpdns.httpdns3.logic;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.httpdns.DefaultIpPolicy;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.httpdns3.network.RequestManager;
import com.tencent.httpdns.utils.LoggerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HttpDns管理类
 *
 */
public class HttpDnsManager {

    private static final String TAG = "HttpDnsManager";

    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * When set, getQueryUrl tries to encrypt the host and falls back to the plain host when
     * encryption yields nothing.
     */
    private boolean mEnableEncrypt;

    /**
     * Domain suffixes checked by isSupportHost; mBlackList below is checked first and wins.
     */
    private String[] mWhiteList;

    private String[] mBlackList;

    private static HttpDnsManager sInstance = new HttpDnsManager();

    private HttpDnsManager() {

    }

    public static HttpDnsManager getInstance() {
        return sInstance;
    }

    public void setEncryptEnable(boolean enable) {
        mEnableEncrypt = enable;
    }

    public void setWhiteList(String[] whiteList) {
        mWhiteList = whiteList;
    }

    public void setBlackList(String[] blackList) {
        mBlackList = blackList;
    }

    /**
     * 向服务器请求host的ip列表
     */
    public List<String> getIpList(String host) {
        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "getIpList, host: " + host);

        List<String> ipList = null;

        boolean isSupportHost = isSupportHost(host);

        // Both checks must pass; otherwise a log line is written and null is returned.
        if (isSupportHost && BgpIpManager.getInstance().isValid()) {
            // False means the domain has reached the failure limit and its hour since the first
            // failure has not yet passed.
            if (!filterRequest(host)) {
                LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "resolveDns reject by filter.");
                return null;
            }

            // 获取请求用到的bgpip
            String bgpIp = BgpIpManager.getInstance().getBgpIp();
            // A null or empty bgpIp ends the method with null, without recording a failure.
            if (!TextUtils.isEmpty(bgpIp)) {
                Pair<String, Boolean> queryUrlPair = getQueryUrl(bgpIp, host);
                String queryUrl = queryUrlPair.first;
                boolean isEncryptRequest = queryUrlPair.second;

                // 请求解析ip
                String response = RequestManager.getInstance().request(queryUrl);

                if (isEncryptRequest) {
                    // 如果是加密请求，需要对返回的结果解密
                    response = decryptResponse(response);
                    LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "decrypt response: " + response);
                }

                // 解析获取到的ip列表
                if (!TextUtils.isEmpty(response)) {
                    String[] resrArray = response.split(",");
                    if (resrArray.length == 2) {
                        String ipListStr = resrArray[0];
                        String ttlStr = resrArray[1];
                        if (!TextUtils.isEmpty(ipListStr)) {
                            String[] ipListArray = ipListStr.split(";");
                            if (ipListArray.length > 0) {
                                // A TTL that does not parse as a long keeps this 600-second
                                // default.
                                long ttl = 600; // 默认10分钟
                                try {
                                    ttl = Long.parseLong(ttlStr);
                                } catch (Exception e) {
                                }
                                // The same list object is cached and returned; HttpDNS.saveIPList
                                // is then called.
                                ipList = new ArrayList<>(Arrays.asList(ipListArray));
                                DnsCacheManager.getInstance().update(host, ipList, ttl);
                                HttpDNS.saveIPList();
                                return ipList;
                            } else {
                                cacheFailStatus(host);
                            }
                        } else {
                            cacheFailStatus(host);
                        }
                    } else {
                        cacheFailStatus(host);
                    }
                } else {
                    cacheFailStatus(host);
                }
            }
        } else {
            LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "resolveHost not support,host=" + host + ",supportHost=" + isSupportHost + ",valid=" + BgpIpManager.getInstance().isValid());
        }
        return ipList;
    }

    /**
     * The black list wins: a domain ending with any non-empty black entry is rejected. An unset or
     * empty white list then allows every non-empty domain, and otherwise a suffix match is
     * required. Matching is plain endsWith, so "example.com" matches both "a.example.com" and
     * "myexample.com". A null or empty domain gives false.
     */
    public boolean isSupportHost(String domain) {
        boolean isSupport = false;

        if (!TextUtils.isEmpty(domain)) {

            String dnss[] = mWhiteList;
            String dnsBlack[] = mBlackList;

            if (dnsBlack != null && dnsBlack.length > 0) {
                for (String black : dnsBlack) {
                    if (!TextUtils.isEmpty(black) && domain.endsWith(black)) {
                        return false;
                    }
                }
            }

            if (dnss != null && dnss.length != 0) {
                for (String support : dnss) {
                    if (!TextUtils.isEmpty(support) && domain.endsWith(support)) {
                        isSupport = true;
                        break;
                    }
                }
            } else {
                isSupport = true;
            }
        }

        return isSupport;
    }

    /**
     * Turns a glob into a regex: "*.a?c" becomes ".*\.a.?c". Dots are escaped first so the dots
     * added for '*' and '?' stay unescaped.
     */
    private String processPattern(String word) {
        String ret = word.replace(".", "\\.");
        ret = ret.replace("*", ".*");
        ret = ret.replace("?", ".?");
        return ret;
    }


    private Pair<String, Boolean> getQueryUrl(String bgpIp, String host) {
        String queryUrl;

        boolean isEncryptRequest = mEnableEncrypt;
        String encryptData = null;

        if (isEncryptRequest) {
            encryptData = encryptHost(host);
            if (TextUtils.isEmpty(encryptData)) {
                LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "encrypt host failed, use plain host instead!");
                isEncryptRequest = false;
            }
        }

        String dataName = isEncryptRequest ? encryptData : host;
        queryUrl = "http://" + bgpIp + "/d?dn=" + dataName + (isEncryptRequest ? "&id=2" : "") + "&ttl=1";

        // The Boolean tells getIpList whether the reply must be decrypted.
        return Pair.create(queryUrl, isEncryptRequest);
    }

    // 未提供加密实现，始终返回null，调用方会改用明文host
    @Nullable
    private String encryptHost(String host) {
        return null;
    }

    // 未提供解密实现，始终返回null
    @Nullable
    private String decryptResponse(String response) {
        return null;
    }

    /**
     * Failure records keyed by domain; created and updated only by cacheFailStatus, read and
     * removed by filterRequest.
     */
    private ConcurrentHashMap<String, RequestFailStatus> requestFailStatusMap = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, RequestFailStatus> getRequestFailStatueMap() {
        return requestFailStatusMap;
    }

    /**
     * The first failure creates a record with count 1 and the current time. Later failures only
     * raise the count; the first-failure time never moves. Shares the instance lock with
     * filterRequest, so the read-then-increment does not race.
     */
    private synchronized void cacheFailStatus(String domain) {
        RequestFailStatus status = requestFailStatusMap.get(domain);
        if (status != null) {
            status.setFailCount(status.getFailCount() + 1);
        } else {
            status = new RequestFailStatus();
            status.setDomain(domain);
            status.setFailCount(1);
            status.setFirstFailTime(System.currentTimeMillis());
            requestFailStatusMap.put(domain, status);
        }
    }


    private static final long MAX_FAIL_TIME_INTERVAL = 60 * 60 * 1000;
    private static final int MAX_FAIL_COUNT = 3;

    /**
     * Allows unknown domains and those with fewer than three failures. At three or more, it
     * removes the record and allows once over an hour has passed since the first failure. Example:
     * first failure at t and third at t+10 min means blocked until just after t+60 min.
     */
    public synchronized boolean filterRequest(String domain) {
        RequestFailStatus status = requestFailStatusMap.get(domain);
        if (status != null) {
            if (status.getFailCount() < MAX_FAIL_COUNT) {
                return true;
            } else {
                if (System.currentTimeMillis() - status.getFirstFailTime() > MAX_FAIL_TIME_INTERVAL) {
                    requestFailStatusMap.remove(domain);
                    LoggerAdapter.defaultLogger.log(Log.DEBUG, "HttpDNS", "over maxFailTimeInterval domain: " + domain);
                    return true;
                } else {
                    LoggerAdapter.defaultLogger.log(Log.DEBUG, "HttpDNS", "filter domain: " + domain);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One domain's failure count and first-failure time; changed only under the manager's lock.
     */
    private class RequestFailStatus {
        private String domain;
        private int failCount;
        private long firstFailTime;

        public RequestFailStatus() {
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public long getFirstFailTime() {
            return firstFailTime;
        }

        public void setFirstFailTime(long firstFailTime) {
            this.firstFailTime = firstFailTime;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("domain: ").append(domain);
            builder.append(", failCount: ").append(failCount);
            builder.append(", firstFailTime: ").append(firstFailTime);
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Same cyclic connectable-first pick as DnsCacheManager.getIp, but over a fresh server query,
     * so each call makes a network request and refreshes the cache. Gives "" when the query yields
     * no list.
     */
    public String getIp(String host) {
        String ip = "";

        List<String> ipList = getIpList(host);
        if (ipList != null && ipList.size() != 0) {
            int base = new Random().nextInt(ipList.size());
            ip = ipList.get(base);

            int i;
            //checkIPConnectResult
            for (i = base; i >= 0 && i < ipList.size(); i++) {
                if (DefaultIpPolicy.checkIPConnectResult(ipList.get(i))) {
                    ip = ipList.get(i);
                    break;
                }
                if (i + 1 >= ipList.size())
                    i = -1;
                if (i + 1 == base)
                    break;
            }


        }

        return ip;
    }
}
