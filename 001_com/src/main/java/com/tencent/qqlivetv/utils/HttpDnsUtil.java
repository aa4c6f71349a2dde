/*
 * Gates, configures and starts the HttpDNS resolver from config-center values, and offers helpers
 * for default IPs, replacement IPs and connect-failure reporting. canInitHttpDns decides whether
 * any setup happens. As a side effect it loads the IPv6-detect and sort-priority statics that
 * buildHttpDnsConfig reads later, so it must run first. initHttpDns builds the IP-stack and
 * channel configs and installs hooks, logger, host lists and the persisted cache through
 * initHttpDnsComm. It then starts the service and a ping-triggered network sniff, and marks itself
 * done so later calls return at once. Error codes listed in sDowngradeErrorCodes stop
 * isRetryableError from reporting a failed IP.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.HttpDnsService;
import com.tencent.httpdns.HttpDnsTtl;
import com.tencent.httpdns.IpStatusCache;
import com.tencent.httpdns.PingTrigger;
import com.tencent.httpdns.httpdns3.network.NetworkUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.tvnetwork.exception.TvNetworkException;

import cgi.urls.CgiUrls;
import app.delegate.CacheHolder;
import app.delegate.CacheProxy;
import app.dns.channel.DnsCacheManager;
import app.dns.channel.DnsChannelConfig;
import dnscache.DnsCacheEntry;
import app.dnscache.DnsCacheDbStore;
import app.httpdns.FusingHelper;
import app.ipstack.IpStackConfig;
import evrovia.NetworkSniffer;
import evrovia.NetworkSnifferController;
import app.netinfo.ProbeResult;
import app.model.Callback2;
import app.model.ItemGroup2;
import app.scene.ClientSceneProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import app.httpdns.HttpDnsLogger;
import app.httpdns.HttpDnsReporter;

/**
 * HTTP DNS加载
 */
public class HttpDnsUtil {
    /**
     * Set only after initHttpDns finishes; an early return from the canInitHttpDns gate leaves it
     * false, so a later call can try again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Last httpdns_support_v2 string seen by getDefaultIp; it is stored before parsing, so the
     * same value, even invalid JSON, is not parsed twice.
     */
    private static String sHttpdnsConfig = "";
    /**
     * Last default_iplist pushed to IpStatusCache, used to skip pushing an unchanged list again.
     */
    private static String sDefaultIpConfigValue = "";
    /**
     * Passed to IpStatusCache.getDefaultIp; starts true and changes only when
     * httpdns_support_value is present in httpdns_support_v2.
     */
    private static boolean sUseDefaultIp = true;
    /**
     * Both this and sIpSortPriority are filled by isCfgUseHttpDns (run inside canInitHttpDns) and
     * read by buildHttpDnsConfig; an absent key keeps the previous value.
     */
    private static boolean sOpenIpv6Detect = false;
    private static int sIpSortPriority = 1;

    /**
     * Only onValueCleared writes sniff output to the info log, under the NetworkSniff tag.
     */
    public static final Callback2 sniffLogger = new Callback2() {
        @Override
        public void onValueSet(String output) {
            TVCommonLog.isDebug();
        }

        @Override
        public void onValueCleared(String output) {
            TVCommonLog.i("NetworkSniff", output);
        }
    };

    /**
     * Pipe-delimited no-downgrade list with a pipe at each end, so each code is matched whole: 40
     * is not found inside |401|. It is the same default that loadDowngradeErrorCodes uses.
     */
    private static String sDowngradeErrorCodes = "|1|4|5|11|12|13|14|401|";

    /**
     * Keeps network sniffs to one at a time: set when the PingTrigger listener starts a sniff and
     * cleared in pingListener.onFinished.
     */
    public static boolean pingInProgress = false;
    /**
     * Only onFinished acts, releasing pingInProgress; the per-stage callbacks are ignored.
     */
    public static NetworkSniffer.SnifferListener pingListener = new NetworkSniffer.SnifferListener() {
        @Override
        public void onBegin(int id) {
        }

        @Override
        public void onProcess(int id) {
        }

        @Override
        public void onPingLocalFinished(int code) {
        }

        @Override
        public void onPingGatewayFinished(int code) {
        }

        @Override
        public void onPingInternetFinished(int code, HashMap<String, Boolean> result) {
        }

        @Override
        public void onPingServerFinished(int code, HashMap<String, Boolean> result) {
        }

        @Override
        public void onFinished(ProbeResult result) {
            pingInProgress = false;
        }
    };

    /**
     * Checks run in order and stop at the first failure: null context, channel support, then the
     * use_httpdns config flag. Past those checks the fusing state is refreshed from the same
     * support config.
     */
    private static boolean canInitHttpDns(Context context) {
        if (context == null) {
            TVCommonLog.e("HttpDnsUtil", "canInitHttpDns return false,context=null");
            return false;
        }

        if (!TvBaseHelper.canInitHttpDns()) {
            // 渠道不初始化DNS
            TVCommonLog.e("HttpDnsUtil", "canInitHttpDns return false,OTTAPP");
            return false;
        }

        // Besides returning use_httpdns, this call loads sOpenIpv6Detect and sIpSortPriority for
        // buildHttpDnsConfig.
        boolean cfgUseDns = isCfgUseHttpDns();
        if (!cfgUseDns) {
            // 配置中心不支持使用DNS
            TVCommonLog.e("HttpDnsUtil", "canInitHttpDns return false,cfgusehttpdns=" + cfgUseDns);
            return false;
        }

        FusingHelper.getInstance().checkAppUpdate();
        // 更新熔断策略
        FusingHelper.getInstance().updateConfig(ClientSceneProxy.getHttpDnsSupportConfig());

        // Both branches return true; forcing only adds a flush of the fusing state.
        boolean force = isForceHttpDns();
        if (force) {
            // 强制使用HttpDns
            TVCommonLog.i("HttpDnsUtil", "canInitHttpDns: force using httpdns return true!");

            FusingHelper.getInstance().flushFusing();
            return true;
        }

        TVCommonLog.i("HttpDnsUtil", "canInitHttpDns: return true");
        return true;
    }

    /**
     * Decides whether a failed connection should count against ip. A TvNetworkException whose code
     * is in the no-downgrade list returns false without reporting: with the default list, code 401
     * returns false while 500 is passed on. Every other case returns what
     * IpStatusCache.reportConnectError decides.
     */
    public static boolean isRetryableError(String hostname, String ip, Exception e) {
        if (e instanceof TvNetworkException) {
            TvNetworkException tvException = (TvNetworkException) e;
            if (!isErrorCodeNotDowngraded(tvException.getErrorCode())) {
                // 错误码在不降级列表里
                return false;
            }
        }
        return IpStatusCache.reportConnectError(hostname, ip, e);
    }

    /**
     * 从配置中心取出是否使用DNS
     */
    private static boolean isCfgUseHttpDns() {
        // Defaults to true, so an empty, unparsable or keyless config keeps HttpDNS enabled.
        boolean result = true;
        String cfg = ClientSceneProxy.getHttpDnsSupportConfig();
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject cfgJson = new JSONObject(cfg);
                if (cfgJson.has("use_httpdns")) {
                    result = cfgJson.optBoolean("use_httpdns", true);
                }
                if (cfgJson.has("open_ipv6_detect")) {
                    sOpenIpv6Detect = cfgJson.optBoolean("open_ipv6_detect", false);
                }
                if (cfgJson.has("ip_sort_priority")) {
                    sIpSortPriority = cfgJson.optInt("ip_sort_priority", 1);
                }
            } catch (JSONException e) {
                TVCommonLog.e("HttpDnsUtil", "getCfgUseHttpdns, JSONException:" + e.getMessage());
            }
        }
        TVCommonLog.i("HttpDnsUtil", "getCfgUseHttpdns.ret=" + result
                + ", openIpv6Detect:" + sOpenIpv6Detect
                + ", ipSortPriority:" + sIpSortPriority);
        return result;
    }

    /**
     * 读取自定义IP
     *
     * @param host 域名
     * @return 域名对应的默认IP
     */
    public static String getDefaultIp(String host) {
        TVCommonLog.i("HttpDnsUtil", "getDefaultIP.host=" + host
                + ",sHttpdnsConfig=" + sHttpdnsConfig + ",sUseDefaultIp=" + sUseDefaultIp);
        // The config is parsed again only when its string differs from the last one seen; an empty
        // config leaves all cached values in place.
        String supportStr = ConfigManager.getInstance().getConfig("httpdns_support_v2");
        if (!TextUtils.isEmpty(supportStr)) {
            if (!supportStr.equals(sHttpdnsConfig)) {
                sHttpdnsConfig = supportStr;
                TVCommonLog.i("HttpDnsUtil", "getDefaultIP.supportStr=" + supportStr);
                String configIp = "";
                try {
                    JSONObject cfgJson = new JSONObject(supportStr);
                    if (cfgJson.has("httpdns_support_value")) {
                        // getBoolean throws on a non-boolean value, which skips reading
                        // default_iplist for this config string.
                        sUseDefaultIp = cfgJson.getBoolean("httpdns_support_value");
                    }
                    if (cfgJson.has("default_iplist")) {
                        configIp = cfgJson.getString("default_iplist");
                    }
                    TVCommonLog.i("HttpDnsUtil", "getDefaultIP.sUseDefaultIp=" + sUseDefaultIp
                            + ",configIp=" + configIp);
                } catch (JSONException e) {
                    TVCommonLog.e("HttpDnsUtil", "getDefaultIP is Supoort DefaultIP, JSONException:" + e.getMessage());
                }
                // The list is pushed only when it is non-empty and changed, and always for the
                // video domain, whatever host was asked for.
                if (!TextUtils.isEmpty(configIp)) {
                    if (!configIp.equals(sDefaultIpConfigValue)) {
                        sDefaultIpConfigValue = configIp;
                        // 如果有配置表示需要更新
                        IpStatusCache.setHostDefaultIp(DeviceHelper.getVideoDomain(), sDefaultIpConfigValue);
                    }
                }
            }
        }

        // The answer comes from IpStatusCache, using the current sUseDefaultIp switch.
        return IpStatusCache.getDefaultIp(host, sUseDefaultIp);
    }

    /**
     * enable_httpdns defaults to true and enable_nac to false, and a config that fails to parse
     * keeps both defaults. Fallback settings come from separate config keys through
     * updateFallbackChannelConfigs.
     */
    private static DnsChannelConfig buildDnsChannelConfig() {
        DnsChannelConfig.Builder builder = DnsChannelConfig.builder();

        String config = ClientSceneProxy.getHttpDnsSupportConfig();
        TVCommonLog.i("HttpDnsUtil", "getDnsChannelConfig: config: " + config);

        boolean enableHttpDns = true;
        boolean enableNac = false;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsobObj = new JSONObject(config);
                enableHttpDns = jsobObj.optBoolean("enable_httpdns", true);
                enableNac = jsobObj.optBoolean("enable_nac", false);
            } catch (Exception e) {
                TVCommonLog.e("HttpDnsUtil", "getDnsChannelConfig: json ex: ", e);
            }

        }



        builder.setHttpDnsEnabled(enableHttpDns)
                .setNacEnabled(enableNac)
                .setHttpScheme(HttpHelper.getAPPRequestType())
                .setVideoDomain(GlobalCompileConfig.getVideoDomain());

        // 其他key通过配置中心更新
        updateFallbackChannelConfigs(builder);
        return builder.build();
    }

    /**
     * Reads the statics set by isCfgUseHttpDns, so the values reflect the last canInitHttpDns
     * call.
     */
    private static IpStackConfig buildHttpDnsConfig(Context context) {
        IpStackConfig config = new IpStackConfig();
        config.context = context;
        config.triggerIPv6Detect = sOpenIpv6Detect;
        config.priority = sIpSortPriority;
        config.detectHost = getVodDomain(GlobalCompileConfig.getLicenseTag());
        config.httpPrefix = HttpHelper.getAPPRequestType();
        return config;
    }

    /**
     * Maps the license tag, ignoring case, to a host suffix; a null or unknown tag keeps the first
     * default. The result always starts with vv6.play., e.g. a tag of SNM gives vv6.play. followed
     * by the snm domain.
     */
    private static String getVodDomain(String licenseTag) {
        String domain = "ott.video.qq.com";
        if ("snm".equalsIgnoreCase(licenseTag)) {
            domain = "aiseet.atianqi.com";
        } else if ("icntv".equalsIgnoreCase(licenseTag)) {
            domain = "t002.ottcn.com";
        } else if ("cibntv".equalsIgnoreCase(licenseTag)) {
            domain = "cp81.ott.cibntv.net";
        } else if ("cnr".equalsIgnoreCase(licenseTag)) {
            domain = "ptyg.gitv.tv";
        }

        return "vv6.play." + domain;
    }

    /**
     * 根据host获取一个可用的ip
     *
     * @return 可用的ip
     */
    public static String getIpByHost(String host, String ip) {

        // Delegates entirely to IpStatusCache.getUnusedIp with both arguments.
        return IpStatusCache.getUnusedIp(host, ip);
    }

    /**
     * 注册回调，触发时启动网络探测
     */
    private static void startNetworkDetection(Context context) {
        // The trigger's code and size are ignored. Any trigger while no sniff is running starts
        // one, with two fixed host names plus the video domain as the values list.
        PingTrigger.setListener(new PingTrigger.Listener() {
            @Override
            public void onTrigger(int code, int size) {
                if (!pingInProgress) {
                    // ping流程未执行过或者已执行完成
                    pingInProgress = true;
                    ItemGroup2 localNet = new ItemGroup2();
                    localNet.names = new ArrayList<>();
                    localNet.names.add("www.baidu.com");
                    localNet.names.add("www.qq.com");
                    localNet.values = new ArrayList<>();
                    localNet.values.add(GlobalCompileConfig.getVideoDomain());
                    localNet.title = "";
                    localNet.tags = null;
                    NetworkSnifferController.getInstance().start(context, sniffLogger, localNet, pingListener);
                }
            }
        });
    }

    /**
     * Starts the service whenever the gate passes, without checking or setting initialized, so the
     * gate's fusing side effects run on every call.
     */
    public static void startHttpDns(Context context) {
        if (canInitHttpDns(context)) {
            HttpDnsService.start();
        }
    }

    public static void loadDowngradeErrorCodes() {
        // configcenter key http_dns_no_downgrade_error_codes 的默认值
        String downgradeErrorCodes = ConfigManager.getInstance().getConfig("http_dns_no_downgrade_error_codes", "|1|4|5|11|12|13|14|401|");
        HttpDnsUtil.setDowngradeErrorCodes(downgradeErrorCodes);
    }

    public static synchronized void initHttpDns(Context context,
                                                boolean isMainProcess,
                                                boolean needLoadIPList, String dbTag) {
        // With synchronized, this makes repeated calls no-ops once setup has finished.
        if (initialized.get()) {
            return;
        }

        if (!canInitHttpDns(context)) {
            return;
        }

        // This only logs: a non-main process without a db tag still continues.
        if (!isMainProcess &&
                TextUtils.isEmpty(dbTag)) {
            TVCommonLog.e("HttpDnsUtil", "other process must set dbSuffix!!");
        }

        // The TTL config is applied before HttpDNS.init.
        updateTtlConfig();

        // Forwards each resolver event to stat reporting, with the event name and its properties
        // appended; the host and domain arguments are not sent.
        HttpDNS.setReporter(new HttpDNS.Reporter() {
            @Override
            public void report(int host, String ip, int ipType, String domain, String what, Properties extInfo) {
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "httpdns", 1008, ipType,
                        what + "&properties=" + extInfo.toString());
            }
        });

        TVCommonLog.i("HttpDnsUtil", "initHttpDNS started,isMainProcess=" + isMainProcess
                + ",needIPList=" + needLoadIPList + ",dbSuffix=" + dbTag);
        // The main process always uses an empty db tag, so dbTag matters only in other processes.
        HttpDNS.init(context, isMainProcess ? "" : dbTag, false,
                buildHttpDnsConfig(context), buildDnsChannelConfig());
        // Hooks, logger, host lists and the cache restore are set up before the DNS hook is
        // enabled.
        initHttpDnsComm();
        HttpDNS.enableDnsHook();

        if (needLoadIPList) {
            HttpDNS.initIPList();

            // Built-in default IPs for the video domain apply only when the channel asks for them
            // and the build is not a debug build.
            if (TvBaseHelper.isSetHostDefaultIP() && !GlobalCompileConfig.isDebugVersion()) {
                TVCommonLog.i("HttpDnsUtil", "initHttpDNS initIPList 2!pt=" + TvBaseHelper.getPt());
                IpStatusCache.setHostDefaultIp(DeviceHelper.getVideoDomain(), TvBaseHelper.getDefaultIPList());
            }
        }

        HttpDnsService.start();
        startNetworkDetection(context);

        // Marked done before prefetching hosts and scheduling the fusing refresh.
        initialized.set(true);

        HttpDNS.prefetchHost(HttpdnsConfigUtils.loadConfig().prefetchHosts);

        triggerFusingRefreshIfNeed();
    }

    /**
     * Reads .so paths from the device hook-path JSON. With valid JSON, optString turns a missing
     * key into an empty string; only an empty or unparsable value leaves every path null.
     */
    private static void initHookPaths() {
        String libcSoPath = null;
        String libJavacoreSopath = null;
        String libAndroidRuntimeSoPath = null;
        String webviewsopath = null;
        String externalCommSoPath = null;

        String hookPathJson = DeviceFunctions.HOOK_ALL_SOPATH;
        if (!TextUtils.isEmpty(hookPathJson)) {
            try {
                JSONObject jsonObject = new JSONObject(hookPathJson);
                libcSoPath = jsonObject.optString("libc");
                libJavacoreSopath = jsonObject.optString("libjavacore");
                libAndroidRuntimeSoPath = jsonObject.optString("libandroid_runtime");
                webviewsopath = jsonObject.optString("webview");
                externalCommSoPath = jsonObject.optString("externals_comm");
            } catch (JSONException e) {
                TVCommonLog.e("HttpDnsUtil", "initHttpDnsAllHookPath error");
            }
        }

        TVCommonLog.i("HttpDnsUtil", "initHttpDnsAllHookPath" + " libcSoPath=" + libcSoPath +
                " libJavacoreSopath=" + libJavacoreSopath + " libAndroidRuntimeSoPath=" +
                libAndroidRuntimeSoPath + " webviewsopath=" + webviewsopath + " externalCommSoPath=" + externalCommSoPath);

        HttpDNS.initHookCommSoPaths(libcSoPath, libJavacoreSopath,
                libAndroidRuntimeSoPath, externalCommSoPath);
        HttpDNS.initHookWebviewSoPath(webviewsopath);
    }

    /**
     * Public and repeatable: each call reinstalls hooks, logger and host lists, and with storage
     * enabled it reloads cached entries for the current network.
     */
    public static void initHttpDnsComm() {
        initHookPaths();
        HttpDNS.enableConnectHook();
        // The strcmp hook is added only below API level 21.
        if (Build.VERSION.SDK_INT < 21) {
            HttpDNS.enableStrcmpHook();
        }

        HttpDNS.setLogger(new HttpDNS.Logger() {
            @Override
            public void log(int logLevel, String logTag, String logContent) {
                // Only INFO, WARN and ERROR text reaches the log; DEBUG and any other level are
                // not forwarded.
                switch (logLevel) {
                    case Log.DEBUG:
                        TVCommonLog.isDebug();
                        break;
                    case Log.INFO:
                        TVCommonLog.i(logTag, logContent);
                        break;
                    case Log.WARN:
                        TVCommonLog.w(logTag, logContent);
                        break;
                    case Log.ERROR:
                        TVCommonLog.e(logTag, logContent);
                        break;
                    default:
                        break;
                }
            }
        });

        List<String> hosts = HttpdnsConfigUtils.getSupportedHosts();
        // A null or empty list leaves the resolver's host lists untouched.
        if (hosts != null && !hosts.isEmpty()) {
            HttpDNS.setSupportedHost(hosts.toArray(new String[0]));
        }

        hosts = HttpdnsConfigUtils.getBlackHosts();
        if (hosts != null && !hosts.isEmpty()) {
            HttpDNS.setBlackHost(hosts.toArray(new String[0]));
        }

        HttpDNS.setBGPIPUrl(makeBgpIpRequestUrl());

        String configCenterValue = ConfigManager.getInstance().getConfig("httpdns_ip_failed_time_interval", "");
        TVCommonLog.i("HttpDnsUtil", "initHttpDnsComm: interval=" + configCenterValue);
        // The failure-window value must be a plain integer string; anything else is logged and not
        // applied.
        if (!TextUtils.isEmpty(configCenterValue)) {
            try {
                long intervalValue = Long.parseLong(configCenterValue);
                IpStatusCache.setWindowMs(intervalValue);
            } catch (NumberFormatException e) {
                TVCommonLog.e("HttpDnsUtil", "wrong value for setHttpdnsIpFailedInterval ,exception:" + e.getMessage());
            }
        }
        // Read as an int with default 0 and handed to IpStatusCache as its cache timeout.
        IpStatusCache.setCacheTimeout(ConfigManager.getInstance().getConfigIntValue("dns_ip_list_sort_strategy", 0));
        // With storage on, the DB-backed store is installed first, so the query and restore read
        // persisted entries for the current network name.
        if (isStorageEnabled()) {
            CacheHolder.setDelegate(new DnsCacheDbStore());
            DnsCacheManager.getInstance().setStorageProxy(new CacheProxy());
            List<DnsCacheEntry> entryList = CacheHolder.query(false, NetworkUtils.getNetworkName());

            DnsCacheManager.getInstance().restoreEntries(NetworkUtils.getNetworkType(), NetworkUtils.getNetworkName(), entryList);
        }
    }

    private static boolean isForceHttpDns() {
        String val = ConfigManager.getInstance().getConfig("force_httpdns", "");
        TVCommonLog.i("HttpDnsUtil", "isForceHttpdns val:" + val);
        // Only the exact string 1 forces HttpDNS.
        return TextUtils.equals(val, "1");
    }

    /**
     * 判断当前错误码是否为可降级IP的错误码
     */
    private static boolean isErrorCodeNotDowngraded(int errorCode) {
        // True when the list is null or empty, or lacks the code wrapped in pipes. With the
        // default list, 13 is found, so this returns false.
        return (TextUtils.isEmpty(sDowngradeErrorCodes) || !sDowngradeErrorCodes.contains("|" + errorCode + "|"));
    }

    /**
     * 是否将动态IP列表持久化
     */
    private static boolean isStorageEnabled() {
        // Defaults to 1, so persistence is on unless the config sets another value.
        String val = ConfigManager.getInstance().getConfig("httpdns_cache_storage", "1");
        TVCommonLog.i("HttpDnsUtil", "isStorageHttpdns val:" + val);
        return TextUtils.equals(val, "1");
    }

    private static void refreshFusing() {
        FusingHelper.getInstance().triggerFusingRefresh();
    }

    /**
     * Query string for the httpdns_svr_ip config entry that asks for the client IP in JSON,
     * followed by the common URL suffix.
     */
    private static String makeBgpIpRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(CgiUrls.CONFIG_URL);
        url.append("cfg_names=httpdns_svr_ip&need_client_ip=1&need_server_time=0&protocol_version=1&user_info={}&version=0&format=json&");
        url.append(TenVideoGlobal.getCommonUrlSuffix());
        TVCommonLog.i("HttpDNS", "makeBGPIPRequestUrl=" + url);
        return url.toString();
    }

    public static void setHostDnsEnabled(String host, boolean enabled) {
        IpStatusCache.setDefaultIpStatus(host, enabled);
    }

    /**
     * Forwards the host, IP and HTTP code to IpStatusCache.reportHttpResult.
     */
    public static void setHostDefaultIp(String host, String ip, int code) {
        IpStatusCache.reportHttpResult(host, ip, code);
    }

    /**
     * The value must keep the |code|code| form, with pipes at both ends, for whole-code matching;
     * null or empty makes every code reportable.
     */
    public static void setDowngradeErrorCodes(String downgradeErrorCodes) {
        HttpDnsUtil.sDowngradeErrorCodes = downgradeErrorCodes;
    }

    /**
     * Nothing happens for an empty or unparsable config, or when enable_fusing_self_refresh is not
     * true. Otherwise a refresh runs on the thread pool after the configured delay, e.g. 10
     * seconds when fusing_self_refresh_delay_second_on_start is absent.
     */
    private static void triggerFusingRefreshIfNeed() {
        String config = ClientSceneProxy.getHttpDnsSupportConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        boolean enableFusingSelfRefresh = false;
        int fusingSelfRefreshDelaySecondOnStart = 10;
        try {
            JSONObject jsonObject = new JSONObject(config);
            enableFusingSelfRefresh = jsonObject.optBoolean("enable_fusing_self_refresh", false);
            fusingSelfRefreshDelaySecondOnStart = jsonObject.optInt("fusing_self_refresh_delay_second_on_start", 10);
        } catch (JSONException e) {
            TVCommonLog.e("HttpDnsUtil", "triggerFusingRefreshIfNeed: ", e);
        }

        if (!enableFusingSelfRefresh) {
            return;
        }

        TVCommonLog.i("HttpDnsUtil", "triggerFusingRefreshIfNeed: with delay: " + fusingSelfRefreshDelaySecondOnStart);
        ThreadPoolUtils.excuteWithDelay(() -> {
            refreshFusing();
        }, fusingSelfRefreshDelaySecondOnStart, TimeUnit.SECONDS);
    }

    /**
     * Sets the fallback flag on both the builder and HttpDnsService, so the service-wide switch
     * also follows this config. When dns_use_cache_fallback is not 1, it returns before the TTL
     * and threshold are set.
     */
    static void updateFallbackChannelConfigs(DnsChannelConfig.Builder builder) {
        int fallbackEnable = ConfigManager.getInstance().getConfigIntValue("dns_use_cache_fallback", 0);
        boolean enableFallback = fallbackEnable == 1;
        builder.setFallbackChannelEnabled(enableFallback);
        HttpDnsService.setCacheFallbackEnabled(enableFallback);
        TVCommonLog.i("HttpDnsUtil", "updateFallbackChannelConfigs: fallback enabled: " + enableFallback);
        if (!enableFallback) {
            return;
        }

        // Used when fallback_dns_channel_cfg is empty or unparsable, or lacks a key: ttl 300 and a
        // downgrade threshold of 0.
        long ttl = 300;
        int downgradeThreshold = 0;

        String fallbackCfgStr = ConfigManager.getInstance().getConfig("fallback_dns_channel_cfg", "");
        TVCommonLog.i("HttpDnsUtil", "updateFallbackChannelConfigs: fallbackCfgStr: " + fallbackCfgStr);
        if (!TextUtils.isEmpty(fallbackCfgStr)) {
            try {
                JSONObject json = new JSONObject(fallbackCfgStr);
                ttl = json.optLong("ttl", 300L);
                downgradeThreshold = json.optInt("downgrade_threshold", 0);
            } catch (JSONException e) {
                TVCommonLog.e("HttpDnsUtil", "updateFallbackChannelConfigs: json ex: ", e);
            }
        }

        builder.setFallbackTtl(ttl).setFallbackMaxFails(downgradeThreshold);
    }

    /**
     * Any exception from reading or applying the TTL config is logged, so initHttpDns continues.
     */
    public static void updateTtlConfig() {
        try {
            String config = ConfigManager.getInstance().getConfig("httpdns_ttl_config", "");
            HttpDnsTtl.updateConfig(config);

        } catch (Exception e) {
            TVCommonLog.e("HttpDnsUtil", "updateTLLConfig: exception: ", e);
        }
    }
}
