/*
 * Holds the ad configuration for the process: endpoint URLs built at class load from a default
 * domain or a client-set one, plus switches, timeouts, intervals and limits kept in a private
 * SharedPreferences store. getInstance creates the single instance and calls init, which opens the
 * store once and fills the fields through loadFromPrefs; until that succeeds, fields keep their
 * declared defaults. saveToPrefs copies nodes of a server XML document into the store, commits and
 * then reloads, so the getters then return values from the document or the built-in fallbacks.
 * resetUrls rebuilds the static endpoints and overwrites the instance URL fields with them, and
 * refreshConfig forwards an update request to AdCoreConfig.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.tads.main.AppAdConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Field initializers are only the values seen before loadFromPrefs runs; most fields are then
 * replaced by a stored value or by the fallback literal passed to getString, which in a few cases
 * differs from the initializer here.
 */
public class AdConfig2 {
    private boolean trueViewAllowed = true;
    private int trueViewSkipPos = 5;
    /**
     * Read from AppAdConfig when the instance is constructed; loadFromPrefs uses the same call as
     * its fallback, so without a stored value the setting follows AppAdConfig as it is at load
     * time.
     */
    private boolean richMediaSupport = AppAdConfig.getInstance().isSupportRichMedia();
    private int pvType = 0;
    private int impressionCount = 10;
    private int impressionRatio = 50;
    private int impressionUnit = 100;
    private int adFreeInterval = 600;
    private boolean adSwitch = true;
    private boolean splashSwitch = true;
    private boolean clickSwitch = true;
    private boolean cacheSwitch = false;
    private boolean skipSwitch = true;
    private boolean reportEnabled = true;
    private String skipAdText = "";
    private boolean cellularOfflineEnabled = true;
    private int showTime = 1;
    private int reportRatio = 100;
    private boolean landingActivityEnabled = true;
    private int frequency = 0;
    /**
     * These URL fields copy static endpoints during construction, which works because the static
     * block has already run by then; the static endpoint fields are declared later without
     * initializers, so static initialization in textual order does not overwrite the block's
     * values.
     */
    private String oidUrl = liveMsgUrl;
    private String mediaHlsUrl = mediaHlsEndpoint;
    private String logUrl = logEndpoint;
    private String configUrl = configEndpoint;
    private String exceptionUrl = exceptionEndpoint;
    private String freqUrl = freqEndpoint;
    private String templateUrl = templateEndpoint;
    private String mmaConfigUrl = mmaEndpoint;
    /**
     * The same literal is the fallback in loadFromPrefs, so the toast text stays at this default
     * until the server supplies another.
     */
    private String adToast = "应版权方要求，会员无法免该片广告";
    /**
     * loadFromPrefs replaces this with a fixed-size list from Arrays.asList, so adding to or
     * removing from it after a load would throw.
     */
    private List<String> vipCheckList = new ArrayList<String>();
    private boolean useMma = true;
    private boolean downloaderSdkEnabled = false;
    private boolean allNetworkAd = false;
    private boolean videoCacheEnabled = true;
    private boolean whymeEnabled = false;
    private boolean loopPreEnabled = false;
    private boolean loopEnabled = false;
    private boolean circularTimerEnabled = true;
    private boolean showPauseTip = true;
    private boolean puCredible = true;
    private int videoCacheExpiredTime = 21;
    private int maxVideoCacheCount = 30;
    private int vidPlayInterval = 300;
    private int liveVidPlayInterval = 600;
    private String feedbackUrl = confStatEndpoint;
    private String updateUrl = dynamicEndpoint;
    private String patchReportUrl = patchEndpoint;
    private String dyeingUrl = "c.dp3.adhost.example/dye";
    private String logUploadUrl = "c.dp3.adhost.example/logreport";
    /**
     * Final, so it is assigned exactly once in the static block from lDomain as it stood then;
     * resetUrls cannot change it, and the liveMsgUrl it rebuilds keeps this host.
     */
    private static final String liveMsgHost;
    private int duration = 180;
    private boolean fullscreen = false;
    /**
     * Milliseconds from currentTimeMillis, written to the store by saveToPrefs and by
     * setVersion("-1"); this field only picks up the stored value on the next loadFromPrefs.
     */
    private long updateTime;
    private long adPlayTime;
    private String secClickUrl = secClickEndpoint;
    private boolean testUser = false;
    /**
     * Holds 900 only until the first load; if the store has no "expiredtime" key the load falls
     * back to 2 * 60 * 60 = 7200.
     */
    private int expiredTime = 900;
    private String version = "";
    private String auxKey = "";

    private float perTimeout = 1.0F;
    private int totalTimeout = 3;
    private float volumeReduceTo = 0.7F;
    /**
     * Set from HttpsDomainConfig only when CLIENT_DOMAIN is set: pDomainPrefix goes into pHost and
     * cHost, cDomainPrefix into newsHost, rewardUrl and vvHost, tDomainPrefix into tDomain and
     * dp3Host.
     */
    private static String pDomainPrefix = "";
    private static String cDomainPrefix = "";
    private static String tDomainPrefix = "";
    /**
     * Replaced by ".play" plus the client domain when CLIENT_DOMAIN is set, and every host built
     * from it changes with it.
     */
    private static String qqDomainSuffix = ".adhost.example";
    private static String lDomain;
    private static String videoDomain;
    private static String tDomain;
    private static boolean customDomainSet;
    private static String pHost;
    private static String cHost;
    private static String newsHost;
    private static String liveProxyHost;
    private static String rewardUrl;
    /**
     * Final and computed once at class load, so every dp3-based endpoint and the media HLS
     * endpoint keep these hosts even after resetUrls; only their protocol part is re-read there.
     */
    private static final String dp3Host;
    private static final String vvHost;

    /**
     * Defaults for the /root/ckey values; saveToPrefs stores those nodes and loadFromPrefs parses
     * them back, keeping these numbers when a stored value is not numeric.
     */
    private int magicNum = 12345;
    private int platform = 10303;
    private String clientVer = "1.0";
    private String encryptVer = "1.0";
    /**
     * In memory only: these two are never written to the store and stay null until their setters
     * are called.
     */
    private String reportSessionId;
    private String reportToken;
    private int splashWait = 1000;
    /**
     * 10 * 1000 = 10000, replaced only when the store holds a numeric "preparedTimeout".
     */
    private int preparedTimeout = 10 * 1000;
    private int clickRetryInterval = 1000;
    private boolean useSplashCpm = true;
    private boolean useVideoView = true;
    private int cacheExpiredTime = 7;
    private int splashAdInterval = 600;
    private int wwanRequestTimeout = 30;
    private int splashDeviceLevel = 21;
    private int safeDelta = 400;
    private int fullscreenDelta = 1500;
    private String splashDefn = "shd";

    private static String exceptionEndpoint;
    private static String logEndpoint;
    private static String configEndpoint;
    private static String confStatEndpoint;
    private static String dynamicEndpoint;
    private static String patchEndpoint;
    private static String mmaEndpoint;
    private static String tvMmaEndpoint;
    private static String liveMsgUrl;
    private static String freqEndpoint;
    private static String secClickEndpoint;
    private static String mediaHlsEndpoint;
    /**
     * Public and non-final, so other code can read or reassign it; resetUrls rebuilds it and
     * copies it into templateUrl.
     */
    public static String templateEndpoint;

    private static String exposureEndpoint;
    private static String clickEndpoint;
    private static String mindEndpoint;
    private static String lviewEndpoint;
    private static String monitorEndpoint;
    private String mindUrl = mindEndpoint;
    private String clickUrl = clickEndpoint;
    private String exposureUrl = exposureEndpoint;
    private String lviewUrl = lviewEndpoint;
    private String monitorUrl = monitorEndpoint;
    private String strategyRules = "";
    /**
     * Keyed by feature name and filled by parseFeatureList; it is never cleared, so a name dropped
     * from a later feature list keeps its old entry.
     */
    private HashMap<String, FeatureItem> featureMap = new HashMap<String, FeatureItem>();
    private boolean autoPlay = true;

    private boolean wsjEnabled = true;
    private boolean vipCountdown = true;
    private String openAppBlacklist = "";
    private int openAppDialogShowDays = 7;
    /**
     * Holds 12 only until the first load; loadFromPrefs falls back to 24 when the key is absent.
     */
    private int videoAdPreloadInterval = 12;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AdConfig2 instance;
    private ConfigService configService;
    /**
     * Null until init runs with a non-null context; getCookie, setCookie, setVersion, saveToPrefs
     * and putPref use it without a null check, so they need a successful init first.
     */
    private SharedPreferences prefs;

    static {
        // 默认域名；设置了CLIENT_DOMAIN时改用该域名
        lDomain = ".l" + qqDomainSuffix;
        // Example without a client domain: lDomain ".l.adhost.example", videoDomain
        // ".video.adhost.example", tDomain "t.l.adhost.example", and pHost becomes pProtocol +
        // "://p.l.adhost.example".
        videoDomain = ".video" + qqDomainSuffix;
        tDomain = "t" + lDomain;
        customDomainSet = false;
        // Built before the CLIENT_DOMAIN check so the default case has complete hosts; the branch
        // below overwrites them.
        pHost = AdCoreConfig.pProtocol + "://p" + lDomain;
        cHost = AdCoreConfig.cProtocol + "://c" + lDomain;
        newsHost = AdCoreConfig.newsProtocol + "://news" + lDomain;
        liveProxyHost = "livep" + lDomain;
        rewardUrl = "https://ad.reward.adhost.example";
        // Example with CLIENT_DOMAIN "x.example" and HttpsDomainConfig suffixes A, B, C:
        // qqDomainSuffix ".play.x.example", tDomain "t-lC.play.x.example", pHost pProtocol +
        // "://p-lA.play.x.example", newsHost newsProtocol + "://news-lB.play.x.example".
        if (!TextUtils.isEmpty(AdCoreSetting.CLIENT_DOMAIN)) {
            customDomainSet = true;
            String domain = AdCoreSetting.CLIENT_DOMAIN;
            // Adds the leading dot so "x.example" and ".x.example" produce the same hosts.
            if (!domain.startsWith(".")) {
                domain = "." + domain;
            }
            pDomainPrefix = HttpsDomainConfig.getInstance().getSuffixA();
            cDomainPrefix = HttpsDomainConfig.getInstance().getSuffixB();
            tDomainPrefix = HttpsDomainConfig.getInstance().getSuffixC();
            qqDomainSuffix = ".play" + domain;
            lDomain = ".l" + domain;
            videoDomain = ".play" + domain;
            tDomain = "t-l" + tDomainPrefix + qqDomainSuffix;
            pHost = AdCoreConfig.pProtocol + "://p-l" + pDomainPrefix + qqDomainSuffix;
            cHost = AdCoreConfig.cProtocol + "://c-l" + pDomainPrefix + qqDomainSuffix;
            newsHost = AdCoreConfig.newsProtocol + "://news-l" + cDomainPrefix + qqDomainSuffix;
            rewardUrl = "https://news-l" + cDomainPrefix + qqDomainSuffix + "/reward";
            // The HttpsDomainConfig flag picks the live proxy host on the custom domain; otherwise
            // it stays on lDomain, which the branch has already moved to ".l" plus the client
            // domain.
            if (HttpsDomainConfig.getInstance().isHttpsFeatureB()) {
                liveProxyHost = "livep-l6" + videoDomain;
            } else {
                liveProxyHost = "livep" + lDomain;
            }

        }
        // Assigned after the branch so these final hosts pick up the custom domain and prefixes;
        // Java requires each of them to be assigned exactly once here.
        liveMsgHost = "lives" + lDomain;
        dp3Host = "dp3" + tDomainPrefix + qqDomainSuffix;
        vvHost = "vv" + cDomainPrefix + videoDomain;

        // Protocols are read from AdCoreConfig at this moment; if they change later, only
        // resetUrls rebuilds the endpoints with the new values.
        exceptionEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/exception/";
        logEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/qqvideo/?";
        configEndpoint =
                AdCoreConfig.dp3Protocol + "://" + dp3Host + "/dynamic/?get_type=videosdk&platform=android";
        confStatEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/confstat/?setconf=videosdk";
        dynamicEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/dynamic/?";
        patchEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/patch/?";
        mmaEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host
                + "/dynamic/?get_type=videosdk&platform=android_static_mma";
        tvMmaEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host
                + "/dynamic/?get_type=videosdk&platform=atv_static_mma";
        liveMsgUrl = AdCoreConfig.dynamicProtocol + "://" + liveMsgHost + "/livemsg?";
        freqEndpoint = AdCoreConfig.mmaProtocol + "://" + liveProxyHost + "/livemsg?o=169";
        secClickEndpoint = AdCoreConfig.exceptionProtocol + "://" + tDomain + "/?t=s";
        mediaHlsEndpoint = AdCoreConfig.vvProtocol + "://" + vvHost + "/getvmind?";
        // Fixed host that does not depend on the client domain, so neither branch affects it.
        templateEndpoint = AdCoreConfig.voiceProtocol + "://b.static-img.example/";

        // These reuse pHost, cHost and newsHost, which already carry their protocol, so no
        // separate protocol is prepended.
        exposureEndpoint = pHost + "/p?";
        clickEndpoint = cHost + "/lclick?busi=ping&";
        mindEndpoint = AdCoreConfig.exceptionProtocol + "://" + tDomain + "/ping?t=s";
        lviewEndpoint = newsHost + "/app?";
        monitorEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/qqnews/?";
    }

    /**
     * Every timestamp stored by this class comes from here, so it follows RenbeLixManager's
     * synchronous time rather than System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * init runs inside the synchronized method, so no caller gets the instance before init has
     * returned. If the context is still null at that point, init returns early and the instance
     * stays unloaded; later calls don't retry, so init has to be called again explicitly.
     */
    public static synchronized AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2();
            instance.init();
        }
        return instance;
    }

    public static String getNewsDomain() {
        String tempNewsHost = newsHost;
         if(tempNewsHost.startsWith("http")) {
             try {
                 URL url = new URL(tempNewsHost);
                 return url.getHost();
             } catch (Exception e) {
                 AdLogger.error("getNewsDomain", e);
             }
         }
        return tempNewsHost;
    }

    public static String getLiveMsgHost() {
        return liveMsgHost;
    }

    public static String getRewardUrl() {
        return rewardUrl;
    }

    public static String getNewsHost() {
        return newsHost;
    }

    /**
     * Reads each key and sets the matching field; numeric strings are parsed only after
     * AdCoreUtils.isNumeric accepts them, otherwise the field keeps its current value. Called from
     * init and again from saveToPrefs after each commit, so fields not backed by a key keep
     * whatever they held before.
     */
    private void loadFromPrefs() {
        String mmaDefault = mmaEndpoint;
        String useSplashCPMDefault = "true";
        String allNetworkAdDefault = "fasle";
        String splashDeviceLevelDefault = "21";
        // On TV the fallbacks change: the TV MMA endpoint, device level 11, splash CPM off and
        // all-network ads on, used only when the store lacks those keys.
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            mmaDefault = tvMmaEndpoint;
            splashDeviceLevelDefault = "11";
            useSplashCPMDefault = "false";
            allNetworkAdDefault = "true";
        }

        // Null fallback, so with the key absent the isNumeric check below decides and pvType
        // normally keeps its current value.
        String pvTypeStr = prefs.getString("pv_type", null);
        String impressionCountStr = prefs.getString("impressionCount", "10");
        String impressionRatioStr = prefs.getString("impressionRatio", "50");
        String impressionUnitStr = prefs.getString("impressionUnit", "100");
        String adFreeIntervalStr = prefs.getString("adFreeInterval", "600");
        String adStat = prefs.getString("ad", null);
        String splashStat = prefs.getString("splash", null);
        String clickStr = prefs.getString("click", "true");
        String cacheStr = prefs.getString("cache", "false");
        String skipStr = prefs.getString("skip", "true");

        String showTimeStr = prefs.getString("showtime", "1");
        String reportStr = prefs.getString("report", "100");
        String frequencyStr = prefs.getString("frequency", "0");

        String durationStr = prefs.getString("duration", null);
        // Computed fallback: 2 * 60 * 60 = 7200 seconds.
        String expiredTimeStr = prefs.getString("expiredtime", "" + (2 * 60 * 60));

        String totalTimeoutStr = prefs.getString("totaltimeout", "" + 3);
        String perTimeoutStr = prefs.getString("pertimeout", "1.0");
        String volumnReduceStr = prefs.getString("volumeReduceTo", null);
        String videoCacheExpiredTimeStr = prefs.getString("videoCacheExpiredTime", "21");
        String maxVideoCacheCountStr = prefs.getString("maxVideoCacheCount", "30");
        skipAdText = prefs.getString("skipAdText", "");
        // Stored URLs win; with a key absent the field falls back to the static endpoint as built
        // at class load or by the last resetUrls.
        oidUrl = prefs.getString("oid", liveMsgUrl);
        mediaHlsUrl = prefs.getString("mediahls", mediaHlsEndpoint);
        logUrl = prefs.getString("log", logEndpoint);
        configUrl = prefs.getString("config", configEndpoint);
        freqUrl = prefs.getString("freqUrl", freqEndpoint);
        mmaConfigUrl = prefs.getString("mmaconfig", mmaDefault);
        exceptionUrl = prefs.getString("exceptionurl", exceptionEndpoint);
        adToast = prefs.getString("adToast", "应版权方要求，会员无法免该片广告");
        clientVer = prefs.getString("clientVer", "1.0");
        encryptVer = prefs.getString("encryptVer", "1.0");
        String platformStr = prefs.getString("platform", "10303");
        String magicNumStr = prefs.getString("magicNum", "12345");
        updateTime = prefs.getLong("updateTime", 0L);
        adPlayTime = prefs.getLong("adplayTime", 0L);
        // No fallback string, so without a stored numeric value the field keeps 300 or the value
        // from the previous load.
        String vidPlayIntervalStr = prefs.getString("vidPlayInterval", null);
        if (AdCoreUtils.isNumeric(vidPlayIntervalStr)) {
            vidPlayInterval = Integer.parseInt(vidPlayIntervalStr);
        }
        String liveVidPlayIntervalStr = prefs.getString("liveVidPlayInterval", null);
        if (AdCoreUtils.isNumeric(liveVidPlayIntervalStr)) {
            liveVidPlayInterval = Integer.parseInt(liveVidPlayIntervalStr);
        }
        useMma = "true".equalsIgnoreCase(prefs.getString("usemma", "true"));
        // Example: the fallback "TL;TL_TK;TZC;TH" splits into four names that isVipCheckPassed
        // matches exactly.
        String[] vipChecks = prefs.getString("vipCheck", "TL;TL_TK;TZC;TH").split(";");
        vipCheckList = Arrays.asList(vipChecks);

        // Each ";"-separated item is "name,enabled,timeoutMs,delayMs"; TV and other apps get
        // different fallback lists when the key is absent.
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            parseFeatureList(prefs.getString("featurelist", "TZC,false,10000,0;TI,true,10000,15000;TJ,true,10000,90000;TM,true,10000,15000"));
        } else {
            parseFeatureList(prefs.getString("featurelist", "WC,true,10000,0;WI,true,10000,15000;WBS,true,10000,15000"));
        }
        strategyRules = prefs.getString("strategyRules", "");
        downloaderSdkEnabled = "true".equals(prefs.getString("usedownloaderSDK", "false"));
        allNetworkAd = "true".equals(prefs.getString("allNetworkAd", allNetworkAdDefault));

        videoCacheEnabled = "true".equalsIgnoreCase(prefs.getString("enableVideoCache", "true"));

        whymeEnabled = "true".equalsIgnoreCase(prefs.getString("enableWhyme", "false"));
        loopPreEnabled = "true".equalsIgnoreCase(prefs.getString("enableLoopPre", "false"));
        loopEnabled = "true".equalsIgnoreCase(prefs.getString("enableLoop", "false"));

        wsjEnabled = "true".equalsIgnoreCase(prefs.getString("enableWSJ", "true"));
        vipCountdown = "true".equalsIgnoreCase(prefs.getString("enableVipCountdown", "true"));
        openAppBlacklist = prefs.getString("openAppBlacklist", "");
        // Read with getInt because saveToPrefs writes these two with putInt; reading them with
        // getString would throw ClassCastException on the stored data.
        openAppDialogShowDays = prefs.getInt("openAppDialogShowDays", 7);
        videoAdPreloadInterval = prefs.getInt("videoAdPreloadInterval", 24);

        // Pushes the flag to TadStoreManager and AdStrategyManager only when it differs from
        // TadStoreManager's current value, so a reload with an unchanged flag does not touch them.
        boolean enableStrategy = "true".equalsIgnoreCase(prefs.getString("enableStrategy", "false"));
        if (enableStrategy != TadStoreManager.getInstance().isStrategyEnabled()) {
            TadStoreManager.getInstance().setStrategyEnabled(enableStrategy);
            AdStrategyManager.getInstance().setIsEnable(enableStrategy);
        }

        // Applied to TadStoreManager only when numeric, so a missing or bad level leaves its
        // current level unchanged.
        String logLevelStr = prefs.getString("debugLevel", "0");
        if (AdCoreUtils.isNumeric(logLevelStr)) {
            int tmpLevel = Integer.parseInt(logLevelStr);
            TadStoreManager.getInstance().setLevel(tmpLevel);
        }

        // 安全距离，默认400
        String safedeltaStr = prefs.getString("safedelta", "400");
        if (AdCoreUtils.isNumeric(safedeltaStr)) {
            this.safeDelta = Integer.parseInt(safedeltaStr);
        }
        // 全屏安全距离，默认1500
        String fullscreenDeltaStr = prefs.getString("fullscreenDelta", "1500");
        if (AdCoreUtils.isNumeric(fullscreenDeltaStr)) {
            this.fullscreenDelta = Integer.parseInt(fullscreenDeltaStr);
        }
        circularTimerEnabled = "true".equalsIgnoreCase(prefs.getString("enableCircularTimer", "true"));
        cellularOfflineEnabled = "true".equalsIgnoreCase(prefs.getString("enableCellularOffline", "true"));
        showPauseTip = "true".equalsIgnoreCase(prefs.getString("showPauseTip", "true"));
        puCredible = "true".equalsIgnoreCase(prefs.getString("isPuCredible", "true"));

        // 以下开关先置为开启，再按缓存的配置覆盖
        skipSwitch = true;
        cacheSwitch = true;
        clickSwitch = true;
        adSwitch = true;

        // Normalizes to 0 or 1: "1" gives 1, while "2" or "-3" give 0; a non-numeric value leaves
        // pvType as it was.
        if (AdCoreUtils.isNumeric(pvTypeStr)) {
            this.pvType = Integer.parseInt(pvTypeStr);
            if (this.pvType != 1) {
                this.pvType = 0;
            }
        }

        // Range rules: impressionCount must be >= 0, impressionRatio 1..100 and impressionUnit >
        // 0; e.g. a stored ratio of "0" or "150" is ignored and the field keeps 50 or its previous
        // value.
        try {
            if (AdCoreUtils.isNumeric(impressionCountStr)) {
                int tmp = Integer.parseInt(impressionCountStr);
                if (tmp >= 0) {
                    this.impressionCount = tmp;
                }
            }
            if (AdCoreUtils.isNumeric(impressionRatioStr)) {
                int tmp = Integer.parseInt(impressionRatioStr);
                if (tmp > 0 && tmp <= 100) {
                    this.impressionRatio = tmp;
                }
            }
            if (AdCoreUtils.isNumeric(impressionUnitStr)) {
                int tmp = Integer.parseInt(impressionUnitStr);
                if (tmp > 0) {
                    this.impressionUnit = tmp;
                }
            }
        } catch (Exception e) {
            AdLogger.verbose("AdConfig", Log.getStackTraceString(e));
        }

        // Parsed inside a try so that a string isNumeric accepts but parseInt rejects leaves
        // adFreeInterval unchanged instead of ending the load.
        if (AdCoreUtils.isNumeric(adFreeIntervalStr)) {
            try {
                this.adFreeInterval = Integer.parseInt(adFreeIntervalStr);
            } catch (Exception e) {
            }
        }

        // An empty or missing value keeps the true set just above, so only an explicit stored
        // value turns ads off.
        if (!TextUtils.isEmpty(adStat)) {
            adSwitch = "true".equals(adStat);
        }
        // splashSwitch is not part of the reset above, so an empty or missing value keeps the
        // result of the previous load, or the initial true.
        if (!TextUtils.isEmpty(splashStat)) {
            splashSwitch = "true".equals(splashStat);
        }
        // Only the exact string "false" turns these off; any other value, including "FALSE",
        // leaves the switch on.
        if (clickStr.equals("false")) {
            clickSwitch = false;
        }
        if (cacheStr.equals("false")) {
            cacheSwitch = false;
        }
        if (skipStr.equals("false")) {
            skipSwitch = false;
        }
        if (AdCoreUtils.isNumeric(showTimeStr)) {
            this.showTime = Integer.parseInt(showTimeStr);
        }
        if (AdCoreUtils.isNumeric(reportStr)) {
            this.reportRatio = Integer.parseInt(reportStr);
        }
        if (AdCoreUtils.isNumeric(frequencyStr)) {
            this.frequency = Integer.parseInt(frequencyStr);
        }
        if (AdCoreUtils.isNumeric(durationStr)) {
            this.duration = Integer.parseInt(durationStr);
        }
        if (AdCoreUtils.isNumeric(expiredTimeStr)) {
            this.expiredTime = Integer.parseInt(expiredTimeStr);
        }
        if (AdCoreUtils.isNumeric(totalTimeoutStr)) {
            this.totalTimeout = Integer.parseInt(totalTimeoutStr);
        }
        if (AdCoreUtils.isNumeric(platformStr)) {
            this.platform = Integer.parseInt(platformStr);
        }
        if (AdCoreUtils.isNumeric(magicNumStr)) {
            this.magicNum = Integer.parseInt(magicNumStr);
        }
        if (AdCoreUtils.isNumeric(videoCacheExpiredTimeStr)) {
            this.videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTimeStr);
        }
        if (AdCoreUtils.isNumeric(maxVideoCacheCountStr)) {
            this.maxVideoCacheCount = Integer.parseInt(maxVideoCacheCountStr);
        }

        // A non-numeric string falls back to 1.0 seconds' worth of the configured unit; the
        // fallback "1.0" is used when the key is absent.
        try {
            this.perTimeout = Float.parseFloat(perTimeoutStr);
        } catch (NumberFormatException e) {
            this.perTimeout = Float.parseFloat("1.0");
        }

        // The stored value is a percentage: "50" gives 0.5, a missing or unparsable one gives 70 /
        // 100 = 0.7 through the fallback passed to toInt, and "150" gives 1.5, which fails the
        // range check and becomes 0.7.
        this.volumeReduceTo = AdCoreUtils.toInt(volumnReduceStr, 70) / 100f;
        if (this.volumeReduceTo < 0.0F || this.volumeReduceTo > 1.0F) {
            this.volumeReduceTo = 0.7F;
        }

        // The key name must match the one saveToPrefs writes; any stored value other than exact
        // "false" turns fullscreen on.
        String fullscreenStr = prefs.getString("fullsreen", "false");
        if (fullscreenStr.equals("false")) {
            fullscreen = false;
        } else {
            fullscreen = true;
        }
        // Same rule as fullscreen: only exact "false" keeps the test-user flag off.
        String testuser = prefs.getString("testuser", "false");
        if (testuser.equals("false")) {
            testUser = false;
        } else {
            testUser = true;
        }
        feedbackUrl = prefs.getString("feedback", confStatEndpoint);
        updateUrl = prefs.getString("updateurl", dynamicEndpoint);
        patchReportUrl = prefs.getString("patchReportUrl", patchEndpoint);
        landingActivityEnabled =
                "true".equalsIgnoreCase(prefs.getString("useLandingActivity", "true"));
        // dyeingUrl和logUploadUrl没有带协议前缀
        dyeingUrl = prefs.getString("dyeingUrl", "c.dp3.adhost.example/dye");
        logUploadUrl = prefs.getString("logUploadUrl", "c.dp3.adhost.example/logreport");

        secClickUrl = prefs.getString("secclick", secClickEndpoint);
        version = prefs.getString("version", "");
        templateUrl = prefs.getString("template", templateEndpoint);
        String trueViewAllowedStr = prefs.getString("trueViewAllowed", String.valueOf(true));
        String trueViewSkipPosStr = prefs.getString("trueViewSkipPos", String.valueOf(5));
        trueViewAllowed = "true".equalsIgnoreCase(trueViewAllowedStr);
        // Parsed only when numeric, so a bad value keeps 5 or the previous value.
        if (AdCoreUtils.isNumeric(trueViewSkipPosStr)) {
            trueViewSkipPos = Integer.parseInt(trueViewSkipPosStr);
        }
        // Key name must match the one saveToPrefs writes; anything other than "false" in any case
        // counts as support, including the AppAdConfig fallback.
        String richMediaSupportStr = prefs.getString("richMdeidSupport",
                String.valueOf(AppAdConfig.getInstance().isSupportRichMedia()));
        richMediaSupport = !"false".equalsIgnoreCase(richMediaSupportStr);

        String useSplashCPMStr = prefs.getString("useSplashCPM", useSplashCPMDefault);
        // Any value other than "false", ignoring case, enables splash CPM; the fallback is the
        // TV-dependent default chosen at the top.
        useSplashCpm = !"false".equalsIgnoreCase(useSplashCPMStr);

        exposureUrl = prefs.getString("exposureUrl", exposureEndpoint);
        clickUrl = prefs.getString("clickUrl", clickEndpoint);
        mindUrl = prefs.getString("mindUrl", mindEndpoint);
        lviewUrl = prefs.getString("lviewUrl", lviewEndpoint);
        monitorUrl = prefs.getString("monitorUrl", monitorEndpoint);


        // Stored as-is with no validation; "shd" applies only when the key is absent.
        splashDefn = prefs.getString("splashDefn", "shd");

        String splashAdIntervalStr = prefs.getString("splashAdInterval", "600");
        String wwanReqTimeoutStr = prefs.getString("wwanRequestTimeout", "30");
        String cacheExpiredStr = prefs.getString("cacheExpiredTime", "7");
        useVideoView = "true".equalsIgnoreCase(prefs.getString("useVideoView", "true"));
        // Fallback depends on the app type: 11 on TV, 21 elsewhere.
        String splashDeviceLevelStr = prefs.getString("splashDeviceLevel", splashDeviceLevelDefault);
        String autoPlayStr = prefs.getString("auto_play", null);
        String splashWaitStr = prefs.getString("splashWait", null);
        String preparedTimeoutStr = prefs.getString("preparedTimeout", null);
        String clickRetryIntervalStr = prefs.getString("clickRetryInterval", null);
        if (AdCoreUtils.isNumeric(splashAdIntervalStr)) {
            splashAdInterval = Integer.parseInt(splashAdIntervalStr);
        }
        if (AdCoreUtils.isNumeric(splashWaitStr)) {
            splashWait = Integer.parseInt(splashWaitStr);
        }
        if (AdCoreUtils.isNumeric(preparedTimeoutStr)) {
            preparedTimeout = Integer.parseInt(preparedTimeoutStr);
        }
        if (AdCoreUtils.isNumeric(clickRetryIntervalStr)) {
            clickRetryInterval = Integer.parseInt(clickRetryIntervalStr);
        }
        if (AdCoreUtils.isNumeric(wwanReqTimeoutStr)) {
            wwanRequestTimeout = Integer.parseInt(wwanReqTimeoutStr);
        }
        if (AdCoreUtils.isNumeric(cacheExpiredStr)) {
            cacheExpiredTime = Integer.parseInt(cacheExpiredStr);
        }
        if (AdCoreUtils.isNumeric(splashDeviceLevelStr)) {
            splashDeviceLevel = Integer.parseInt(splashDeviceLevelStr);
        }
        // A missing key gives null, and "false".equalsIgnoreCase(null) is false, so auto play
        // defaults to on.
        autoPlay = !"false".equalsIgnoreCase(autoPlayStr);
    }

    /**
     * One parsed entry of the feature list; fields absent from the entry keep false and 0.
     */
    class FeatureItem {
        private String featureName;
        private boolean enabled = false;
        private int timeoutMs = 0;
        private int delayMs = 0;

        /**
         * Example: "WI,true,10000,15000" gives name "WI", enabled true, timeoutMs 10000 and
         * delayMs 15000; "TZC,false" gives enabled false with both numbers left at 0.
         */
        public void parse(String str) {
            String[] ss = str.split(",");
            if (ss.length > 0) {
                featureName = ss[0];
            }
            if (ss.length > 1) {
                // Only exact lowercase "true" enables the feature.
                enabled = "true".equals(ss[1]);
            }
            if (ss.length > 2 && AdCoreUtils.isNumeric(ss[2])) {
                timeoutMs = Integer.parseInt(ss[2]);
            }
            if (ss.length > 3 && AdCoreUtils.isNumeric(ss[3])) {
                delayMs = Integer.parseInt(ss[3]);
            }
        }
    }


    /**
     * Splits on ";" and maps each entry by name, so a later entry with the same name replaces an
     * earlier one; old entries are kept because the map is not cleared first.
     */
    private void parseFeatureList(String featureListStr) {
        String[] list = featureListStr.split(";");
        for (String str : list) {
            FeatureItem item = new FeatureItem();
            item.parse(str);
            featureMap.put(item.featureName, item);
        }
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getPatchReportUrl() {
        return patchReportUrl;
    }

    public String getDyeingUrl() {
        return dyeingUrl;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    public int getSafeDelta() {
        return safeDelta;
    }

    public int getFullscreenDelta() {
        return fullscreenDelta;
    }

    public int getDuration() {
        return duration;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getVersion() {
        return version;
    }

    public String getSecClickUrl() {
        return secClickUrl;
    }

    public float getPerTimeout() {
        return perTimeout;
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    public float getVolumeReduceTo() {
        return volumeReduceTo;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    /**
     * Does nothing before init has opened the store; commit writes synchronously, so the stored
     * time is on disk when the method returns.
     */
    public void updateLastAdPlayTime() {
        if (prefs == null) {
            return;
        }

        adPlayTime = currentTimeMillis(); // 单位 毫秒
        AdLogger.debug("updateLastAdPlayTime: " + adPlayTime);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("adplayTime", adPlayTime);
        editor.commit();
    }

    /**
     * Requires init to have opened the store; the value is read from the store on each call, not
     * cached.
     */
    public String getCookie() {
        return prefs.getString("cookie", "");
    }

    public int getMagicNum() {
        return magicNum;
    }

    public int getPlatform() {
        return platform;
    }

    public String getClientVer() {
        return clientVer;
    }

    public String getEncryptVer() {
        return encryptVer;
    }


    public String getMmaConfigUrl() {
        return mmaConfigUrl;
    }

    public boolean isUseMma() {
        return useMma;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public boolean isLandingActivityEnabled() {
        return landingActivityEnabled;
    }

    public boolean isDownloaderSdkEnabled() {
        return downloaderSdkEnabled;
    }

    public int getMaxVideoCacheCount() {
        return maxVideoCacheCount;
    }

    public String getSplashDefn() {
        return splashDefn;
    }

    public int getSplashWait() {
        return splashWait;
    }

    public int getPreparedTimeout() {
        return preparedTimeout;
    }

    public int getClickRetryInterval() {
        return clickRetryInterval;
    }

    public boolean isUseSplashCpm() {
        return useSplashCpm;
    }

    public int getSplashDeviceLevel() {
        return splashDeviceLevel;
    }

    public boolean isUseVideoView() {
        return useVideoView;
    }

    public boolean isWsjEnabled() {
        return wsjEnabled;
    }

    public boolean isVipCountdown() {
        return vipCountdown;
    }

    public String getOpenAppBlacklist() {
        return openAppBlacklist;
    }

    public int getOpenAppDialogShowDays() {
        return openAppDialogShowDays;
    }

    public int getVideoAdPreloadInterval() {
        return videoAdPreloadInterval;
    }

    public String getAdToast() {
        return adToast;
    }

    public String getReportSessionId() {
        return reportSessionId;
    }

    public String getReportToken() {
        return reportToken;
    }

    /**
     * Asks for a new configuration with both flags false; nothing in this class changes until
     * saveToPrefs is given a document.
     */
    public void refreshConfig() {
        this.reloadService(false);
    }

    /**
     * 按当前的CLIENT_DOMAIN重新生成各接口地址，并把对应的配置地址重置为这些默认值
     */
    public void resetUrls() {
        // Rebuilt from lDomain as it is currently set, which resetUrls itself changes only inside
        // the CLIENT_DOMAIN branch.
        pHost = AdCoreConfig.pProtocol + "://p" + lDomain;
        cHost = AdCoreConfig.cProtocol + "://c" + lDomain;
        newsHost = AdCoreConfig.newsProtocol + "://news" + lDomain;
        // Prefixes are cleared first so they are set only when a client domain is present.
        pDomainPrefix = "";
        cDomainPrefix = "";
        tDomainPrefix = "";
        if (!TextUtils.isEmpty(AdCoreSetting.CLIENT_DOMAIN)) {
            pDomainPrefix = HttpsDomainConfig.getInstance().getSuffixA();
            cDomainPrefix = HttpsDomainConfig.getInstance().getSuffixB();
            tDomainPrefix = HttpsDomainConfig.getInstance().getSuffixC();
            customDomainSet = true;
            String domain = AdCoreSetting.CLIENT_DOMAIN;
            if (!domain.startsWith(".")) {
                domain = "." + domain;
            }
            qqDomainSuffix = ".play" + domain;
            lDomain = ".l" + domain;
            videoDomain = ".play" + domain;
            tDomain = "t-l" + tDomainPrefix + qqDomainSuffix;
            pHost = AdCoreConfig.pProtocol + "://p-l" + pDomainPrefix + qqDomainSuffix;
            cHost = AdCoreConfig.cProtocol + "://c-l" + pDomainPrefix + qqDomainSuffix;
            newsHost = AdCoreConfig.newsProtocol + "://news-l" + cDomainPrefix + qqDomainSuffix;
            rewardUrl = "https://news-l" + cDomainPrefix + qqDomainSuffix + "/reward";
        }
        // dp3Host, vvHost, liveMsgHost and liveProxyHost are not recomputed here, so these
        // endpoints keep their hosts; only the protocols and the p, c, t and news hosts can
        // change.
        exceptionEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/exception/";
        logEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/qqvideo/?";
        configEndpoint =
                AdCoreConfig.dp3Protocol + "://" + dp3Host + "/dynamic/?get_type=videosdk&platform=android";
        confStatEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/confstat/?setconf=videosdk";
        dynamicEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/dynamic/?";
        patchEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/patch/?";
        mmaEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host
                + "/dynamic/?get_type=videosdk&platform=android_static_mma";
        tvMmaEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host
                + "/dynamic/?get_type=videosdk&platform=atv_static_mma";
        liveMsgUrl = AdCoreConfig.dynamicProtocol + "://" + liveMsgHost + "/livemsg?";
        freqEndpoint = AdCoreConfig.mmaProtocol + "://" + liveProxyHost + "/livemsg?o=169";
        secClickEndpoint = AdCoreConfig.exceptionProtocol + "://" + tDomain + "/?t=s";
        mediaHlsEndpoint = AdCoreConfig.vvProtocol + "://" + vvHost + "/getvmind?";
        templateEndpoint = AdCoreConfig.voiceProtocol + "://b.static-img.example/";

        exposureEndpoint = pHost + "/p?";
        clickEndpoint = cHost + "/lclick?busi=ping&";
        mindEndpoint = AdCoreConfig.exceptionProtocol + "://" + tDomain + "/ping?t=s";
        lviewEndpoint = newsHost + "/app?";
        monitorEndpoint = AdCoreConfig.dp3Protocol + "://" + dp3Host + "/qqnews/?";

        // Overwrites the in-memory URLs, dropping values loaded from the store; the store itself
        // is untouched, so the next loadFromPrefs brings the stored URLs back.
        oidUrl = liveMsgUrl;
        mediaHlsUrl = mediaHlsEndpoint;
        logUrl = logEndpoint;
        configUrl = configEndpoint;
        exceptionUrl = exceptionEndpoint;
        freqUrl = freqEndpoint;
        templateUrl = templateEndpoint;
        mmaConfigUrl = mmaEndpoint;
        feedbackUrl = confStatEndpoint;
        updateUrl = dynamicEndpoint;
        patchReportUrl = patchEndpoint;
        mindUrl = mindEndpoint;
        clickUrl = clickEndpoint;
        exposureUrl = exposureEndpoint;
        lviewUrl = lviewEndpoint;
        monitorUrl = monitorEndpoint;

    }

    public boolean isAllNetworkAd() {
        return allNetworkAd;
    }

    public String getAuxKey() {
        return auxKey;
    }

    public int getCacheExpiredTime() {
        return cacheExpiredTime;
    }

    public int getSplashAdInterval() {
        return splashAdInterval;
    }

    public int getWwanRequestTimeout() {
        return wwanRequestTimeout;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    public String getMindUrl() {
        return mindUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isCellularOfflineEnabled() {
        return cellularOfflineEnabled;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getLviewUrl() {
        return lviewUrl;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isTrueViewAllowed() {
        return trueViewAllowed;
    }

    public boolean isRichMediaSupport() {
        return richMediaSupport;
    }

    public int getTrueViewSkipPos() {
        return trueViewSkipPos;
    }

    public boolean isVideoCacheEnabled() {
        return videoCacheEnabled;
    }

    public boolean isWhymeEnabled() {
        return whymeEnabled;
    }

    public boolean isLoopPreEnabled() {
        return loopPreEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public boolean isCircularTimerEnabled() {
        return circularTimerEnabled;
    }

    public boolean isShowPauseTip() {
        return showPauseTip;
    }

    public boolean isPuCredible() {
        return puCredible;
    }

    public int getVidPlayInterval() {
        return vidPlayInterval;
    }

    public int getLiveVidPlayInterval() {
        return liveVidPlayInterval;
    }

    public int getVideoCacheExpiredTime() {
        return videoCacheExpiredTime;
    }

    /**
     * Opens the store and loads it only the first time prefs is null, so repeat calls don't
     * reload; later changes come in through saveToPrefs. With no context it returns before
     * touching prefs, leaving every field at its declared default.
     */
    public void init() {
        if (AdLogger.isTestMode()) {
            AdLogger.statckTrace("AdConfig");
        }
        if (AdCoreUtils.CONTEXT == null) {
            return;
        }
        AdLogger.debug("AdConfig",
                "init adConfig2:" + AdCoreSetting.CLIENT_DOMAIN + ";" + liveMsgHost);
        configService = AdCoreConfig.getInstance().getConfigService();
        if (prefs == null) {
            prefs = AdCoreUtils.CONTEXT
                    .getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE);
            loadFromPrefs(); // 配置直接从缓存的prefs获取的
        }
    }

    public int getPvType() {
        return pvType;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public int getImpressionRatio() {
        return impressionRatio;
    }

    public int getImpressionUnit() {
        return impressionUnit;
    }

    public int getAdFreeInterval() {
        return adFreeInterval;
    }

    public String getStrategyRules() {
        return strategyRules;
    }

    public String getLiveProxyHost() {
        return liveProxyHost;
    }

    public boolean isSplashSwitch() {
        return splashSwitch;
    }

    public boolean isClickSwitch() {
        return clickSwitch;
    }

    public boolean isCacheSwitch() {
        return cacheSwitch;
    }

    public boolean isSkipSwitch() {
        return skipSwitch;
    }

    public String getSkipAdText() {
        return skipAdText;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getReportRatio() {
        return reportRatio;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getMediaHlsUrl() {
        return mediaHlsUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getFreqUrl() {
        return freqUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getAdPlayTime() {
        return adPlayTime;
    }

    /**
     * An unknown name gives false; the two methods below likewise return 0 for unknown names.
     */
    public boolean isFeatureEnabled(String featureName) {
        if (featureMap.get(featureName) != null) {
            return featureMap.get(featureName).enabled;
        }
        return false;
    }

    public int getFeatureTimeout(String featureName) {
        if (featureMap.get(featureName) != null) {
            return featureMap.get(featureName).timeoutMs;
        }
        return 0;
    }

    public int getFeatureDelay(String featureName) {
        if (featureMap.get(featureName) != null) {
            return featureMap.get(featureName).delayMs;
        }
        return 0;
    }

    /**
     * The version is stored at once; "-1" also stamps updateTime in the store, and the updateTime
     * field only reflects that after the next loadFromPrefs.
     */
    public void setVersion(String version) {
        this.version = version;
        putPref("version", version);
        if ("-1".equals(version)) {
            prefs.edit().putLong("updateTime", currentTimeMillis()).commit();
        }
    }

    public void setAuxKey(String auxKey) {
        this.auxKey = auxKey;
        putPref("", auxKey);
    }

    public void setReportSessionId(String reportSessionId) {
        this.reportSessionId = reportSessionId;
    }

    public void setReportToken(String reportToken) {
        this.reportToken = reportToken;
    }

    /**
     * Copies XML nodes into an editor and commits only if every read succeeded; any exception,
     * including the NullPointerException queryXmlValue raises for a required node, logs, skips the
     * commit and skips the reload, so the store and fields stay as they were.
     */
    public void saveToPrefs(Document conf) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // One of the required paths: without this node queryXmlValue throws and the whole save
            // is abandoned.
            editor.putString("expiredtime", queryXmlValue(conf, "/root/config/expiredtime"));
            String updateUrl = queryXmlValue(conf, "/root/config/updateurl");
            // Stored only when it passes URLUtil.isValidUrl; otherwise the previously stored
            // update URL is kept.
            if (URLUtil.isValidUrl(updateUrl)) {
                editor.putString("updateurl", updateUrl);
            }
            String patchReportUrl = queryXmlValue(conf, "/root/config/patchReportUrl");
            // Stored without checks; a missing node gives null, and SharedPreferences treats
            // putString with null as removal, so the next load falls back to the default.
            editor.putString("patchReportUrl", patchReportUrl);
            String dyeingUrl = queryXmlValue(conf, "/root/config/dyeingUrl");
            editor.putString("dyeingUrl", dyeingUrl);
            String logUploadUrl = queryXmlValue(conf, "/root/config/logUploadUrl");
            editor.putString("logUploadUrl", logUploadUrl);
            editor.putString("feedback", queryXmlValue(conf, "/root/config/feedback"));
            editor.putString("mmaconfig", queryXmlValue(conf, "/root/config/mmaconfig"));
            editor.putString("platform", queryXmlValue(conf, "/root/ckey/platform"));
            editor.putString("clientVer", queryXmlValue(conf, "/root/ckey/clientVer"));
            editor.putString("encryptVer", queryXmlValue(conf, "/root/ckey/encryptVer"));
            editor.putString("magicNum", queryXmlValue(conf, "/root/ckey/magicNum"));
            editor.putString("impressionCount",
                    queryXmlValue(conf, "/root/controller/impressionCount"));
            editor.putString("pv_type", queryXmlValue(conf, "/root/controller/pvType"));
            editor.putString("impressionRatio",
                    queryXmlValue(conf, "/root/controller/impressionRatio"));
            editor.putString("impressionUnit",
                    queryXmlValue(conf, "/root/controller/impressionUnit"));
            editor.putString("adFreeInterval",
                    queryXmlValue(conf, "/root/controller/adFreeInterval"));

            // Also required: a document without /root/controller/ad is rejected as a whole.
            editor.putString("ad", queryXmlValue(conf, "/root/controller/ad"));
            editor.putString("splash", queryXmlValue(conf, "/root/controller/splash"));
            editor.putString("vidPlayInterval", queryXmlValue(conf, "/root/controller/vidPlayInterval"));
            editor.putString("liveVidPlayInterval", queryXmlValue(conf, "/root/controller/liveVidPlayInterval"));
            editor.putString("useLandingActivity",
                    queryXmlValue(conf, "/root/controller/useLandingActivity"));

            editor.putString("click", queryXmlValue(conf, "/root/controller/click"));
            editor.putString("skip", queryXmlValue(conf, "/root/controller/skip"));
            editor.putString("skipAdText", queryXmlValue(conf, "/root/controller/skipAdText"));
            editor.putString("cache", queryXmlValue(conf, "/root/controller/cache"));
            editor.putString("report", queryXmlValue(conf, "/root/controller/report"));

            editor.putString("showtime", queryXmlValue(conf, "/root/controller/showtime"));
            editor.putString("frequency", queryXmlValue(conf, "/root/controller/frequency"));
            editor.putString("enableLviewAdaptor",
                    queryXmlValue(conf, "/root/controller/enableLviewAdaptor"));

            editor.putString("fullsreen", queryXmlValue(conf, "/root/controller/fullsreen"));
            editor.putString("testuser", queryXmlValue(conf, "/root/controller/testuser"));

            editor.putString("pertimeout", queryXmlValue(conf, "/root/controller/pertimeout"));
            editor.putString("volumeReduceTo",
                    queryXmlValue(conf, "/root/controller/volumeReduceTo"));
            editor.putString("totaltimeout", queryXmlValue(conf, "/root/controller/totaltimeout"));
            editor.putString("duration", queryXmlValue(conf, "/root/controller/duration"));
            editor.putString("usemma", queryXmlValue(conf, "/root/controller/usemma"));

            editor.putString("vipCheck", queryXmlValue(conf, "/root/controller/vipCheck"));
            editor.putString("safedelta", queryXmlValue(conf, "/root/controller/safedelta"));
            editor.putString("fullscreenDelta",
                    queryXmlValue(conf, "/root/controller/fullscreenDelta"));
            editor.putString("featurelist", queryXmlValue(conf, "/root/controller/featurelist"));
            editor.putString("strategyRules",
                    queryXmlValue(conf, "/root/controller/strategyRules"));
            // Node name and preference key differ; the key is the one loadFromPrefs reads for
            // downloaderSdkEnabled.
            editor.putString("usedownloaderSDK",
                    queryXmlValue(conf, "/root/controller/usedownloderSDK"));
            editor.putString("allNetworkAd", queryXmlValue(conf, "/root/controller/allNetworkAd"));

            editor.putString("timestamp", queryXmlValue(conf, "/root/server/timestamp"));
            editor.putString("mediahls", queryXmlValue(conf, "/root/server/mediahls"));
            editor.putString("adid", queryXmlValue(conf, "/root/server/adid"));
            editor.putString("oid", queryXmlValue(conf, "/root/server/oid"));

            editor.putString("exceptionurl", queryXmlValue(conf, "/root/server/exceptionurl"));
            editor.putString("log", queryXmlValue(conf, "/root/server/log"));
            // Node "frequency" under /root/server feeds freqUrl, while /root/controller/frequency
            // feeds the numeric frequency field.
            editor.putString("freqUrl", queryXmlValue(conf, "/root/server/frequency"));

            editor.putString("hls", queryXmlValue(conf, "/root/server/hls"));
            editor.putString("secclick", queryXmlValue(conf, "/root/server/secclick"));
            editor.putString("template", queryXmlValue(conf, "/root/server/template"));

            editor.putString("enableVideoCache",
                    queryXmlValue(conf, "/root/controller/enableVideoCache"));
            editor.putString("videoCacheExpiredTime",
                    queryXmlValue(conf, "/root/controller/videoCacheExpiredTime"));
            editor.putString("maxVideoCacheCount",
                    queryXmlValue(conf, "/root/controller/maxVideoCacheCount"));
            editor.putString("enableCellularOffline",
                    queryXmlValue(conf, "/root/controller/enableCellularOffline"));

            // Stamped with the local sync time at save, not taken from the document.
            editor.putLong("updateTime", currentTimeMillis());


            editor.putString("exposureUrl", queryXmlValue(conf, "/root/server/exposureUrl"));
            editor.putString("clickUrl", queryXmlValue(conf, "/root/server/clickUrl"));
            editor.putString("mindUrl", queryXmlValue(conf, "/root/server/mindUrl"));
            editor.putString("lviewUrl", queryXmlValue(conf, "/root/server/lviewUrl"));
            editor.putString("monitorUrl", queryXmlValue(conf, "/root/server/monitorUrl"));

            editor.putString("splashAdInterval",
                    queryXmlValue(conf, "/root/controller/splashAdInterval"));
            editor.putString("wwanRequestTimeout",
                    queryXmlValue(conf, "/root/controller/wwanRequestTimeout"));

            editor.putString("cacheExpiredTime",
                    queryXmlValue(conf, "/root/controller/cacheExpiredTime"));

            editor.putString("useVideoView", queryXmlValue(conf, "/root/controller/useVideoView"));
            // Node names map to different keys: deviceLevel to splashDeviceLevel, defn to
            // splashDefn, level to debugLevel and autoPlay to auto_play.
            editor.putString("splashDeviceLevel",
                    queryXmlValue(conf, "/root/controller/deviceLevel"));
            editor.putString("splashDefn", queryXmlValue(conf, "/root/controller/defn"));
            editor.putString("enableWhyme", queryXmlValue(conf, "/root/controller/enableWhyme"));
            editor.putString("enableLoopPre",
                    queryXmlValue(conf, "/root/controller/enableLoopPre"));
            editor.putString("enableLoop", queryXmlValue(conf, "/root/controller/enableLoop"));
            editor.putString("enableStrategy",
                    queryXmlValue(conf, "/root/controller/enableStrategy"));
            editor.putString("debugLevel", queryXmlValue(conf, "/root/controller/level"));
            editor.putString("enableCircularTimer",
                    queryXmlValue(conf, "/root/controller/enableCircularTimer"));
            editor.putString("showPauseTip", queryXmlValue(conf, "/root/controller/showPauseTip"));
            editor.putString("isPuCredible", queryXmlValue(conf, "/root/controller/isPuCredible"));
            editor.putString("adToast", queryXmlValue(conf, "/root/controller/adToast"));
            editor.putString("h5_resource", queryXmlValue(conf, "/root/controller/h5_resource"));

            editor.putString("auto_play", queryXmlValue(conf, "/root/controller/autoPlay"));
            editor.putString("splashWait", queryXmlValue(conf, "/root/controller/splashWait"));
            editor.putString("preparedTimeout",
                    queryXmlValue(conf, "/root/controller/preparedTimeout"));
            editor.putString("clickRetryInterval",
                    queryXmlValue(conf, "/root/controller/clickRetryInterval"));
            editor.putString("useSplashCPM", queryXmlValue(conf, "/root/controller/useSplashCPM"));
            editor.putString("trueViewAllowed",
                    queryXmlValue(conf, "/root/controller/trueViewAllowed"));
            editor.putString("trueViewSkipPos",
                    queryXmlValue(conf, "/root/controller/trueViewSkipPos"));
            editor.putString("richMdeidSupport",
                    queryXmlValue(conf, "/root/controller/richMdeidSupport"));
            editor.putString("enableWSJ", queryXmlValue(conf, "/root/controller/enableWSJ"));
            editor.putString("enableVipCountdown",
                    queryXmlValue(conf, "/root/controller/enableVipCountdown"));
            editor.putString("openAppBlacklist", queryXmlValue(conf, "/root/openAppBlackList"));
            // Stored with putInt, defaulting to 7 and 24 when the node is missing or not numeric;
            // loadFromPrefs reads them with getInt.
            editor.putInt("openAppDialogShowDays",
                    queryXmlInt(conf, "/root/controller/openAppDialogShowDays", 7));
            editor.putInt("videoAdPreloadInterval",
                    queryXmlInt(conf, "/root/controller/videoAdPreloadInterval", 24));

            // Joins item texts with ";", e.g. ["a", "b"] gives "a;b"; deleteCharAt drops the
            // trailing separator and runs only when the list is non-empty, so an empty list stores
            // an empty rule.
            ArrayList<String> offlineCpdList = XmlPathUtils.selectTexts((Node) conf,
                    "/root/controller/offlineCpdStrategy/item[*]");
            StringBuilder offlineCpdRule = new StringBuilder();
            if (!AdCoreUtils.isEmpty(offlineCpdList)) {
                for (String item : offlineCpdList) {
                    offlineCpdRule.append(item).append(";");
                }
                offlineCpdRule.deleteCharAt(offlineCpdRule.length() - 1);
            }
            editor.putString("offline_cpd_rule", offlineCpdRule.toString());

        } catch (Exception e) {
            AdLogger.debug("AdConfig", "updateSharedPreferences throws Exception: " + e.getMessage());
            return;
        }
        // commit writes synchronously before loadFromPrefs re-reads, so the fields reflect exactly
        // what was just stored.
        editor.commit();
        loadFromPrefs();
    }

    public boolean isAdSwitch() {
        return adSwitch;
    }

    /**
     * True only for an exact, case-sensitive match in a non-empty list; e.g. the default list
     * accepts "TZC" but not "tzc".
     */
    public boolean isVipCheckPassed(String featureName) {
        return (vipCheckList != null) && (vipCheckList.size() > 0)
                && (vipCheckList.indexOf(featureName) > -1);
    }

    /**
     * Returns the node text or null; for the listed required paths a null becomes a
     * NullPointerException so that saveToPrefs aborts instead of storing an incomplete
     * configuration.
     */
    private String queryXmlValue(Document conf, String expression) {
        String value = XmlPathUtils.selectText(conf, expression);
        if ("/root/config/expiredtime".equals(expression)
                || "/root/controller/ad".equals(expression)
                || "/root/server/config".equals(expression)) {
            if (value == null) {
                throw new NullPointerException(expression + " is null");
            }
        }
        return value;
    }

    /**
     * Falls back to defValue when the node is missing or not numeric, e.g. an absent
     * openAppDialogShowDays gives 7.
     */
    private int queryXmlInt(Document conf, String expression, int defValue) {
        String value = queryXmlValue(conf, expression);
        if (AdCoreUtils.isNumeric(value)) {
            return Integer.parseInt(value);
        }
        return defValue;
    }

    /**
     * Requires init to have opened the store; commit writes synchronously.
     */
    public void setCookie(String cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cookie", cookie);
        editor.commit();
    }

    /**
     * Synchronous write of a single string; prefs must already be open.
     */
    private void putPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Forwards to applyAdService with both flags false.
     */
    public void reloadService(boolean isFirstTime) {
        applyAdService(false, false);
    }

    /**
     * Passes both flags unchanged to AdCoreConfig.requestUpdate.
     */
    public void applyAdService(boolean forceVid, boolean isSilent) {
        AdCoreConfig.getInstance().requestUpdate(forceVid, isSilent);
    }
}
