package com.tencent.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.httpdns.httpdns3.HttpDnsImpl3;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;

import nac.dispatch.DispatchConfig;
import app.dns.channel.DnsCacheManager;
import dnscache.DnsConfig;
import app.ipstack.IpStackConfig;
import app.ipstack.IpStackController;
import iputil.IpValidator;
import app.httpdns.HttpDnsLogger;
import app.httpdns.HttpDnsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Java side of the native DNS and connect hooks. The native code calls the private static methods
 * by name, so keep their names and signatures.
 */
public class HttpDNS {
    /**
     * Concurrent map, because the hook callbacks may arrive on any native thread.
     */
    static final Map<Integer, Object> nonBlockingConnections = new ConcurrentHashMap<>();
    private static final Object INIT_LOCK = new Object();
    /**
     * Each delegate forwards the already-resolved or original host to one native resolver.
     * toString names the resolver in logs and reports.
     */
    private static final AddrInfoLookup getaddrinfofornetDelegate = new AddrInfoLookup() {
        @Override
        public int lookup(boolean preResolved, String node, String service, int hints, int network, int uid, int result) {
            return native_android_getaddrinfofornet(preResolved, node, service, hints, network, uid, result);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornet@" + hashCode();
        }
    };
    private static final AddrInfoLookup getaddrinfoDelegate = new AddrInfoLookup() {
        @Override
        public int lookup(boolean preResolved, String node, String service, int hints, int network, int uid, int result) {
            // Plain getaddrinfo has no network or uid arguments, so they are dropped here.
            return native_getaddrinfo(preResolved, node, service, hints, result);
        }

        @Override
        public String toString() {
            return "getaddrinfo@" + hashCode();
        }
    };
    private static final AddrInfoLookup getaddrinfofornetcontextDelegate = new AddrInfoLookup() {
        @Override
        public int lookup(boolean preResolved, String node, String service, int hints, int network, int uid, int result) {
            return native_android_getaddrinfofornetcontext(preResolved, node, service, hints, network, uid, result);
        }

        @Override
        public String toString() {
            return "android_getaddrinfofornetcontext@" + hashCode();
        }
    };
    /**
     * sInit and sHooked are volatile because the enable and init methods read them without taking
     * INIT_LOCK.
     */
    private static volatile boolean sInit = false;
    private static volatile boolean sHooked = false;
    /**
     * Starts true and is settled by checkGaiException during init.
     */
    private static boolean sGaiExceptionExist = true;
    private static String sLibcPath = "";
    private static String sLibjavacorePath = "";
    private static String sLibrumtimePath = "";
    private static String sLibExternalPath = "";
    private static String sLibwebviewPath = "";
    /**
     * Set on the first call into impl. This proves that a native hook actually fired.
     */
    private static boolean sIsHookSuccessReally = false;
    private static boolean sIsReportedHook = false;
    private static String mIpListContent = "";
    private static boolean mSaveIPList = false;
    private static ConcurrentLinkedQueue<Object> pool;

    static {
        pool = new ConcurrentLinkedQueue<Object>();
    }

    public native static int native_android_getaddrinfofornet(boolean loopback, String host, String service, int hints, int network, int uid, int result);

    public native static int native_getaddrinfo(boolean loopback, String host, String service, int hints, int result);

    public native static int native_android_getaddrinfofornetcontext(boolean loopback, String host, String service, int hints, int network, int uid, int result);

    private native static int getHookFailCode();

    private native static String getHookFailMsg();

    private native static int native_hook_dns();

    private native static int native_hook_webview();

    private native static void native_hook_strcmp();

    private native static void native_hook_connect();

    private native static boolean native_is_connected(int fd);

    private native static void native_init_hookcomm_sopath(String sLibcPath, String sLibjavacorePath, String sLibrumtimePath, String sLibExternalPath);

    private native static void native_init_hookwebview_sopath(String sLibwebviewPath);

    private native static String getIpStr(int result);

    private native static void setIpStr(int result, String ip);

    private static void onNonBlockingConnectBegin(int fd, String host, int port) {
    }

    private static void onNonBlockingConnectEnd(int fd) {
    }

    private static void onNonBlockingConnectError(int fd) {
    }

    private static void onConnect(String host, int port, int family, long connectCost) {
    }


    /**
     * Entry points called from the native hooks. The argument order here differs from
     * AddrInfoLookup.lookup, and impl reorders the arguments.
     */
    private static int android_getaddrinfofornet(String node, int hints, String service, int ai, int netId, int mark, int result) {
        return impl(getaddrinfofornetDelegate, node, hints, service, ai, netId, mark, result);
    }

    private static int android_getaddrinfofornetcontext(String node, int hints, String service, int ai, int netId, int mark, int result) {
        return impl(getaddrinfofornetcontextDelegate, node, hints, service, ai, netId, mark, result);
    }

    private static int getaddrinfo(String node, int hints, String service, int ai, int result) {
        // netId and mark are passed as 0 because this resolver has no per-network form.
        return impl(getaddrinfoDelegate, node, hints, service, ai, 0, 0, result);
    }

    /**
     * Both branches cover every SDK level, so sGaiExceptionExist reflects only whether the
     * platform class loaded. Throwable is caught so that a missing class does not abort init.
     */
    private static void checkGaiException() {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                Class.forName("libcore.io.GaiException");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class.forName("android.system.GaiException");
            }
            sGaiExceptionExist = true;
        } catch (Throwable e) {
            HttpDnsLogger.log(Log.WARN, "HttpDNS", "GaiException not found: " + e);
            sGaiExceptionExist = false;
            HttpDnsReporter.reportGaiNotFound();
        }
    }

    /**
     * Tries the HTTP DNS answer first, then falls back to the native system lookup. It always
     * returns the native resolver's result code.
     */
    private static int impl(AddrInfoLookup delegate, String node, int hints, String service, int ai, int netId, int mark, int result) {
        // Written before anything else so that reportHookOnce sees the hook fired, even if this
        // call later throws.
        sIsHookSuccessReally = true;
        HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "impl, hostname: " + node +
                ", aiFlags: " + hints +
                ", servname: " + service +
                ", hintsPtr: " + ai +
                ", netid: " + netId +
                ", resPtr: " + result +
                ", " + delegate);
        long st = System.nanoTime();
        // With a system proxy set, fall back to system DNS
        boolean hasSystemSet = false;
        String sp = System.getProperty("http.proxyHost");
        String sps = System.getProperty("https.proxyHost");
        // With a proxy set, the proxy does the name resolution, so a local HTTP DNS answer is
        // skipped.
        if (!TextUtils.isEmpty(sp) || !TextUtils.isEmpty(sps)) {
            hasSystemSet = true;
            HttpDnsLogger.log(Log.INFO, "HttpDNS", "has system proxy, http: " + sp + ", https: " + sps + ", fallback to system dns");
        }
        boolean isIp = false;
        if (!hasSystemSet) {
            try {
                isIp = IpValidator.isIpLiteral(node);
                String ipExpr = null;
                // 4: AI_NUMERICHOST
                if (!isIp && hints != 4) {
                    // ipExpr is still null at this point, so resolve is always reached for
                    // non-literal, non-numeric hosts.
                    if (!isValidIp(ipExpr)) {
                        ipExpr = HttpDnsHelper.resolveHost(node, true);
                    }
                }
                if (isValidIp(ipExpr)) {
                    // true tells the native side that the host is already an IP.
                    int ret = delegate.lookup(true, ipExpr, service, ai, netId, mark, result);
                    long cost = System.nanoTime() - st;
                    HttpDnsLogger.log(Log.INFO, "HttpDNS", "resolve: " + node + "=>" + ipExpr + ", cost=" + cost);
                    return ret;
                }
                // Resets the timer so that the local-dns cost logged below excludes the failed
                // HTTP DNS attempt.
                st = System.nanoTime();
            } catch (Exception e) {
                // Any failure in the HTTP DNS path is reported and then falls through to the
                // system lookup.
                HttpDnsReporter.reportImplException(delegate.toString(), node, e);
            }
        }
        int ret = delegate.lookup(false, node, service, ai, netId, mark, result);
        String ipStr = null;
        // Without GaiException a failed lookup is retried with "0.0.0.0"
        if (!sGaiExceptionExist && hints != 4 && ret != 0) {
            HttpDnsLogger.log(Log.INFO, "HttpDNS", "gaiException not found.ret=" + ret + ",flag=" + hints);
            ret = delegate.lookup(true, "0.0.0.0", service, ai, netId, mark, result);
        }
        // Reads the address the native call wrote into result, for logging only.
        ipStr = getIpStr(result);
        if (!isIp && hints != 4) {
            try {
                long cost = System.nanoTime() - st;
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "[localdns] resolve: " + node + "=>" + ipStr + ", " + convertNanos(cost) + "ms");
            } catch (Exception e) {
                HttpDnsLogger.log(Log.WARN, "HttpDNS", "impl exception with localdns!!\n" + Log.getStackTraceString(e));
            }
        }
        return ret;
    }


    /**
     * Example: 1,234,567 ns gives 1.234567 ms; round(123.4567) = 123, giving 1.23.
     */
    private static float convertNanos(long ns) {
        float ms = ns / 1000f / 1000f;
        return Math.round(ms * 100) / 100f;
    }

    public static void enableConnectHook() {
        // The hook natives live in the httpdns library, which is loaded only when sHooked is set.
        // Calling them earlier would fail to link.
        if (sInit && sHooked) {
            native_hook_connect();
        }
    }

    public static void enableDnsHook() {
        if (sInit && sHooked) {
            int ret = native_hook_dns();
            // A native result below 1 means the hook was not installed.
            if (ret < 1) {
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "enableDnsHook,failed.");
                return;
            }
            HttpDnsLogger.log(Log.INFO, "HttpDNS", "enableDnsHook,success.");
        }
    }

    public static void enableWebviewHook() {
        if (sInit && sHooked) {
            int ret = native_hook_webview();
            if (ret < 1) {
                HttpDnsLogger.log(Log.INFO, "HttpDNS", "enableWebviewHook,failed.");
                return;
            }
            HttpDnsLogger.log(Log.INFO, "HttpDNS", "enableWebviewHook,success.");
        }
    }

    public static void enableStrcmpHook() {
        if (sInit && sHooked) {
            native_hook_strcmp();
        }
    }

    public static void init(Context space, String AppId, boolean needHook, IpStackConfig ipStackConfig, DnsConfig dnsConfig) {
        init(space, HttpDnsLogger.delegate, AppId, needHook, ipStackConfig, dnsConfig);
    }

    /**
     * Double-checked locking on the volatile sInit: only the first caller initialises, and later
     * calls are ignored even if they pass different arguments.
     */
    public static void init(Context space, Logger logger, String AppId, boolean needHook, IpStackConfig ipStackConfig, DnsConfig dnsConfig) {
        if (!sInit) {

            synchronized (INIT_LOCK) {
                if (!sInit) {
                    HttpDnsLogger.setLogger(logger);

                    // When HttpDnsImpl3 fails to initialise below SDK 24, hooking is forced on
                    // regardless of the caller's choice.
                    if (!HttpDnsImpl3.init(space, AppId) && Build.VERSION.SDK_INT < 24) {
                        needHook = true;
                    }

                    DnsCacheManager.getInstance().setExecutor(ThreadPoolUtils.getTaskExecutor());

                    if (dnsConfig != null) {
                        DispatchConfig.setScheme(dnsConfig.getScheme());
                        DispatchConfig.setHost(dnsConfig.getHost());
                        DispatchConfig.setIpList(dnsConfig.getIpList());
                        DnsCacheManager.getInstance().setConfig(dnsConfig);
                    }
                    IpStackController.getInstance().runDetect(ipStackConfig);

                    // Must run before the needHook decision below, which depends on its result.
                    checkGaiException();

                    // precondition: can get gai exception
                    needHook = !sGaiExceptionExist ? false : needHook;
                    if (needHook) {
                        System.loadLibrary("httpdns");
                        sHooked = true;

                    } else {
                        sHooked = false;
                    }
                    // Set last so that other threads never see sInit true before sHooked is set.
                    sInit = true;
                }
            }
        }
    }

    /**
     * The paths are always stored so that reportHookOnce can include them. They reach native code
     * only when hooks are already active; calling this before init stores them without sending
     * them.
     */
    public static void initHookCommSoPaths(String sLibcPath, String sLibjavacorePath, String sLibrumtimePath, String sLibExternalPath) {
        HttpDNS.sLibcPath = sLibcPath;
        HttpDNS.sLibjavacorePath = sLibjavacorePath;
        HttpDNS.sLibrumtimePath = sLibrumtimePath;
        HttpDNS.sLibExternalPath = sLibExternalPath;
        if (sInit && sHooked) {
            native_init_hookcomm_sopath(sLibcPath, sLibjavacorePath, sLibrumtimePath, sLibExternalPath);
        }
    }

    public static void initHookWebviewSoPath(String sLibwebviewPath) {
        HttpDNS.sLibwebviewPath = sLibwebviewPath;
        if (sInit && sHooked) {
            native_init_hookwebview_sopath(sLibwebviewPath);
        }
    }

    public static void initIPList() {
        setSaveFlag(true);
    }

    public static boolean isInit() {
        return sInit;
    }

    public static boolean isValidIp(String ip) {
        // Null and empty both count as invalid.
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return IpValidator.isValidFormat(ip);
    }

    public static void prefetchHost(List<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            TVCommonLog.i("HttpDNS", "prefetchHost:hosts=" + TextUtils.join(",", hosts));
            HttpDnsImpl3.prefetchHost(hosts);
        }
        // The log domains are always prefetched, even when hosts is null or empty.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("logserver.example");
        arrayList.add(DeviceHelper.getNewLogDomain());
        HttpDnsImpl3.prefetchHost(arrayList);
    }

    /**
     * Reports at most once per process. It reports only when hooks were installed but impl was
     * never called.
     */
    public static void reportHookOnce() {
        if (sInit && sHooked && !sIsReportedHook) {
            sIsReportedHook = true;
            if (!sIsHookSuccessReally) {
                String failMsg = getHookFailMsg();
                int failCode = getHookFailCode();
                HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "reportHookOnce hookFailMsg=" + failMsg + ",hookFailCode=" + failCode + " ,sLibcPath=" + sLibcPath + ",sLibjavacorePath=" + sLibjavacorePath + ",sLibrumtimePath=" + sLibrumtimePath + ",sLibwebviewPath=" + sLibwebviewPath);
                HttpDnsReporter.reportHookFailReally(failMsg, failCode, sLibcPath, sLibjavacorePath, sLibrumtimePath, sLibExternalPath, sLibwebviewPath);
            }
        }
    }


    /**
     * Returns null before init rather than resolving.
     */
    public static String resolveHost(String host) {
        if (!sInit) {
            return null;
        }
        return HttpDnsHelper.resolveHost(host, true);
    }

    public static void setBGPIPUrl(String url) {
        HttpDnsImpl3.setBGPIPUrl(url);
    }

    public static void setBlackHost(String[] host) {
        if (host != null) {
            TVCommonLog.i("HttpDNS", "setBlackHost:hosts=" + Arrays.toString(host));
            HttpDnsImpl3.setBlackHost(host);
        }
    }

    public static void setLogger(Logger logger) {
        HttpDnsLogger.setLogger(logger);
    }

    public static void setQueryBGPIPListInterval(long ms) {
        HttpDnsImpl3.setQueryBGPIPListInterval(ms);
    }

    public static void setReporter(Reporter reporter) {
        HttpDnsReporter.setReporter(reporter);
    }

    /**
     * Keeps the resolved IP lists in the preferences once initIPList has turned saving on.
     */
    public static void saveIPList() {
        if (!mSaveIPList) {
            return;
        }
        SharedPreferences sp = HttpDnsSharedPrefUtils.getSp();
        if (sp != null) {
            sp.edit().putString("httpdns_iplist",
                    com.tencent.httpdns.httpdns3.logic.DnsCacheManager.getInstance().getIPListContent()).apply();
        }
    }

    private static void setSaveFlag(boolean flag) {
        mSaveIPList = flag;
    }

    public static void setSupportedHost(String[] host) {
        if (host != null) {
            TVCommonLog.i("HttpDNS", "setSupportedHost:hosts=" + Arrays.toString(host));
            HttpDnsImpl3.setSupportedHost(host);
        }
    }

    public static void updateHttpResult(String host, String ip, int code) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
            HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "updateHttpResult.host=" + host + ",ip=" + ip + ",code=" + code);
            IpStatusCache.reportHttpResult(host, ip, code);
        }
        // The code is reported even when host or ip is empty.
        ModuleReceiver.reportHttpCode(code);
    }

    public static void updateHttpUrlResult(String url, String ip, int code) {
        HttpDnsLogger.log(Log.INFO, "HttpDNS", "updateHttpUrlResult.url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int end = url.indexOf("://");
        if (end == -1) {
            return;
        }
        String host = null;
        int start = end + "://".length();
        end = url.indexOf("/", start);
        if (end == -1) {
            end = url.length();
        }
        host = url.substring(start, end);
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
            HttpDnsLogger.log(Log.DEBUG, "HttpDNS", "updateHttpUrlResult.ip=" + ip + ",code=" + code);
            IpStatusCache.reportHttpResult(host, ip, code);
        }
        ModuleReceiver.reportHttpCode(code);
    }

    interface AddrInfoLookup {
        /**
         * resPtr and the other ints are native handles, passed through unchanged.
         */
        int lookup(boolean allowThreadBlock, String hostname, String servname, int aiFlags, int netid, int uid, int resPtr);
    }

    public interface Reporter {
        void report(int type, String name, int code, String message, String detail, Properties properties);
    }

    public interface Logger {
        void log(int level, String tag, String message);
    }

}
