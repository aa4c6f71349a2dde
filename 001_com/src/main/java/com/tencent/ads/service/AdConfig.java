/*
 * Builds and serves the ad SDK's settings: a lazily created singleton that answers each setting
 * from the remote ConfigService with a built-in default, plus a set of endpoint URLs composed from
 * protocol and domain values in AdCoreConfig, AdCoreSetting and HttpsDomainConfig. The static
 * initializer composes the URLs once at class load, and refreshUrls recomposes them later from the
 * same inputs. Most URL getters take the configured URL only when URLUtil accepts it, and move it
 * onto a known host when it differs from the built-in one. A few values (last play time, cookie,
 * loop-pre time) live in a SharedPreferences file that init opens once a context exists. reload
 * asks AdCoreConfig for an update and then queues a ConfigRefreshTask on a low-priority thread.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.configservice.ConfigChangeListener;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.service.AdConfig2;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig implements ConfigChangeListener {
    /**
     * Single shared instance; created by getInstance under the class lock, so concurrent first
     * calls build only one.
     */
    private static AdConfig instance;
    /**
     * Null until init finds AdCoreUtils.CONTEXT set; every method that reads or writes the stored
     * cookie or play times goes through it.
     */
    private SharedPreferences prefs;
    private ConfigService configService;
    /**
     * Cache for the stored loop-pre play time; 0 means it has not been loaded yet, so
     * getLastLoopPreTime reads the preferences while it stays 0.
     */
    private long lastLoopPreTime = 0;

    /**
     * Mirrors AdCoreConfig.dp3Url and is the root of the stdlog, exception, qqvideo, dynamic
     * config, confstat and qqnews URLs.
     */
    private static String baseUrl;
    /**
     * The three domain parts below are public and mutable: the static block and refreshUrls
     * rewrite them whenever AdCoreSetting.CLIENT_DOMAIN is set.
     */
    public static String lDomain = ".l.qq.com";
    public static String videoDomain = ".video.qq.com";
    public static String domainSuffix = ".qq.com";
    private static String sdkLinkEventUrl;
    private static String pSubdomain;
    private static String newsSubdomain;
    private static String tSubdomain;
    private static String cHostUrl;
    private static String pHostUrl;
    private static String tHostUrl;
    private static String newsHostUrl;
    private static String qqvideoUrl;
    private static String stdlogUrl;
    private static String exceptionUrl;
    private static String configUrl;
    private static String confStatUrl;
    private static String dislikeUrl;
    private static String playStartUrl;
    private static String playCompleteUrl;
    private static String secClickUrl;
    @Deprecated
    private static String aidUrl;
    private static String wxTokenUrl;
    private static String wxVoiceRecognizeUrl;
    private static String exposureUrl;
    private static String clickUrl;
    private static String mindUrl;
    private static String lViewUrl;
    private static String monitorUrl;

    private static String vvUrl;
    private static String mediaHlsUrl;
    @Deprecated
    private static String adIdUrl;
    private static String livesUrl;
    private static String frequencyUrl;
    private static String liveHostUrl;// 直播Host
    private static String oidUrl;
    /**
     * Side result of getOidUrl: holds whether the URL it last returned starts with "https"; false
     * until getOidUrl has run.
     */
    private boolean oidIsHttps;
    /**
     * Becomes true only once init has opened the preferences, so a call made before a context
     * exists can be retried later.
     */
    private boolean initialized = false;

    static {
        // Default hosts put a one-letter or short prefix in front of lDomain, each with its own
        // protocol taken from AdCoreConfig.
        tHostUrl = AdCoreConfig.exceptionProtocol + "://t" + lDomain;
        pHostUrl = AdCoreConfig.pProtocol + "://p" + lDomain;
        cHostUrl = AdCoreConfig.cProtocol + "://c" + lDomain;
        newsHostUrl = AdCoreConfig.newsProtocol + "://news" + lDomain;
        sdkLinkEventUrl = "https://sdk.e" + domainSuffix + "/link_event";
        liveHostUrl = AdCoreConfig.mmaProtocol + "://livep" + lDomain;
        // Empty suffixes mean the concatenations further down add nothing when no client domain is
        // configured.
        pSubdomain = "";
        newsSubdomain = "";
        tSubdomain = "";
        // A non-empty client domain replaces the default domain scheme; for example, CLIENT_DOMAIN
        // "abc" becomes ".abc", so domainSuffix and videoDomain turn into ".play.abc" and lDomain
        // into ".l.abc".
        String subdomain = AdCoreSetting.CLIENT_DOMAIN;
        if (!TextUtils.isEmpty(subdomain)) {
            if (!subdomain.startsWith(".")) {
                subdomain = ".".concat(subdomain);
            }
            // The three suffixes come from HttpsDomainConfig and are spliced into the host names
            // below, e.g. pHostUrl = pProtocol + "://p-l" + suffixA + ".play.abc".
            pSubdomain = HttpsDomainConfig.getInstance().getSuffixA();
            newsSubdomain = HttpsDomainConfig.getInstance().getSuffixB();
            tSubdomain = HttpsDomainConfig.getInstance().getSuffixC();
            domainSuffix = ".play".concat(subdomain);
            lDomain = ".l".concat(subdomain);
            videoDomain = ".play".concat(subdomain);
            tHostUrl = AdCoreConfig.exceptionProtocol + "://t-l" + tSubdomain + domainSuffix;
            pHostUrl = AdCoreConfig.pProtocol + "://p-l" + pSubdomain + domainSuffix;
            cHostUrl = AdCoreConfig.cProtocol + "://c-l" + pSubdomain + domainSuffix;
            newsHostUrl = AdCoreConfig.newsProtocol + "://news-l" + newsSubdomain + domainSuffix;
            sdkLinkEventUrl = "https://sdk-e" + tSubdomain + domainSuffix + "/link_event";
            // With a client domain, the live host is either the "livep-l6" name on videoDomain or
            // the plain "livep" name on the rewritten lDomain, depending on HttpsDomainConfig
            // feature B.
            if (HttpsDomainConfig.getInstance().isHttpsFeatureB()) {
                liveHostUrl = AdCoreConfig.mmaProtocol + "://livep-l6" + videoDomain;
            } else {
                liveHostUrl = AdCoreConfig.mmaProtocol + "://livep" + lDomain;
            }
        }

        // From here on every URL is derived from the hosts above, so this block must stay after
        // them; vvUrl also uses newsSubdomain, which has to be set first.
        livesUrl = AdCoreConfig.dynamicProtocol + "://lives" + lDomain;
        baseUrl = AdCoreConfig.dp3Url;
        vvUrl = AdCoreConfig.vvProtocol + "://vv" + newsSubdomain + videoDomain;
        aidUrl = AdCoreConfig.mindProtocol + "://aid" + videoDomain;
        stdlogUrl = baseUrl + "/stdlog/?";
        exceptionUrl = baseUrl + "/exception/";
        qqvideoUrl = baseUrl + "/qqvideo/?";
        configUrl = baseUrl + "/dynamic/?get_type=videosdk&platform=android";
        confStatUrl = baseUrl + "/confstat/?setconf=videosdk";
        // The dislike URL ends with "&" so callers can append more query parameters directly.
        dislikeUrl = pHostUrl + "/action?act=unlike_close&";
        playStartUrl = pHostUrl + "/action?act=play_start";
        playCompleteUrl = pHostUrl + "/action?act=play_complete";
        // 炫果动态上报链接
        oidUrl = livesUrl + "/livemsg?";
        frequencyUrl = liveHostUrl + "/livemsg?o=169";
        secClickUrl = pHostUrl + "/?";
        // 视频网络播放地址
        mediaHlsUrl = vvUrl + "/getvmind?";
        adIdUrl = aidUrl + "/fcgi-bin/aid?";
        // These two endpoints carry no scheme and are returned unchanged by their getters, without
        // any URL validation.
        wxTokenUrl = "api.weixin.qq.com/cgi-bin/token";
        wxVoiceRecognizeUrl = "api.weixin.qq.com/semantic/voicereco";
        // 炫果曝光地址
        exposureUrl = pHostUrl + "/p?";
        // 炫果点击地址
        clickUrl = cHostUrl + "/lclick?busi=ping&";
        // 新版上报链接
        mindUrl = pHostUrl + "/ping?t=s";
        // lview链接
        lViewUrl = newsHostUrl + "/app?";
        // qq新闻上报域名
        monitorUrl = baseUrl + "/qqnews/?";
    }

    /**
     * Registers this object on the shared ConfigService and on AdCoreConfig before init, so the
     * instance is wired to config changes even when no context exists yet.
     */
    private AdConfig() {
        configService = AdCoreConfig.getInstance().getConfigService();
        configService.addListener(this);
        AdCoreConfig.getInstance().addConfigListener(new AdConfigListener(this));
        init();
    }

    /**
     * The SDK takes its timestamps from RenbeLixManager.getCurrentTimeSync instead of
     * System.currentTimeMillis; the stored play times below are written with this value.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Looks the preferences up in SharedPrefsPool, passing the negation of
     * CommonCfgUtils.isSupportHookSp as the last argument, and uses the platform
     * Context.getSharedPreferences when the pool returns null.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name,
                mode,
                context.getApplicationContext(),
                !isSupportHookSp);
        if (sp == null) {
            return context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    public static String getSdkLinkEventUrl() {
        return sdkLinkEventUrl;
    }

    /**
     * Starts by resetting the three domain fields to their defaults, so calling this repeatedly
     * cannot stack ".play" or ".l" prefixes from an earlier client domain. Apart from that it
     * follows the same derivation as the static block.
     */
    public static void refreshUrls() {
        domainSuffix = ".qq.com";
        videoDomain = ".video.qq.com";
        lDomain = ".l.qq.com";
        tHostUrl = AdCoreConfig.exceptionProtocol + "://t" + lDomain;
        pHostUrl = AdCoreConfig.pProtocol + "://p" + lDomain;
        cHostUrl = AdCoreConfig.cProtocol + "://c" + lDomain;
        newsHostUrl = AdCoreConfig.newsProtocol + "://news" + lDomain;

        pSubdomain = "";
        newsSubdomain = "";
        tSubdomain = "";
        // The suffixes are read before the dot is added; neither step depends on the other, so the
        // result matches the static block for the same inputs.
        String subdomain = AdCoreSetting.CLIENT_DOMAIN;
        if (!TextUtils.isEmpty(subdomain)) {
            pSubdomain = HttpsDomainConfig.getInstance().getSuffixA();
            newsSubdomain = HttpsDomainConfig.getInstance().getSuffixB();
            tSubdomain = HttpsDomainConfig.getInstance().getSuffixC();

            if (!subdomain.startsWith(".")) {
                subdomain = ".".concat(subdomain);
            }
            domainSuffix = ".play".concat(subdomain);
            lDomain = ".l".concat(subdomain);
            videoDomain = ".play".concat(subdomain);
            tHostUrl = AdCoreConfig.exceptionProtocol + "://t-l" + tSubdomain + domainSuffix;
            pHostUrl = AdCoreConfig.pProtocol + "://p-l" + pSubdomain + domainSuffix;
            cHostUrl = AdCoreConfig.cProtocol + "://c-l" + pSubdomain + domainSuffix;
            newsHostUrl = AdCoreConfig.newsProtocol + "://news-l" + newsSubdomain + domainSuffix;
            sdkLinkEventUrl = "https://sdk-e" + tSubdomain + domainSuffix + "/link_event";
        }
        // Here the live host choice runs whether or not a client domain is set, so with feature B
        // on and no client domain it becomes "livep-l6" on the default videoDomain.
        if (HttpsDomainConfig.getInstance().isHttpsFeatureB()) {
            liveHostUrl = AdCoreConfig.mmaProtocol + "://livep-l6" + videoDomain;
        } else {
            liveHostUrl = AdCoreConfig.mmaProtocol + "://livep" + lDomain;
        }
        livesUrl = AdCoreConfig.dynamicProtocol + "://lives" + lDomain;
        baseUrl = AdCoreConfig.dp3Url;
        vvUrl = AdCoreConfig.vvProtocol + "://vv" + newsSubdomain + videoDomain;
        aidUrl = AdCoreConfig.mindProtocol + "://aid" + videoDomain;
        stdlogUrl = baseUrl + "/stdlog/?";
        exceptionUrl = baseUrl + "/exception/";
        qqvideoUrl = baseUrl + "/qqvideo/?";
        configUrl = baseUrl + "/dynamic/?get_type=videosdk&platform=android";
        confStatUrl = baseUrl + "/confstat/?setconf=videosdk";
        dislikeUrl = pHostUrl + "/action?act=unlike_close&";
        playStartUrl = pHostUrl + "/action?act=play_start";
        playCompleteUrl = pHostUrl + "/action?act=play_complete";

        oidUrl = livesUrl + "/livemsg?";
        frequencyUrl = liveHostUrl + "/livemsg?o=169";
        secClickUrl = pHostUrl + "/?";

        // 视频网络播放地址
        mediaHlsUrl = vvUrl + "/getvmind?";
        adIdUrl = aidUrl + "/fcgi-bin/aid?";

        wxTokenUrl = "api.weixin.qq.com/cgi-bin/token";
        wxVoiceRecognizeUrl = "api.weixin.qq.com/semantic/voicereco";
        // 炫果曝光地址
        exposureUrl = pHostUrl + "/p?";
        // 炫果点击地址
        clickUrl = cHostUrl + "/lclick?busi=ping&";

        // 新版上报链接
        mindUrl = pHostUrl + "/ping?t=s";
        // lview链接
        lViewUrl = newsHostUrl + "/app?";
        // qq新闻上报域名
        monitorUrl = baseUrl + "/qqnews/?";
    }

    /**
     * Rebuilds the map from the current feature list on every call; split drops trailing empty
     * strings, so the default list's final ";" adds no entry. A duplicate name keeps the later
     * entry.
     */
    private HashMap<String, FeatureConfig> getFeatureMap() {
        String features = getFeatureList();
        String[] parts = features.split(";");
        HashMap<String, FeatureConfig> map = new HashMap<String, FeatureConfig>();
        for (String feature : parts) {
            FeatureConfig fc = new FeatureConfig();
            fc.parse(feature);
            map.put(fc.featureName, fc);
        }
        return map;
    }

    /**
     * Synchronized lazy creation; the first call also runs the constructor's listener registration
     * and init.
     */
    public static final synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public String getOidUrl() {
        // The configured URL is used only if URLUtil accepts it; otherwise the built-in oidUrl is
        // returned.
        String url = configService.getString("/root/server/oid", oidUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(oidUrl)) {
                // A URL that differs from the default is moved onto the "lives" host under
                // AdCoreConfig.lDomain by replaceUrlHost, which may return null; the null check
                // below covers that.
                url = AdCoreConfig.replaceUrlHost(url, "lives" + AdCoreConfig.lDomain);
                // When the strategy's THttps feature is off, an https URL is downgraded to http
                // unless it begins with one of the SDK's own base hosts or the template endpoint,
                // whose scheme is left alone.
                if (url != null && url.startsWith("https") && !AdStrategyManager.getInstance()
                        .isFeatureEnable(AdStrategyManager.Feature.THttps)) {
                    if (!url.startsWith(cHostUrl) && !url.startsWith(pHostUrl) && !url.startsWith(tHostUrl)
                            && !url.startsWith(newsHostUrl) && !url.startsWith(baseUrl) && !url.startsWith(
                            aidUrl) && !url.startsWith(vvUrl) && !url.startsWith(AdConfig2.templateEndpoint)
                            && !url.startsWith(livesUrl) && !url.startsWith(liveHostUrl)) {
                        url = url.replace("https://", "http://");
                        if (url.startsWith("http://")) {
                            AdLogger.debug("cannot support https, change back to http for getOidUrl");
                        }
                    }
                }
            }
            // Both branches record the scheme in oidIsHttps, so isOidHttps reflects only the
            // latest call to this method.
            if (url.startsWith("https")) {
                oidIsHttps = true;
            } else {
                oidIsHttps = false;
            }
            return url;
        } else {
            if (oidUrl.startsWith("https")) {
                oidIsHttps = true;
            } else {
                oidIsHttps = false;
            }
            return oidUrl;
        }
    }

    public String getLiveHostUrl() {
        return liveHostUrl;
    }

    public String getReportHttpsUrl() {
        // Falls back to stdlogUrl when the configured report URL is missing or invalid.
        String url = configService.getString("/root/server/reporthttpsstate", stdlogUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(oidUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "lives" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return stdlogUrl;
        }
    }

    public boolean isOidHttps() {
        return oidIsHttps;
    }

    public String getMediaHlsUrl() {
        // Configured media URLs are moved onto the "vv" host under AdCoreConfig.vvDomain; an
        // invalid value falls back to the getvmind default.
        String url = configService.getString("/root/server/mediahls", mediaHlsUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(mediaHlsUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "vv" + AdCoreConfig.vvDomain);
            }
            return url;
        } else {
            return mediaHlsUrl;
        }
    }

    public String getLogUrl() {
        // Custom log URLs are moved onto the "dp3" host under AdCoreConfig.playDomain; the same
        // host is used for the config, feedback, monitor, instant-monitor and exception URLs.
        String url = configService.getString("/root/server/log", qqvideoUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(qqvideoUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return qqvideoUrl;
        }
    }

    public String getConfigUrl() {
        String url = configService.getString("/root/server/config", configUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(configUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return configUrl;
        }
    }

    /**
     * 炫果按钮文字展示频率
     */
    public String getFrequencyUrl() {
        // A custom frequency URL is moved onto the "livep" host under AdCoreConfig.lDomain.
        String url = configService.getString("/root/server/frequency", frequencyUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(frequencyUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "livep" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return frequencyUrl;
        }
    }

    public String getVoiceAdTokenUrl() {
        // No URL validation or host rewrite here, unlike the other URL getters; the configured
        // string is returned as is.
        return configService.getString("/root/server/voiceAdTokenUrl",
                wxTokenUrl);
    }

    public String getVoiceAdRecognizeUrl() {
        return configService.getString("/root/server/voiceAdRecognizeUrl",
                wxVoiceRecognizeUrl);
    }

    public String getVoiceAdAppKeys() {
        // Empty string is the default when no keys are configured.
        return configService.getString("/root/controller/voiceAdAppKeys",
                "");
    }

    public String getVoiceAdConfigs() {
        return configService.getString("/root/controller/voiceAdConfigs",
                "");
    }

    public long getLastPlayTime() {
        // Returns 0 when nothing has been stored yet; prefs must already be open through init.
        return prefs.getLong("adLastPlayTime", 0);
    }

    /**
     * 更新上次播放视频的时间
     */
    public void updateLastPlayTime() {
        // apply writes asynchronously, so a read right after this call still sees the new value
        // through the same SharedPreferences object.
        prefs.edit().putLong("adLastPlayTime",
                AdConfig.currentTimeMillis()).apply();
    }

    public String getFeedbackUrl() {
        String url = configService.getString("/root/config/feedback", confStatUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(confStatUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return confStatUrl;
        }
    }

    public int getDuration() {
        // Default of 180 when the key is absent.
        return configService.getInt("/root/controller/duration", 180);
    }

    public String getCdnDomain() {
        // Returns AdCoreConfig's config source, not a value from this class's ConfigService.
        return AdCoreConfig.getInstance().getConfigSource();
    }

    /**
     * 秒点
     */
    public String getSecClickUrl() {
        // Custom sec-click URLs are moved onto the "p" host under AdCoreConfig.lDomain, like the
        // other ping-style reports.
        String url = configService.getString("/root/server/secclick", secClickUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(secClickUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return secClickUrl;
        }
    }

    public float getPerTimeout() {
        // Read as a double and narrowed to float; default 2.0.
        return (float) configService.getDouble("/root/controller/pertimeout", 2.0d);
    }

    public int getTotalTimeout() {
        return configService.getInt("/root/controller/totaltimeout", 4);
    }

    public String getTotalTimeoutRule() {
        // The default string is several ";"-separated entries of the form "types,number"; callers
        // parse it, and this method returns it raw.
        return configService.getString("/root/controller/totaltimeoutRule",
                "WC_WJ_WI_WBS_WSJ,3.5;WSJ,30;WVL_WPB_WDF,30;");
    }

    public int getCachedVideoAdTimeout() {
        return configService.getInt("/root/controller/cachedVideoAdTimeout", 2);
    }

    public int getRichMediaTimeout() {
        return configService.getInt("/root/controller/richmediatimeout", 4);
    }

    /**
     * 用于在广告请求的时候告诉服务器此用户是什么用户
     */
    public String getCookie() {
        // Empty string when no cookie has been stored by setCookie.
        return prefs.getString("cookie", "");
    }

    public String getServiceToken() {
        return AdCoreConfig.getInstance().getMmaConfigUrl();
    }

    public boolean isUseMma() {
        return configService.getBoolean("/root/controller/usemma", true);
    }

    /**
     * Synchronized and guarded by initialized, so the preferences are opened only once; with no
     * context yet, nothing changes and a later call can finish the job.
     */
    public synchronized void init() {
        if (!initialized) {
            AdLogger.debug("AdConfig",
                    "init adConfig1:" + AdCoreSetting.CLIENT_DOMAIN + ";" + AdConfig.livesUrl);
            Context context = AdCoreUtils.CONTEXT;
            if (context != null) {
                // Mode 0 is the private mode for the "ads.service.AdConfiguration" file shared by
                // the cookie and play-time keys.
                prefs = getSharedPreferences(context, "ads.service.AdConfiguration", 0);
                initialized = true;
            }
        }
    }

    public String getStreamAutoPlayChannels() {
        return configService.getString("/root/controller/streamAutoPlayChannels",
                "");
    }

    public String getStreamAutoPlayNextChannels() {
        return configService.getString("/root/controller/streamAutoPlayNextChannels",
                "");
    }

    public String getStreamTableChannels() {
        // Default is a comma-separated list of two channel ids.
        return configService.getString("/root/controller/streamTableChannels",
                "100101,100165");
    }

    public String getCompleteVideoUiChannels() {
        return configService.getString("/root/controller/completeVideoUIChannels",
                "100165,110216,100159,100179,100102,100104,100108");
    }

    public boolean isEnableClose() {
        // Closing is off unless the config turns it on.
        return configService.getBoolean("/root/controller/enableClose", false);
    }

    public String getStreamPlayCompleteUrl() {
        // Custom play-complete URLs are moved onto the "p" host under AdCoreConfig.lDomain;
        // invalid ones fall back to the default action URL.
        String url = configService.getString("/root/server/streamPlayComplete", playCompleteUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(playCompleteUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);//p
            }
            return url;
        } else {
            return playCompleteUrl;
        }
    }

    /**
     * 新版上报链接
     *
     * @return String
     */
    public String getMindUrl() {
        // Same validate-then-rehost pattern, targeting the "p" host.
        String url = configService.getString("/root/server/mindUrl", mindUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(mindUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);//p
            }
            return url;
        } else {
            return mindUrl;
        }
    }

    /**
     * 点击上报
     *
     * @return String
     */
    public String getClickUrl() {
        // Custom click URLs are moved onto the "c" host under AdCoreConfig.lDomain, matching the
        // host cHostUrl was built from.
        String url = configService.getString("/root/server/clickUrl", clickUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(clickUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "c" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return clickUrl;
        }
    }

    public boolean isEnableCellularOffline() {
        return configService.getBoolean("/root/controller/enableCellularOffline", true);
    }

    /**
     * 曝光上报链接
     *
     * @return String
     */
    public String getExposureUrl() {
        // Custom exposure URLs go to the "p" host under AdCoreConfig.lDomain.
        String url = configService.getString("/root/server/exposureUrl", exposureUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(exposureUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);//p
            }
            return url;
        } else {
            return exposureUrl;
        }
    }

    public String getLViewUrl() {
        // Custom lview URLs are moved onto the "news" host under AdCoreConfig.lDomain.
        String url = configService.getString("/root/server/lviewUrl", lViewUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(lViewUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "news" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return lViewUrl;
        }
    }

    /**
     * @return 上报新闻localshow上报域名
     */
    public String getMonitorUrl() {
        // Custom monitor URLs go to the "dp3" host under AdCoreConfig.playDomain.
        String url = configService.getString("/root/server/monitorUrl", monitorUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(monitorUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return monitorUrl;
        }
    }

    public boolean isEnableVideoCache() {
        return configService.getBoolean("/root/controller/enableVideoCache", true);
    }

    public boolean isEnableWhyme() {
        return configService.getBoolean("/root/controller/enableWhyme", false);
    }

    /**
     * 控制插播缓存的全局超时时间
     */
    public int getVideoCacheExpiredTime() {
        // Default expiry value of 21; the same default is used for rich-media zips below.
        return configService.getInt("/root/controller/videoCacheExpiredTime",
                21);
    }

    public int getMaxVideoCacheCount() {
        return configService.getInt("/root/controller/maxVideoCacheCount", 30);
    }

    public int getRichMediaZipExpiredTime() {
        return configService.getInt("/root/controller/richMediaZipExpiredTime",
                21);
    }

    public int getMaxRichMediaCacheCount() {
        return configService.getInt("/root/controller/maxRichMediaCacheCount", 30);
    }

    public String getDefn() {
        return configService.getString("/root/controller/defn", "shd");
    }

    public int getSplashWait() {
        return configService.getInt("/root/controller/splashWait", 1000);
    }

    public boolean isUseSplashCpm() {
        return configService.getBoolean("/root/controller/useSplashCPM", true);
    }

    /**
     * 频道页，stream信息流gif，true表示自动播放
     */
    public boolean isAutoplayStreamGif() {
        return configService.getBoolean("/root/controller/autoplayStreamGif", true);
    }

    /**
     * 获取H5的离线包资源列表
     */
    public HashMap<String, String> getH5Resources() {
        // The map is built fresh on each call and is empty when the key is absent or blank.
        HashMap<String, String> list = new HashMap<String, String>();
        try {
            String h5_resource = configService.getString("/root/controller/h5_resource",
                    "");
            if (!TextUtils.isEmpty(h5_resource)) {
                // The configured value is URL-decoded as UTF-8 and then parsed as a JSON array of
                // objects with "regex" and "url" keys, e.g. [{"regex":"a.*","url":"u"}] gives one
                // entry a.* → u.
                JSONArray config = new JSONArray(URLDecoder.decode(h5_resource, "UTF-8"));
                for (int i = 0; i < config.length(); i++) {
                    JSONObject obj = config.getJSONObject(i);
                    String regex = obj.getString("regex");
                    String url = obj.getString("url");
                    // Entries with an empty regex or url are skipped; a repeated regex keeps the
                    // later url.
                    if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
                        list.put(regex, url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getDeviceLevel() {
        return configService.getInt("/root/controller/deviceLevel",
                21);
    }

    /**
     * 获取广告TOAST提示信息
     */
    public String getAdToast() {
        return configService.getString("/root/controller/adToast",
                "应版权方要求，会员无法免该片广告");
    }

    public boolean isEnableAdjustVolume() {
        return configService.getBoolean("/root/controller/enableAdjustVolume",
                true);
    }

    public boolean isAutoGenerateHls() {
        return configService.getBoolean("/root/controller/autoGenerateHls",
                false);
    }

    public boolean isUseWebp() {
        return configService.getBoolean("/root/controller/usewebp",
                true);
    }

    public boolean isUseLandingActivity() {
        return configService.getBoolean("/root/controller/useLandingActivity",
                true);
    }

    public String getFeatureList() {
        // Each ";"-separated entry is "name,enabled,timeoutMs,delayMs"; FeatureConfig.parse reads
        // each field.
        return configService.getString("/root/controller/featurelist",
                "TZC,true,10000,0;TI,true,10000,15000;TJ,true,10000,15000;LWJ,true,15,1800;WBS,true,10000,15000;");
    }

    public Set<String> getFeatureNames() {
        // Returns the key set of a freshly built map, or null when the map has no entries.
        HashMap<String, FeatureConfig> map = getFeatureMap();
        if (!map.isEmpty()) {
            return map.keySet();
        }
        return null;
    }

    public boolean isUseDownloaderSdk() {
        return configService.getBoolean("/root/controller/usedownloderSDK",
                false);
    }

    public boolean isAllNetworkAd() {
        // The TV app always gets true, whatever the config says.
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            return true;
        }
        return configService.getBoolean("/root/controller/allNetworkAd",
                true);
    }

    public String getSoid() {
        return configService.getString("/root/extra/soid",
                "");
    }

    public boolean isTrueViewAllowed() {
        return configService.getBoolean("/root/controller/trueViewAllowed", true);
    }

    public int getTrueViewSkipPos() {
        return configService.getInt("/root/controller/trueViewSkipPos",
                5);
    }

    public int getTrueViewCountLimit() {
        return configService.getInt("/root/controller/trueViewCountLimit",
                10);
    }

    public boolean isAdSelectorEnabled() {
        return configService.getBoolean("/root/controller/adSelectorEnabled", false);
    }

    public int getAdSelectorDuration() {
        return configService.getInt("/root/controller/adSelectorDuration", 5);
    }

    public String getAdSelectorCaption() {
        return configService.getString("/root/controller/adSelectorCaption",
                "选择喜欢的广告播放吧");
    }

    /**
     * 获取信息流展现自采广告时的，广告前内容的最小播放秒数
     *
     * @return 播放时长 (秒)
     */
    public int getMinWlDurationInFeeds() {
        // Clamped to 0..5 seconds: a configured 8 gives 5, -2 gives 0, and 3 stays 3.
        int duration = configService.getInt("/root/controller/minWLDurationInFeeds",
                0);
        if (duration > 5) {
            return 5;
        } else if (duration < 0) {
            return 0;
        }
        return duration;
    }

    /**
     * 信息流展现广告的时间间隔.
     * 信息流界面, 两个广告之间的间隔时间, 单位是:秒.
     *
     * @return 时间间隔. 默认值:300 (5分钟)
     */
    public int getAdIntervalInFeeds() {
        return configService.getInt("/root/controller/adIntervalInFeeds", 300);
    }

    public int getAdCountInFeeds() {
        // Negative counts fall back to 1, while 0 is passed through unchanged.
        int count = configService.getInt("/root/controller/adCountInFeeds", 1);
        if (count < 0) {
            return 1;
        } else {
            return count;
        }
    }

    public int getCacheExpiredTime() {
        // Default of 7 when not configured; no range check is applied.
        int time = configService.getInt("/root/controller/cacheExpiredTime", 7);
        return time;
    }

    public int getSplashAdInterval() {
        return configService.getInt("/root/controller/splashAdInterval", 600);
    }

    public int getChannelAdInterval() {
        return configService.getInt("/root/controller/channelAdInterval", 1);
    }

    public int getMonitorInterval() {
        return configService.getInt("/root/controller/monitorInterval", 180);
    }

    public int getWwanRequestTimeout() {
        return configService.getInt("/root/controller/wwanRequestTimeout", 30);
    }

    /**
     * 即时上报url
     */
    public String getInstantMonitorUrl() {
        // Custom instant-monitor URLs go to the "dp3" host; the default is the stdlog URL.
        String url = configService.getString("/root/server/instantMonitorUrl", stdlogUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(stdlogUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return stdlogUrl;
        }
    }

    public String getExceptionUrl() {
        // Same pattern for the exception endpoint, also on the "dp3" host.
        String url = configService.getString("/root/server/exceptionurl", exceptionUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(exceptionUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "dp3" + AdCoreConfig.playDomain);
            }
            return url;
        } else {
            return exceptionUrl;
        }
    }

    /**
     * 点不喜欢上报url
     */
    public String getDislikeUrl() {
        // Custom dislike URLs go to the "p" host under AdCoreConfig.lDomain.
        String url = configService.getString("/root/server/dislikeUrl", dislikeUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(dislikeUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return dislikeUrl;
        }
    }

    /**
     * 播放开始上报
     */
    public String getPlayStartUrl() {
        // Reads the "streamPlayStart" key; custom URLs go to the "p" host.
        String url = configService.getString("/root/server/streamPlayStart", playStartUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(playStartUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "p" + AdCoreConfig.lDomain);
            }
            return url;
        } else {
            return playStartUrl;
        }
    }

    public String getLivePlayUrl() {
        // Returns the same live host as getLiveHostUrl, with no config override.
        return liveHostUrl;
    }

    public int getLoopPreFrequency() {
        return configService.getInt("/root/controller/loopPreFrequency", 600);
    }

    /**
     * 秘密看点击海报后播放的广告用此宏观id播放
     */
    public String getSecretViewCid() {
        // Default content id is a fixed string returned when the key is absent.
        return configService.getString("/root/controller/secretViewCid", "jz6mzh8zevc3op7");
    }

    public long getVideoAdQrRotateSpeed() {
        // Both rotation settings default to 3000.
        return configService.getLong("/root/controller/videoAdQrRotateSpeed", 3000L);
    }

    public long getVideoAdQrRotateStartTime() {
        return configService.getLong("/root/controller/videoAdQrRotateStartTime", 3000L);
    }

    /**
     * 获取配置 电视海报不发送request
     */
    public boolean isDisableTvPosterRequest() {
        return configService.getBoolean("/root/controller/disableTvPosterRequest", true);
    }

    public boolean isDisableTCARequest() {
        return configService.getBoolean("/root/controller/disableTCARequest", true);
    }

    public boolean isDisableTITJRequest() {
        return configService.getBoolean("/root/controller/disableTITJRequest", true);
    }

    public boolean isEnableJumpAdpage() {
        return configService.getBoolean("/root/controller/enableJumpAdpage", true);
    }

    public boolean isEnableWd() {
        return configService.getBoolean("/root/controller/enablewd", true);
    }

    public int getFirstBarrageAdTime() {
        // Zero or negative values fall back to 60, so a configured 0 cannot disable the first
        // barrage ad time.
        int value = configService.getInt("/root/controller/firstBarrageAdTime", 60);
        return value > 0 ? value : 60;
    }

    public int getBarrageAdTimeInterval() {
        int value = configService.getInt("/root/controller/barrageAdTimeInterval", 600);
        // Same guard: a value of 0 or less becomes 600.
        return value > 0 ? value : 600;
    }

    @Deprecated
    public int getEmptyReportPercent() {
        // Accepts only 0..100; for example 150 or -1 gives 1.
        int time = configService.getInt("/root/controller/emptyReportPercent", 1);
        if (time >= 0 && time <= 100) {
            return time;
        }
        return 1;
    }


    public boolean isEnableVideoFocus() {
        return configService.getBoolean("/root/controller/enableVideoFocus", true);
    }

    public boolean isEnableWsj() {
        return configService.getBoolean("/root/controller/enableWSJ", true);
    }

    public boolean isEnableWsjAdMark() {
        return configService.getBoolean("/root/controller/enableWSJAdMark", false);
    }

    public float getOfflineUpdateTime() {
        // Read as a double and narrowed to float; default 2.0.
        return (float) configService.getDouble("/root/controller/offlineUpdateTime", 2.0d);
    }

    public int getVideoAdPreloadInterval() {
        return configService.getInt("/root/controller/videoAdPreloadInterval", 12);
    }

    public String getAdTypeListOfLoadAdByJce() {
        return configService.getString("/root/controller/adTypeListOfLoadAdByJce",
                "");

    }

    public String getAdTypeListOfResponseTypeXml() {
        return configService.getString("/root/controller/adTypeListOfResponseTypeXml",
                "");
    }

    public boolean isEnableLandingViewBlockAppJump() {
        return configService.getBoolean("/root/controller/enableLandingViewBlockAppJump", true);
    }

    public String getLandingViewBlockAppJumpWhiteSchemes() {
        // Read from the key with the "WhiteSchemes" suffix; the default is a comma-separated
        // scheme list.
        String value = configService.getString("/root/controller/enableLandingViewBlockAppJumpWhiteSchemes",
                "txvideo,tenvideo2,qqlive,weixin,http,mqqapi,vipshop");
        return value;
    }


    public String getSkipAdTextPostVipCommend() {
        return configService.getString("/root/controller/skipAdTextPostVipCommend",
                "");
    }

    public String getAdTypesUseNewAdView() {
        String defaultTypes;
        // The default differs only in its last combined token: when TI/TJ requests are disabled,
        // TJ and TI are left out of it.
        if (AdConfig.getInstance().isDisableTITJRequest()) {
            defaultTypes = "TL,TLCT,TZC,TI,TM,TJ,TSJ,TZ,TH,TZC_TM_TSJ_CZC_VIN_THLS_DER";
        } else {
            defaultTypes = "TL,TLCT,TZC,TI,TM,TJ,TSJ,TZ,TH,TZC_TJ_TI_TM_TSJ_CZC_VIN_THLS_DER";
        }
        String value = configService.getString("/root/controller/adTypesUseNewAdView", defaultTypes);
        // A configured value that is empty or only whitespace falls back to AdStrategyManager's
        // JSON type instead of the default list.
        if (value != null && value.length() > 0 && value.trim().length() > 0) {
            return value;
        } else {
            return AdStrategyManager.getInstance().getJsonType();
        }
    }

    /**
     * 是否把时间点广告请求合并到Video广告请求中
     */
    public boolean isUnifiedRequestForTimePointAd() {
        // When the strategy switch is on, the TAnchor strategy feature decides and the
        // "unifiedRequestForTimePointAd" key is ignored.
        if (isUseStrategyJoinAnchorAd()) {
            return AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TAnchor);
        } else {
            return configService.getBoolean("/root/controller/unifiedRequestForTimePointAd", true);
        }

    }

    /**
     * 是否用strategy控制时间点广告
     */
    public boolean isUseStrategyJoinAnchorAd() {
        return configService.getBoolean("/root/controller/useStrategyJoinAnchorAd", false);
    }


    public int getFocusAdEmptyPingPosition() {
        return configService.getInt("/root/controller/focusAdEmptyPingPosition", 2);
    }

    public int getPingSpMaxCount() {
        return configService.getInt("/root/controller/pingSpMaxCount", 100);
    }

    public int getPingRetryMaxCount() {
        return configService.getInt("/root/controller/pingRetryMaxCount", 100);
    }

    public String getPatchIdVersion() {
        return configService.getString("/root/extra/patchIdVersion",
                "");
    }

    public String getPatchMd5Check() {
        return configService.getString("/root/extra/patchMd5Check",
                "");
    }

    public void reload() {
        // Same as reload(false, false).
        reload(false);
    }

    /**
     * 获取上一次播放广告的时间
     *
     * @return 时间 ms
     */
    public long getLastLoopPreTime() {
        // Loads the stored value on first use; if the stored value is itself 0, the preferences
        // are read again on every call.
        if (lastLoopPreTime == 0) {
            lastLoopPreTime = prefs.getLong("loopPrePlayTime", 0);
        }
        return lastLoopPreTime;
    }

    /**
     * 保存广告的最近播放时间 ms
     */
    public void updateLastLoopPreAdPlayTime() {
        // Unlike the other preference writers, this returns quietly when init has not opened the
        // preferences.
        if (null == prefs) {
            return;
        }
        // The field is updated before the write, so getLastLoopPreTime sees the new time at once.
        lastLoopPreTime = AdConfig.currentTimeMillis();
        AdLogger.debug("updateLastLoopPreAdPlayTime: " + lastLoopPreTime);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("loopPrePlayTime", lastLoopPreTime);
        editor.apply();
    }

    public int getPvType() {
        return configService.getInt("/root/controller/pvType", 0);
    }

    public int getImpressionCount() {
        return configService.getInt("/root/controller/impressionCount", 10);
    }

    public int getImpressionRatio() {
        return configService.getInt("/root/controller/impressionRatio", 50);
    }

    public int getImpressionUnit() {
        return configService.getInt("/root/controller/impressionUnit", 100);
    }

    public int getVidPlayInterval() {
        return configService.getInt("/root/controller/vidPlayInterval",
                600);
    }

    public int getLiveVidPlayInterval() {
        return configService.getInt("/root/controller/liveVidPlayInterval",
                600);
    }

    public int getCrashPlayInterval() {
        return configService.getInt("/root/controller/crashPlayInterval",
                600);
    }

    public boolean isAd() {
        return configService.getBoolean("/root/controller/ad", true);
    }

    public String getNonVideoSwitch() {
        // Default list of non-video ad kinds; it becomes empty when AdCoreSetting.getChidValue
        // returns 62, and the config can still override either default.
        String value = "splash,focus,stream,seed,recmd_stream";
        if (AdCoreSetting.getChidValue() == 62) {
            value = "";
        }
        return configService.getString("/root/controller/nonVideoSwitch", value);
    }

    /**
     * 返回topic页面最多可以预取几次广告（topic页面-上拉一次算一次）
     */
    public int getPreloadChannelLimit() {
        return configService.getInt("/root/controller/preloadChannelLimit", 3);
    }

    public boolean isClick() {
        return configService.getBoolean("/root/controller/click", true);
    }

    public boolean isCache() {
        return configService.getBoolean("/root/controller/cache", false);
    }

    /**
     * Both update switches default to true.
     */
    public boolean needUpdateSuperIvbWhenStretch() {
        return configService.getBoolean("/root/controller/updateSuperIvbWhenStretch",
                true);
    }

    public boolean needUpdateVideoInfoSessionId() {
        return configService.getBoolean("/root/controller/updateVideoInfoSessionId",
                true);
    }

    public boolean isSkip() {
        return configService.getBoolean("/root/controller/skip", true);
    }

    @Override
    public void onConfigChange() {
        // Only logs; the URL and settings values are not recomputed here.
        AdLogger.info("AdConfig", "onConfigChange");
    }

    public String getSkipAdText() {
        return configService.getString("/root/controller/skipAdText",
                "");
    }

    public boolean isFullscreen() {
        // The config key is spelled "fullsreen", so a config must use that exact spelling.
        return configService.getBoolean("/root/controller/fullsreen",
                true);
    }

    public boolean isNeedCheckShowState() {
        return configService.getBoolean("/root/controller/needCheckShowState",
                true);
    }

    public boolean isTestUser() {
        return configService.getBoolean("/root/controller/testuser",
                false);
    }

    public boolean isNeedShowTvLoadingView() {
        return configService.getBoolean("/root/controller/needShowTVLoadingView",
                true);
    }

    public int getShowTime() {
        // Default of 1, no range check.
        int value = configService.getInt("/root/controller/showtime", 1);// 默认给1个视频做曝光
        return value;
    }

    public int getReport() {
        return configService.getInt("/root/controller/report", 100);
    }

    public int getReportNonVideo() {
        return configService.getInt("/root/controller/reportNonVideo", 100);
    }

    public int getFrequency() {
        return configService.getInt("/root/controller/frequency", 0);
    }

    public int getLviewAdaptor() {
        // A strategy adaptor of 0 or more wins over the config; only -1 or lower defers to the
        // config key, default 3.
        if (AdStrategyManager.getInstance().getAdaptor() > -1) {
            return AdStrategyManager.getInstance().getAdaptor();
        }

        return configService.getInt("/root/controller/enableLviewAdaptor", 3);
    }

    public String getAdId() {
        // Custom ad-id URLs are moved onto the "aid" host under AdCoreConfig.vvDomain.
        String url = configService.getString("/root/server/adid", adIdUrl);
        if (URLUtil.isValidUrl(url)) {
            if (!url.equals(adIdUrl)) {
                url = AdCoreConfig.replaceUrlHost(url, "aid" + AdCoreConfig.vvDomain);
            }
            return url;
        } else {
            return adIdUrl;
        }
    }

    public boolean isFeatureEnable2(String featureName) {
        // Re-parses the whole feature list on each call; an unknown name gives false, e.g. "TI" is
        // true with the default list while "XX" is false.
        HashMap<String, FeatureConfig> map = getFeatureMap();
        if (map.get(featureName) != null) {
            return map.get(featureName).enabled;
        }
        return false;
    }

    public int getFeatureTimeout(String featureName) {
        // Unknown names give 0; with the default list, "TI" gives 10000.
        HashMap<String, FeatureConfig> map = getFeatureMap();
        if (map.get(featureName) != null) {
            return map.get(featureName).timeoutMs;
        }
        return 0;
    }

    public int getFeatureDelay(String featureName) {
        // Unknown names give 0; with the default list, "TI" gives 15000 and "TZC" gives 0.
        HashMap<String, FeatureConfig> map = getFeatureMap();
        if (map.get(featureName) != null) {
            return map.get(featureName).delayMs;
        }
        return 0;
    }

    /**
     * 频道是否是浮层自动播放频道
     */
    public boolean isStreamAutoPlayChannel(String id) {
        String channels = getStreamAutoPlayChannels();
        // A substring test on the raw list: with channels "100101,100165", id "100165" matches,
        // and so does any id that appears inside a listed one.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(channels)) {
            return channels.contains(id);
        }
        return false;
    }

    /**
     * 频道是否是浮层(自动+手动)
     */
    public boolean isStreamAutoPlayNextChannel(String id) {
        // Same substring test, against the auto-play-next channel list.
        String channels = getStreamAutoPlayNextChannels();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(channels)) {
            return channels.contains(id);
        }
        return false;
    }

    /**
     * 存入广告cookie
     *
     * @param cookie
     */
    public void setCookie(String cookie) {
        // Stored asynchronously through apply; needs prefs opened by init.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cookie", cookie);
        editor.apply();
    }

    /**
     * 手动更新config文件
     */
    public void reload(boolean needUpdate) {
        // Requests the update without network permission.
        reload(needUpdate, false);
    }

    /**
     * 手动更新config文件
     */
    public void reload(boolean needUpdate, boolean allowNetwork) {
        // 更新配置
        AdCoreConfig.getInstance().requestUpdate(needUpdate, allowNetwork);
        // 更新 adConfig
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new ConfigRefreshTask(this));
    }

    /**
     * One parsed entry of the feature list; fields keep their defaults (disabled, 0 ms) when the
     * entry is short or a number is not accepted.
     */
    static class FeatureConfig {
        private boolean enabled = false;
        private String featureName;
        private int timeoutMs = 0;
        private int delayMs = 0;

        /**
         * Splits on "," and fills fields by position: "LWJ,true,15,1800" gives name LWJ, enabled
         * true, timeout 15, delay 1800, while "LWJ,yes" gives enabled false and both times 0.
         */
        public void parse(String s) {
            String[] parts = s.split(",");
            if (parts.length > 0) {
                featureName = parts[0];
            }
            if (parts.length > 1) {
                // Only the exact lowercase string "true" enables the feature.
                enabled = "true".equals(parts[1]);
            }
            // Numeric fields are parsed only when Utils.isNumeric accepts them; otherwise they
            // stay 0.
            if (parts.length > 2 && Utils.isNumeric(parts[2])) {
                timeoutMs = Integer.parseInt(parts[2]);
            }
            if (parts.length > 3 && Utils.isNumeric(parts[3])) {
                delayMs = Integer.parseInt(parts[3]);
            }
        }
    }
}
