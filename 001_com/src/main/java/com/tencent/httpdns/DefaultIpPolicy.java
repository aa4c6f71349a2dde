/*
 * Keeps two process-wide stores for choosing server IPs: a fallback list of IPs for one configured
 * domain, each marked unknown, success or failed, and a map of recent connection failures per IP.
 * setHostDefaultIP loads the fallback list, setDefaultIPStatus marks its entries, and
 * getHostDefaultIP returns the DNS cache's IP or, failing that, an entry from the list, preferring
 * success, then unknown. updateHttpResult posts each connection outcome to a background handler
 * thread that keeps the failure counts. checkIPConnectResult reads those counts, and
 * FilterIpPolicy uses it to choose which address to put first.
 */
package com.tencent.httpdns;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.httpdns3.logic.DnsCacheManager;
import com.tencent.httpdns.httpdns3.policy.IpPolicy;
import com.tencent.httpdns.model.IPResultItem;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.ReportHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 这段主要是用于内部IP缓存
 */
public class DefaultIpPolicy {
    public static final String TAG = "httpdns-DefaultIP";
    private static String sDefaultDomain = "";
    /**
     * Replaced as a whole by setHostDefaultIP; its order is the order of the semicolon-separated
     * input, and that order decides which entry getHostDefaultIP picks among equals.
     */
    private static ArrayList<DefaultIpItem> sDefaultIPlist = new ArrayList<DefaultIpItem>();
    /**
     * An entry's status starts at unknown and only setDefaultIPStatus moves it to success or
     * failed; getHostDefaultIP moves all entries back to unknown once none are usable.
     */
    private static final int DEFAULTIPITEM_STATUS_UNKNOWM = 0;
    private static final int DEFAULTIPITEM_STATUS_SUCCESS = 1;
    private static final int DEFAULTIPITEM_STATUS_FAILED = 2;

    //ip connect result
    private static final ConcurrentHashMap<String, IPResultItem> sIPResultMap = new ConcurrentHashMap<String, IPResultItem>();
    /**
     * Every change to the failure map runs on this one thread, so results are applied one at a
     * time in the order they were posted.
     */
    private static final HandlerThread UPDATE_THREAD = new HandlerThread("httpdns_cachedip_thread", Process.THREAD_PRIORITY_BACKGROUND);
    private static Handler sHandler;
    /**
     * An IP is skipped once it has 3 or more failures and the last failure is at most 10 minutes
     * old; with 3 failures, the last 4 minutes ago, it is skipped, but 11 minutes ago it is
     * allowed again, though the count stays until a success clears it.
     */
    private static final long IPRESULT_FAIL_TIME = 3;
    private static final long IPRESULT_RETRY_TIME_INTERVAL = 10 * 60 * 1000;//10 minutes
    static {
        // The thread must be started before getLooper, which waits for the thread's looper to be
        // ready.
        UPDATE_THREAD.start();
        sHandler = new Handler(UPDATE_THREAD.getLooper());
    }

    public static class FilterIpPolicy extends IpPolicy {
        @Override
        public InetAddress[] sort(InetAddress[] input) {
            if (input == null || input.length == 0) {
                return input;
            }
            Random r = new Random();
            // nextInt(length) yields an index from 0 to length-1.
            int useCachedIndex = Math.abs(r.nextInt(input.length));
            int l = input.length;
            int i = 1;
            int j = 0;
            InetAddress[] resultAddr2 = new InetAddress[input.length];

            //use cached
            int chosenIndex = useCachedIndex;
            resultAddr2[0] = input[useCachedIndex];
            for (int k = useCachedIndex; 0 <= k && k < input.length; ) {
                //try do not use ip with fail count > 2
                String ip = input[k].getHostAddress();
                if (checkIPConnectResult(ip)) {
                    resultAddr2[0] = input[k];
                    chosenIndex = k;
                    break;
                }
                k++;
                if (k >= input.length) {
                    k = 0;
                }
                // Stops after one full circle, leaving the random pick in place.
                if (k == useCachedIndex) {//一轮没有找到
                    break;
                }
            }
            // Fills slots 1..l-1 from the input, skipping chosenIndex so that each input address
            // appears exactly once.
            while (i < l) {
                //skip the position already placed first
                if (j == chosenIndex) {
                    j++;
                    continue;
                }
                resultAddr2[i] = input[j];
                i++;
                j++;
            }
            return resultAddr2;
        }
    }

    /**
     * Does nothing if either argument is empty. Otherwise the domain is replaced and the list
     * rebuilt from the split string, so every earlier status is lost; "a;b" gives two entries,
     * both unknown.
     */
    public static void setHostDefaultIP(String defaultHost,String ip)
    {
        LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "setHostDefaultIP, defaultHost:" + defaultHost + ", ip:" + ip);
        if(!TextUtils.isEmpty(defaultHost)&&!TextUtils.isEmpty(ip))
        {
            sDefaultDomain = defaultHost;
            sDefaultIPlist.clear();
            String localDns[] = ip.split(";");
            int i;
            int length = localDns.length;
            for(i = 0; i < length; i++)
            {
                DefaultIpItem localdnsitem = new DefaultIpItem();
                localdnsitem.ip = localDns[i];
                sDefaultIPlist.add(localdnsitem);
            }
        }
    }

    /**
     * Marks every entry whose IP equals the given one; an IP that is not in the list changes
     * nothing.
     */
    public static void setDefaultIPStatus(String ip, boolean flag)
    {
        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "setDefaultIPStatus, ip:" + ip + ", succ:" + flag);
        if(!TextUtils.isEmpty(ip))
        {
            int iPsize = sDefaultIPlist.size();
            int i;

            for(i = 0; i <iPsize ; i++)
            {
                DefaultIpItem localdnsitem = sDefaultIPlist.get(i);
                if(!TextUtils.isEmpty(localdnsitem.ip)&& localdnsitem.ip.equals(ip))
                {
                    if(flag)
                        localdnsitem.status = DEFAULTIPITEM_STATUS_SUCCESS;
                    else
                        localdnsitem.status = DEFAULTIPITEM_STATUS_FAILED;
                }
            }
        }
    }

    /**
     * Returns the DNS cache's IP whenever it has one. The fallback list is used only when the
     * cache gives nothing, needDefaultIP is true and hostname contains the configured domain as a
     * substring. An empty hostname yields "".
     */
    public static String getHostDefaultIP(String hostname,boolean needDefaultIP) {
        String requestIP = "";
        if(!TextUtils.isEmpty(hostname)) {
            requestIP = DnsCacheManager.getInstance().getIp(hostname);
            if (needDefaultIP && TextUtils.isEmpty(requestIP)
                    && !TextUtils.isEmpty(sDefaultDomain)
                    && hostname.contains(sDefaultDomain)
                    && sDefaultIPlist.size() > 0) {
                int i;
                boolean succ = false;

                for (i = 0; i < sDefaultIPlist.size(); i++) {
                    DefaultIpItem localdnsitem = sDefaultIPlist.get(i);
                    if (localdnsitem.status == DEFAULTIPITEM_STATUS_SUCCESS) {
                        requestIP = localdnsitem.ip;
                        succ = true;
                        break;
                    }
                }
                // No entry has succeeded, so the first entry not yet marked failed is tried next.
                if (!succ) {
                    for (i = 0; i < sDefaultIPlist.size(); i++) {
                        DefaultIpItem localdnsitem = sDefaultIPlist.get(i);
                        if (localdnsitem.status == DEFAULTIPITEM_STATUS_UNKNOWM) {
                            requestIP = localdnsitem.ip;
                            succ = true;
                            break;
                        }
                    }
                }
                // Every entry has failed: all are set back to unknown and the first is returned,
                // so the next calls go through the list again. With two failed entries, both
                // become unknown and the first is returned.
                if (!succ) {
                    for (i = 0; i < sDefaultIPlist.size(); i++) {
                        DefaultIpItem localdnsitem = sDefaultIPlist.get(i);
                        localdnsitem.status = DEFAULTIPITEM_STATUS_UNKNOWM;
                    }
                    requestIP = sDefaultIPlist.get(0).ip;
                }
            }
        }
        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "getHostDefaultIP, hostname: " + hostname + ", ip: " + requestIP);
        return requestIP;
    }

    /**
     * Delegates to the DNS cache; only adds a log line.
     */
    public static String getUnusedIp(String hostname, String usedIps) {
        String unusedIp = DnsCacheManager.getInstance().getUnusedIp(hostname, usedIps);
        LoggerAdapter.defaultLogger.log(4, TAG, "getUnusedIp.host=" + hostname + ",usedips=" + usedIps + ",unused=" + unusedIp);
        return unusedIp;
    }

    /**
     * Returns at once; the failure map changes later on the background thread, so an immediate
     * checkIPConnectResult may not see this result yet.
     */
    public static void updateHttpResult(String host, String ip, int errorCode ) {
        //delay update to background
        sHandler.post(new IpResultTask(host,ip,errorCode));
    }

    /**
     * Returns true for an empty IP, an IP with no record, fewer than 3 failures, or a last failure
     * older than 10 minutes.
     */
    public static boolean checkIPConnectResult(String ip) {
        boolean ret = true;
        if (!TextUtils.isEmpty(ip)) {
            IPResultItem resultItem = sIPResultMap.get(ip);
            if ( resultItem != null && resultItem.mFailCount >= IPRESULT_FAIL_TIME
                    && (SystemClock.elapsedRealtime() - resultItem.mLastFailTime <= IPRESULT_RETRY_TIME_INTERVAL)) {
                ret = false;
                LoggerAdapter.defaultLogger.log(3, TAG, "checkIPConnectResult.ip=" + ip + ",failcount=" + resultItem.mFailCount );
            }
        }
        return ret;
    }

    /**
     * Reports only when the cache has a non-empty IP list for the host and the given IP is not in
     * it; no report is made when the cache has no list.
     */
    private static void checkUseLocalIp(String host,String ip) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
            boolean found = false;
            List<String> result = DnsCacheManager.getInstance().getIpList(host);
            if (result!=null && result.size()!=0) {
                for (String tip : result) {
                    if(tip.equals(ip)) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    //useLocalIp
                    ReportHelper.reportUseLocalipSucc(host,ip);
                    LoggerAdapter.defaultLogger.log(3, TAG, "checkUseLocalIp.host=" + host + ",ip=" + ip);
                }
            }
        }
    }

    /**
     * One fallback entry; status holds one of the three DEFAULTIPITEM_STATUS values.
     */
    private static class DefaultIpItem {
        String ip = "";
        int status = DEFAULTIPITEM_STATUS_UNKNOWM;
    }

    private static class IpResultTask implements Runnable {
            private String host = "";
            private String ip = "";
            private int errorCode = 0;
            public IpResultTask(String host,String ip,int errorCode) {
                this.host = host;
                this.ip = ip;
                this.errorCode = errorCode;
            }
            /**
             * An errorCode from 1 to 99 counts as a failure: the count goes up and the time is
             * stamped. Any other code, including 0 and negatives, removes the record, so a single
             * success clears the history. Three failures followed by a 0 leave no entry.
             */
            public void run() {
                if ( !TextUtils.isEmpty(ip) ) {
                    IPResultItem resultItem = sIPResultMap.get(ip);
                    if (resultItem == null) {
                        resultItem = new IPResultItem();
                        resultItem.mIp = ip;
                    } //else item existed in error status,keep adding fail count
                    if ( errorCode > 0 && errorCode < 100 ) {
                        resultItem.mFailCount++;
                        resultItem.mLastFailTime = SystemClock.elapsedRealtime();
                        sIPResultMap.put(ip, resultItem);
                    } else {
                        resultItem.reset();//reset & remove item
                        sIPResultMap.remove(ip);
                    }
                }
            }
    }
}
