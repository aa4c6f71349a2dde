/*
 * Holds the ad SDK's endpoint URLs and feature switches. Static fields build base URLs from
 * per-domain HTTPS flags in HttpsDomainConfig, either with default domain suffixes or, when
 * AdCoreSetting.CLIENT_DOMAIN is set, with that domain plus suffixes from HttpsDomainConfig;
 * reload repeats the steps of class initialisation in the same order. The single lazily created
 * instance picks a ConfigService implementation and registers a change listener. Its getters read
 * paths under /root with fixed defaults, and URL getters keep a configured URL only if it is
 * valid, moving its host onto the current domain. requestUpdate queues a ConfigUpdateTask that
 * refreshes the config, syncs the HTTPS flags and then initialises MMA.
 */
package com.tencent.adcore.service;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.mma.api.MmaApi;
import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadDebugUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//广告配置
public class AdCoreConfig {


    //================================域名、协议等配置================================
    //vv 域名后缀
    public static  String vvDomain = ".video.qq.com";
    //播放域名后缀
    public static  String playDomain = ".qq.com";
    //l 域名后缀
    public static  String lDomain =".l.qq.com";

    //各上报域名的附加后缀，未设置客户端域名时为""
    private static String pLogDomain = "";
    /**
     * Goes into vvUrl and newsUrl; it stays empty unless a client domain is set.
     */
    private static String newsLogDomain = "";
    /**
     * Goes into dp3Url, which is the base of the dynamic, exception and MMA config URLs.
     */
    private static String dp3LogDomain = "";

    /**
     * Static initialisers run top to bottom, so every protocol is resolved before the URL fields
     * below join it into their strings; reload resolves them all again.
     */
    public static String pProtocol = resolvePProtocol();
    public static String cProtocol = resolveCProtocol();
    public static String newsProtocol = resolveNewsProtocol();
    public static String vvProtocol = resolveVvProtocol();
    public static String dp3Protocol = resolveDp3Protocol();
    public static String mmaProtocol = resolveMmaProtocol();
    public static String dynamicProtocol = resolveDynamicProtocol();
    public static String exceptionProtocol = resolveExceptionProtocol();
    public static String mindProtocol = resolveMindProtocol();
    public static String voiceProtocol = resolveVoiceProtocol();


    //================================url配置================================
    private static String pUrl = pProtocol + "://p" + lDomain;

    private static String cUrl = cProtocol + "://c" + lDomain;

    private static String newsUrl = newsProtocol + "://news" + lDomain;

    /**
     * Public and reassigned by resetDomains, so callers that cache it will miss later domain or
     * protocol changes.
     */
    public static String vvUrl = vvProtocol + "://vv" + newsLogDomain + vvDomain;

    public static String dp3Url = dp3Protocol + "://dp3" + dp3LogDomain + playDomain;


    //动态配置地址
    private static String dynamicUrl = dp3Url + "/dynamic/?";

    //微信token获取地址
    private static String voiceTokenUrl = "api.weixin.qq.com/cgi-bin/token";
    //微信语义解析地址
    private static String voiceRecognizeUrl = "api.weixin.qq.com/semantic/voicereco";
    // 异常上报地址
    private static String exceptionUrl = dp3Url + "/exception/";

    //ping 地址
    private static String mindUrl = pUrl + "/ping?t=s";
    //MMA 配置地址
    private static String mmaConfigUrl = dp3Url + "/dynamic/?get_type=videosdk&platform=atv_static_mma";

    /**
     * Set once in the constructor; every instance getter reads through it with no null check,
     * while syncHttpConfig does check.
     */
    ConfigService configService;

    /**
     * Created lazily by addConfigListener; these listeners are told about MMA init failures in
     * updateMma and are also registered as error listeners on configService.
     */
    private List<ConfigService.ConfigListener> configListeners;

    static {
        // Runs after the field initialisers above, so it can apply the client domain and then
        // rebuild the four derived URLs, which the initialisers built from the default dp3Url and
        // pUrl.
        resetDomains();
        dynamicUrl = dp3Url + "/dynamic/?";
        exceptionUrl = dp3Url + "/exception/";
        mindUrl = pUrl + "/ping?t=s";
        mmaConfigUrl = dp3Url + "/dynamic/?get_type=videosdk&platform=atv_static_mma";
    }

    /**
     * With client domain "abc", the dot is added first, so playDomain and vvDomain become
     * ".play.abc" and lDomain ".l.abc". pUrl becomes the p protocol, "://p-l", suffix A, then
     * ".play.abc"; cUrl and newsUrl follow the same shape.
     */
    private static void resetDomains() {
        String clientDomain = AdCoreSetting.CLIENT_DOMAIN;
        if (!TextUtils.isEmpty(clientDomain)) {
            pLogDomain = HttpsDomainConfig.getInstance().getSuffixA();
            newsLogDomain = HttpsDomainConfig.getInstance().getSuffixB();
            dp3LogDomain = HttpsDomainConfig.getInstance().getSuffixC();
            // Accepts the setting with or without a leading dot, so both spellings give the same
            // hosts.
            if (!clientDomain.startsWith(".")) {
                clientDomain = "." + clientDomain;
            }
            playDomain = ".play" + clientDomain;
            lDomain = ".l" + clientDomain;
            pUrl = pProtocol + "://p-l" + pLogDomain + playDomain;
            vvDomain = ".play" + clientDomain;
            cUrl = cProtocol + "://c-l" + pLogDomain + playDomain;
            newsUrl = newsProtocol + "://news-l" + newsLogDomain + playDomain;
        }
        // Rebuilt even with no client domain, so these two URLs pick up protocols that reload has
        // just resolved.
        vvUrl = vvProtocol + "://vv" + newsLogDomain + vvDomain;
        dp3Url = dp3Protocol + "://dp3" + dp3LogDomain + playDomain;
    }

    /**
     * The order matters: protocols first, then default domains and empty suffixes, then
     * resetDomains, and last the URLs derived from dp3Url and pUrl. Running the derived URLs
     * before resetDomains would leave them on the old host.
     */
    public static void reload() {
        pProtocol = resolvePProtocol();
        cProtocol = resolveCProtocol();
        newsProtocol = resolveNewsProtocol();
        vvProtocol = resolveVvProtocol();
        dp3Protocol = resolveDp3Protocol();
        mmaProtocol = resolveMmaProtocol();
        dynamicProtocol = resolveDynamicProtocol();
        exceptionProtocol = resolveExceptionProtocol();
        mindProtocol = resolveMindProtocol();
        voiceProtocol = resolveVoiceProtocol();

        // Restoring the defaults is needed because resetDomains only overwrites these when a
        // client domain is set; once the setting is cleared, the old client-domain hosts would
        // otherwise stay.
        vvDomain = ".video.qq.com";
        playDomain = ".qq.com";
        lDomain =".l.qq.com";
        pUrl = pProtocol + "://p" + lDomain;
        cUrl = cProtocol + "://c" + lDomain;
        newsUrl = newsProtocol + "://news" + lDomain;
        pLogDomain = "";
        newsLogDomain = "";
        dp3LogDomain = "";

        resetDomains();

        dynamicUrl = dp3Url + "/dynamic/?";
        exceptionUrl = dp3Url + "/exception/";
        mindUrl = pUrl + "/ping?t=s";
        mmaConfigUrl = dp3Url + "/dynamic/?get_type=videosdk&platform=atv_static_mma";
    }

    /**
     * Each resolver maps one HttpsDomainConfig flag to the scheme "https" or "http".
     */
    private static String resolvePProtocol() {
        return HttpsDomainConfig.getInstance().isPDomainHttps() ? "https" : "http";
    }

    private static String resolveCProtocol() {
        return HttpsDomainConfig.getInstance().isCDomainHttps() ? "https" : "http";
    }

    private static String resolveNewsProtocol() {
        return HttpsDomainConfig.getInstance().isNewsDomainHttps() ? "https" : "http";
    }

    private static String resolveVvProtocol() {
        return HttpsDomainConfig.getInstance().isVvDomainHttps() ? "https" : "http";
    }

    private static String resolveMmaProtocol() {
        return HttpsDomainConfig.getInstance().isLivePDomainHttps() ? "https" : "http";
    }

    private static String resolveDynamicProtocol() {
        return HttpsDomainConfig.getInstance().isLiveSDomainHttps() ? "https" : "http";
    }

    private static String resolveExceptionProtocol() {
        return HttpsDomainConfig.getInstance().isTDomainHttps() ? "https" : "http";
    }

    private static String resolveMindProtocol() {
        return HttpsDomainConfig.getInstance().isAidDomainHttps() ? "https" : "http";
    }

    private static String resolveDp3Protocol() {
        return HttpsDomainConfig.getInstance().isDp3DomainHttps() ? "https" : "http";
    }

    private static String resolveVoiceProtocol() {
        return HttpsDomainConfig.getInstance().isGtImagDomainHttps() ? "https" : "http";
    }

    public static String getPUrl() {
        return pUrl;
    }

    public static String getCUrl() {
        return cUrl;
    }

    public static String getNewsUrl() {
        return newsUrl;
    }

    public static String getLDomain() {
        return lDomain;
    }

    public static String getVvDomain() {
        return vvDomain;
    }



    //根据服务配置更新各域名的 https 配置
    public void syncHttpConfig() {
        // Returns at once if no config service exists yet, leaving the HTTPS flags untouched.
        if (configService == null) {
            return;
        }

        // Copies one value from AdServiceConfig into each HttpsDomainConfig setter, then calls
        // AdCoreUtils.updateDefaultUrl. This method does not call reload, so the static protocol
        // fields of this class are not recomputed here.
        HttpsDomainConfig.getInstance().setPDomainHttps(AdServiceConfig.getInstance().isUseSplashCpm());
        HttpsDomainConfig.getInstance().setCDomainHttps(AdServiceConfig.getInstance().getSplashDeviceLevel());
        HttpsDomainConfig.getInstance().setNewsDomainHttps(AdServiceConfig.getInstance().isUseVideoView());
        HttpsDomainConfig.getInstance().setVvDomainHttps(AdServiceConfig.getInstance().isWsjEnabled());
        HttpsDomainConfig.getInstance().setDp3DomainHttps(AdServiceConfig.getInstance().isVipCountdown());
        HttpsDomainConfig.getInstance().setLivePDomainHttps(AdServiceConfig.getInstance().getOpenAppBlacklist());
        HttpsDomainConfig.getInstance().setLiveSDomainHttps(AdServiceConfig.getInstance().getOpenAppDialogShowDays());
        HttpsDomainConfig.getInstance().setTDomainHttps(AdServiceConfig.getInstance().getVideoAdPreloadInterval());
        HttpsDomainConfig.getInstance().setAidDomainHttps(AdServiceConfig.getInstance().getAdToast());
        HttpsDomainConfig.getInstance().setGtImagDomainHttps(AdServiceConfig.getInstance().getReportSessionId());
        HttpsDomainConfig.getInstance().setAppQqHttps(AdServiceConfig.getInstance().getReportToken());
        HttpsDomainConfig.getInstance().setSvVideoHttps(AdServiceConfig.getInstance().refreshConfig());
        HttpsDomainConfig.getInstance().setSvVideoPlayHttps(AdServiceConfig.getInstance().resetUrls());
        AdCoreUtils.updateDefaultUrl();
    }

    /**
     * The config value is URL-encoded JSON: an array of objects with "regex" and "url". It becomes
     * a map from regex to url, and a repeated regex keeps its last url. Entries with an empty
     * field are skipped. A decode or JSON error, including a missing key, stops parsing, and the
     * entries read before it are still returned.
     */
    public HashMap<String, String> getH5Resources() {
        HashMap<String, String> resources = new HashMap<>();
        try {
            String output = configService.getString("/root/controller/h5_resource", "");
            if (!TextUtils.isEmpty(output)) {
                String decode = URLDecoder.decode(output, "UTF-8");
                JSONArray array = new JSONArray(decode);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String regex = item.getString("regex");
                    String filePath = item.getString("url");
                    if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(filePath)) {
                        resources.put(regex, filePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    public boolean isInteractiveStateEnabled() {
        return configService.getBoolean("/root/controller/enableInteractiveState", true);
    }

    public boolean isAutoShareEnabled() {
        return configService.getBoolean("/root/controller/enableAutoShare", false);
    }

    public String getShareScript() {
        return configService.getString("/root/controller/shareScript", "");
    }

    /**
     * Defaults to 7 when the config has no value.
     */
    public int getOpenAppDialogShowDays() {
        return configService.getInt("/root/controller/openAppDialogShowDays", 7);
    }

    /**
     * Defaults to 5 when the config has no value.
     */
    public int getMaxRedirectNum() {
        return configService.getInt("/root/controller/maxRedirectNum", 5);
    }

    public String getOpenAppBlackList() {
        return configService.getString("/root/openAppBlackList", "");
    }

    public String getCanvasPreloadPages() {
        // The default uses the "name-count" list format that getCanvasPreloadCount parses.
        return configService.getString("/root/controller/canvasPreloadPages", "WL-1,splash-2,focus-2,stream-1");
    }

    public int getCanvasPagerPreInitBuffer() {
        return configService.getInt("/root/controller/canvasPagerPreInitBuffer", 2);
    }

    /**
     * Read from AdConfig2 and not from configService, so config refreshes through this class do
     * not change it.
     */
    public boolean isTadServiceEnabled() {
        return AdConfig2.getInstance().isAdSwitch();
    }

    public boolean isOpenBarCode() {
        return configService.getBoolean("/root/controller/isOpenBarCode", true);
    }

    public boolean isUseQRCodeAnimation() {
        return configService.getBoolean("/root/controller/useQRCodeAnimation", true);
    }

    public String getDefaultDomain() {
        return configService.getString("/root/controller/defaultDomain", ".qq.com");
    }

    public ConfigService getConfigService() {
        return configService;
    }

    // 获取动态配置中的 dp3 的动态配置 Url 或默认值
    public String getUpdateUrl() {
        // In the test mode of TadDebugUtil, a fixed test URL wins over any config value.
        if (TadDebugUtil.isYingguangTest()) {
            return "https://test-config.example/dynamic";
        }

        // The default is dynamicUrl. A valid value that differs from it keeps its own path and
        // query, but its host is replaced; with playDomain ".qq.com" the host becomes
        // "dp3.qq.com". An invalid value falls back to dynamicUrl.
        String url = configService.getString("/root/config/updateurl", dynamicUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(dynamicUrl)) {
                //将域名替换为当前的 dp3 域名
                url = replaceUrlHost(url, "dp3" + playDomain);
            }
            return url;
        }
        return dynamicUrl;
    }

    // 获取动态配置的缓存过期时间（以 s 表示）
    public int getExpiredTime() {
        // Given in seconds; the default is 7200, or two hours, and ConfigUpdateTask multiplies it
        // by 1000 to compare it with milliseconds.
        return configService.getInt("/root/config/expiredtime", 2 * 60 * 60);
    }

    public long getLastUpdateTime() {
        return configService.getLastUpdateTime();
    }

    // 获取 MMA 配置 Url
    public String getMmaConfigUrl() {
        // Same rule as getUpdateUrl: a valid custom URL is moved onto host "dp3" + playDomain, and
        // an invalid one gives the default.
        String url = configService.getString("/root/config/mmaconfig", mmaConfigUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(mmaConfigUrl)) {
                //将域名替换为当前的 dp3 域名
                url = replaceUrlHost(url, "dp3" + playDomain);
            }
            return url;
        }
        return mmaConfigUrl;
    }

    public float getPerTimeout() {
        // Stored as a double and narrowed to float; the default is 2.
        return (float) configService.getDouble("/root/controller/pertimeout", 2f);
    }

    public String getConfigSource() {
        return configService.getSource();
    }

    public String getVoiceAdTokenUrl() {
        // The default has no scheme and no host replacement is applied, unlike the dp3-based URLs.
        return configService.getString("/root/server/voiceAdTokenUrl", voiceTokenUrl);
    }

    public String getVoiceAdRecognizeUrl() {
        return configService.getString("/root/server/voiceAdRecognizeUrl", voiceRecognizeUrl);
    }

    public String getVoiceAdConfigs() {
        return configService.getString("/root/controller/voiceAdConfigs", "");
    }

    public String getVoiceAdAppKeys() {
        return configService.getString("/root/controller/voiceAdAppKeys", "");
    }

    public String getExceptionUrl() {
        // A valid custom exception URL is moved onto the dp3 host; an invalid one returns the
        // built-in exceptionUrl.
        String exception = configService.getString("/root/server/exceptionurl", exceptionUrl);
        if (URLUtil.isValidUrl(exception)) {
            if (!exception.equals(exceptionUrl)) {
                //将域名替换为当前的 dp3 域名
                exception = replaceUrlHost(exception, "dp3" + playDomain);
            }
            return exception;
        }
        return exceptionUrl;
    }

    public boolean isLandingViewBlockAppJump() {
        return configService.getBoolean("/root/controller/enableLandingViewBlockAppJump", true);
    }

    public String getLandingViewWhiteSchemes() {
        return configService.getString("/root/controller/enableLandingViewBlockAppJumpWhiteSchemes", "txvideo,tenvideo2,qqlive,weixin,http,mqqapi");
    }

    /**
     * ping 地址
     */
    public String getMindUrl() {
        // Unlike the dp3-based getters, the host is replaced with "p" + lDomain, for example
        // "p.l.qq.com" with the default domains.
        String domain = configService.getString("/root/server/mindUrl", mindUrl);
        if (URLUtil.isValidUrl(domain)) {
            if (!domain.equals(mindUrl)) {
                //将域名替换为当前的 p 域名
                domain = replaceUrlHost(domain, "p" + lDomain);
            }
            return domain;
        }
        return mindUrl;
    }

    /**
     * 强制使用X5，默认false
     */
    public boolean isUseX5() {
        return configService.getBoolean("/root/controller/useX5", false);
    }

    public boolean isVideoAdNativeQRCodeEnabled() {
        return configService.getBoolean("/root/controller/videoAdNativeQRCodeEnabled", true);
    }

    public boolean isScenePreRollDisabled() {
        return configService.getBoolean("/root/controller/scenePreRollDisabled", true);
    }

    public boolean isScenePauseSmall() {
        return configService.getBoolean("/root/controller/scenePauseSmall", true);
    }

    public boolean isActivePreloadStandByEnabled() {
        return configService.getBoolean("/root/controller/activePreloadStandByEnabled", true);
    }

    //判断 IMEI 是否可用
    public boolean isImeiAllowed(String imei) {
        // Values shorter than 12 characters are rejected before any lookup. The check is a
        // substring search over the whole list string, done with the upper-cased IMEI.
        if (imei == null || imei.length() < 12) {
            return false;
        }

        String blackList = configService.getString("/root/imeiBlackList", "");
        if (!TextUtils.isEmpty(blackList)) {
            return !blackList.contains(imei.toUpperCase(Locale.US));
        }

        return true;
    }
    //判断 Mac 是否可用
    public boolean isMacAllowed(String mac) {
        if (mac == null || mac.length() < 12) {
            return false;
        }

        // The list is upper-cased before matching and has a non-empty default of three MACs, so
        // the empty branch is taken only when the config returns an empty string.
        String blackList = configService.getString("/root/macBlackList", "02:00:00:00:00:00,14:F6:5A:8E:8E:67,34:80:B3:3C:40:17").toUpperCase();
        if (!TextUtils.isEmpty(blackList)) {
            return !blackList.contains(mac.toUpperCase(Locale.US));
        }

        return true;
    }

    //获取canvas预加载个数
    public int getCanvasPreloadCount(String key) {
        // With the default "WL-1,splash-2,focus-2,stream-1" and key "splash", the item "splash-2"
        // matches and 2 is returned. Matching uses startsWith, so the first item with the key as
        // prefix wins. An item with no "-", or a count that is not a number, throws inside the
        // try, and the result is 1, as when nothing matches.
        String pages = getCanvasPreloadPages();
        if (TextUtils.isEmpty(pages)) {
            return 1;
        }
        try {
            String[] items = pages.split(",");
            for (String item : items) {
                if (item.startsWith(key)) {
                    String count = item.split("-")[1];
                    return Integer.valueOf(count);
                }
            }
        } catch (Throwable ignore) {
        }

        return 1;
    }

    /**
     * When the toggle is on, the shared OptConfigService instance is used, otherwise a new
     * AdConfigManager on AdCoreUtils.CONTEXT. The listener added here makes every config change
     * call syncHttpConfig and update the ad strategy.
     */
    protected AdCoreConfig() {
        if (AdToggle.getInstance().isOptYgConfigImplEnabled()) {
            configService = OptConfigService.getInstance();
        } else {
            configService = new AdConfigManager(AdCoreUtils.CONTEXT);
        }
        configService.addListener(new AdCoreConfigListener(this));
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance once even when threads race.
     */
    private static class InstanceHolder {
        private static final AdCoreConfig instance = new AdCoreConfig();
    }

    public static AdCoreConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The list is not synchronized. Adding the same listener twice stores it twice and registers
     * it twice as an error listener.
     */
    public void addConfigListener(ConfigService.ConfigListener listener) {
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        }

        configListeners.add(listener);
        configService.addErrorListener(listener);
    }

    // 请求更新配置
    public void requestUpdate(boolean force, boolean useMma) {
        // The force flag becomes the task's runImmediately; the task runs on the high-priority
        // executor and not on the calling thread.
        ConfigUpdateTask task = new ConfigUpdateTask(this, force, useMma);
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(task);
    }

    /**
     * Called by ConfigUpdateTask after the optional refresh. An empty MMA URL skips init, and an
     * init failure is logged and passed to every registered listener instead of being thrown.
     */
    void updateMma(boolean enableMma) {
        if (enableMma) {
            String mmaUrl = getMmaConfigUrl();
            if (!TextUtils.isEmpty(mmaUrl)) {
                try {
                    MmaApi.getInstance().init(AdCoreUtils.CONTEXT, mmaUrl);
                } catch (Throwable ex) {
                    AdLogger.error("AdCoreConfig", "updateMma error.", ex);
                    if (configListeners != null) {
                        for (ConfigService.ConfigListener listener : configListeners) {
                            listener.onUpdateException(ex, "updateMma error.");
                        }
                    }
                }
            }
        }
    }

    public boolean isAndroidIdAllowed(String androidId) {
        // Values shorter than 14 characters and the single hard-coded id (in any letter case) are
        // rejected before the blacklist substring check.
        if (androidId == null || androidId.length() < 14) {
            return false;
        }
        if (androidId.equalsIgnoreCase("9774d56d682e549c")) {
            return false;
        }
        String blackList = configService.getString("/root/androidIdBlackList", "");
        if (!TextUtils.isEmpty(blackList)) {
            return !blackList.contains(androidId.toUpperCase(Locale.US));
        }

        return true;
    }

    // 替换 url 中的域名
    public static String replaceUrlHost(String url, String newhost) {
        int index = url.indexOf("//");
        // A URL with no "//", or a null host, is returned unchanged.
        if (index != -1 && newhost != null) {
            String[] strList = url.split("//");
            String convertBegin = strList[0] + "//";
            String url_bak = convertBegin + newhost;
            if (strList.length > 1 && strList[1].indexOf("/") != -1) {
                String[] endStrList = strList[1].split("/");
                // String.split drops trailing empty strings, so a trailing slash is lost:
                // "/exception/" comes back as "/exception".
                if (endStrList.length > 1) {
                    for (int i = 1; i < endStrList.length; i++) {
                        url_bak += "/" + endStrList[i];
                    }
                }
            } else {
                System.out.println("url_bak:" + url_bak);
            }

            return url_bak;
        }
        return url;
    }
}
