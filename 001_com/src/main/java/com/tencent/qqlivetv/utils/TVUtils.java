/*
 * Static helpers used across the app: cache clearing, one-time DNS resolver setup, ad SDK
 * configuration, URL parameter signing, login and report properties, and checks on page, focus,
 * device and feature state. configAd is the largest path: it fills the global ad config, calls
 * init on it, registers lazy callbacks for the SDK, then starts the ad manager. getSortedParams
 * and hMACSHA256 are separate helpers; a caller can sign a sorted parameter string with them. A
 * few static flags hold process-wide state between callers: the jump-ad flag, the auto-rotate
 * interrupt flag and the cached YunOS result.
 */
package com.tencent.qqlivetv.utils;

import ad.AppAdManager;
import ad.TadServiceProvider;
import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.qqlivetv.DnsResolverRegistry;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.log.asynclog.LogAsyncManager;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.logic.TVKQAdCommons;
import com.tencent.ktcp.dalvik.KtcpStable;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlivetv.accountcenter.AccountUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TVKLogAsyncConfig;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.task.TaskSafeHook;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.IAdConfigGetter;
import com.tencent.tads.main.SLog;
import com.tencent.tads.privacy.PrivacyFieldFetcher;

import app.ad.AsyncAdLogListener;
import app.ad.SwitchableAdLogListener;
import app.bootstrap.AppLifecycleObserver;
import app.cache.CoverPageCaches;
import app.cache2.CacheUtils;
import app.playback.model.TvVideoData;
import app.dorrovex.HttpProcessorImpl;
import account2.UserSessionManager;
import ad.incentive.IncentiveAdManager;
import com.tencent.qqlivetv.utils.Md5Utils;
import app.plugin2.FeatureToggle;
import home.channel.HomeDBUtils;
import home.lite.HomeLiteDataMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.qqlivetv.model.open.LoginStateSyncManager;

/**
 * Has no instance state; every member is static, so the flags below are shared by the whole
 * process.
 */
public class TVUtils {

    private static final String TAG = "TVUTILS";
    /**
     * Plain flag with no logic of its own; it changes only through setIsJumpAd and starts false.
     */
    private static boolean sIsJumpAd = false;
    private static boolean sIsInterruptAutoRate = false;
    /**
     * Boxed so that null can mean "not yet computed"; isYunOsDevice fills it on first use and
     * reuses it afterwards.
     */
    private static Boolean sIsYunOs;

    /**
     * Runs on the calling thread and returns only after each store has been cleared in turn:
     * general caches, home caches and left-nav database, lite home data, the home cache manager,
     * then detail-page caches.
     */
    public static void clearDiskCacheSync() {
        CacheUtils.clearAll();
        HomeDBUtils.clearHomeCaches();
        HomeDBUtils.clearLeftNavSectionDb();
        HomeLiteDataMgr.cleanLiteCache();
        HomeCacheManager.clearCache();
        CoverPageCaches.getInstance().clearDetailCaches();
    }

    /**
     * Registers the HttpDNS-backed resolver for the network layers once; later calls keep it.
     */
    public static void initDnsResolverIfNeed(Context context) {
        // The resolver is installed only when the registry holds none, so repeated calls during
        // startup do not replace one that is already registered.
        if (DnsResolverRegistry.get() == null) {
            HttpDnsHelper.initDnsResolver();
        }
    }

    public static void configAd(Context context) {
        // Chooses the asynchronous log listener when async player logging is enabled, and the
        // switchable listener otherwise.
        SLog.setOnLogListener(TVKLogAsyncConfig.isEnable() ? new AsyncAdLogListener() : new SwitchableAdLogListener());

        IAdConfig adConfig = AdManager.getAdConfig();
        // Mini-window support exists only on the AppAdConfig subtype, so other IAdConfig
        // implementations skip this setting.
        if (adConfig instanceof AppAdConfig) {
            ((AppAdConfig) adConfig).setSupportMiniWindow(true);
        }
        adConfig.setAppChannel(TvBaseHelper.getPt());
        adConfig.setTvChid(String.valueOf(DeviceHelper.getChannelID()));
        adConfig.setInterceptList(null, false);
        adConfig.setOpenLandingPageWay(1);

        adConfig.setUseMma(true);
        adConfig.setShowAdLog(true);
        adConfig.setAdServiceHandler(new TadServiceProvider());
        adConfig.setIsLowDevLevel(ADProxy.isLowDevLevel());
        adConfig.setAdToggle(AppAdManager.getAppAdConfig());

        // Each setter above runs before init, so init sees the fully populated configuration.
        adConfig.init();

        // The landing-page colour is set only when a context with resources is given; a null
        // context leaves the SDK default in place.
        if (context != null && context.getResources() != null) {
            adConfig.setLandingPageBackgroundColor(context.getResources().getColor(ResourceIds.landingPageBackground));
        }

        // The ad channel comes from the player SDK's mapping of the app key and is passed to start
        // at the end of this method.
        String adChannel = TVKSDKMgr.getAdChIdByAppKey(ApplicationConfig.getAppContext(), TvBaseHelper.getAppKey());

        // Each getter in this callback builds its object on first use and returns the same
        // instance afterwards.
        AdManager.getInstance().configSDKBeforeStart(0, new IAdConfigGetter() {

            PrivacyFieldFetcher privacyFieldFetcher;
            ITVKHttpProcessor dorroVexProcessor;
            Boolean preRollSyncEnabled;

            @Override
            public boolean useHttpsByDefault() {
                return false;
            }

            @Override
            public ITVKHttpProcessor getDorroVexProcessor() {
                if (dorroVexProcessor == null) {
                    dorroVexProcessor = new HttpProcessorImpl();
                }
                return dorroVexProcessor;
            }

            @Override
            public PrivacyFieldFetcher getPrivacyFieldFetcher() {
                if (privacyFieldFetcher == null) {
                    privacyFieldFetcher = new PrivacyFieldFetcher() {
                        @Override
                        public String getAndroidId() {
                            return TvBaseHelper.getAndroidID();
                        }

                        @Override
                        public String getMac() {
                            String wifiMac = NetworkUtils.getWifiMacAddress(ApplicationConfig.getAppContext());
                            TVCommonLog.i(TAG, "configAd wifiMAC: " + wifiMac);
                            return wifiMac;
                        }

                        @Override
                        public String getModel() {
                            return DeviceHelper.getModel();
                        }
                    };
                }
                return privacyFieldFetcher;
            }

            @Override
            public boolean isPreRollSyncResultEnabled() {
                if (preRollSyncEnabled == null) {
                    // Read once and cached, so a later change to pre_ad_res_queue_config does not
                    // take effect until the process restarts; only the value 1 enables it, and a
                    // missing key counts as 0.
                    preRollSyncEnabled = ConfigManager.getInstance().getConfigIntValue("pre_ad_res_queue_config", 0) == 1;
                }
                return preRollSyncEnabled;
            }
        });

        adConfig.setAsyncDataGetter(new AsyncDataGetter() {
            @Override
            public String getVuid() {
                // Returns an empty string rather than null when no user session exists.
                String vuid = "";
                UserSessionManager userInfo = UserAccountInfoServer.getInstance().getUserInfo();
                if (userInfo != null) {
                    vuid = userInfo.getVuserid();
                }
                return vuid;
            }

            @Override
            public String getUin() {
                String uin = "";
                UserSessionManager userInfo = UserAccountInfoServer.getInstance().getUserInfo();
                if (userInfo != null) {
                    // A uin is reported only for the "qq" login type; any other login type, or no
                    // session, yields an empty string.
                    if (TextUtils.equals("qq", userInfo.getKtLogin())) {
                        uin = userInfo.getUserUin();
                    }
                }
                return uin;
            }

            @Override
            public String getAlsara36() {
                return DeviceHelper.getTvALSARA36();
            }

            @Override
            public String getOTTModel() {
                return DeviceHelper.getModel();
            }

            @Override
            public String getOTTDevice() {
                return DeviceHelper.getDevice();
            }

            @Override
            public String getOTTDeviceExtend() {
                return DeviceHelper.getDeviceExtend();
            }

            @Override
            public int getDeviceLevel() {
                return 3;
            }

            @Override
            public String getMediaPlayerPlatform() {
                return AppInitHelper.getInstance().getMediaPlayerPlatform();
            }

            @Override
            public String getLicenseTag() {
                return GlobalCompileConfig.getLicenseTag();
            }

            @Override
            public String getOTTBoard() {
                return DeviceHelper.getBoard();
            }

            @Override
            public String getCommonCookie() {
                // Builds fresh video data each call so the cookie reflects the login state at the
                // moment the SDK asks.
                TvVideoData videoData = new TvVideoData(ApplicationConfig.getAppContext());
                videoData.setUserInfoForOpening();
                QAdUserInfo userInfo = TVKQAdCommons.convertUserInfo(videoData.getUserInfo());
                if (userInfo == null) {
                    TVCommonLog.e(TAG, "getCommonCookie QAdUserInfo is null!");
                    return "";
                }
                String cookie = "";
                // With an access token the cookie is
                // "openid=O;access_token=T;oauth_consumer_key=K;pf=P", followed by ";" and the
                // login cookie when one exists. Without a token it is the login cookie alone,
                // which may be null.
                if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
                    cookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken()
                        + ";oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
                    if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
                        cookie += (";" + userInfo.getLoginCookie());
                    }
                } else {
                    cookie = userInfo.getLoginCookie();
                }
                // Only the length is logged, so the token values stay out of the log.
                TVCommonLog.i(TAG, "getCommonCookie cookie length=" + (cookie == null ? 0 : cookie.length()));
                return cookie;
            }

            @Override
            public String getOmgId() {
                return null;
            }

            @Override
            public String getOmgBizId() {
                return null;
            }

            @Override
            public String getMid() {
                return null;
            }

            @Override
            public String getGuid() {
                return DeviceHelper.getGUID();
            }
        });

        // start runs last, after the config, the callbacks and the async data getter are all
        // registered; the incentive-ad hook is registered only after that.
        AdManager.getInstance().start(context, adChannel);
        TVCommonLog.i(TAG, "app configAd end success");

        IncentiveAdManager.getInstance().registerFollowHeart();
    }

    /**
     * Returns "NO_ID" for views without an id. For an id that has no resource entry, such as one
     * from View.generateViewId, Resources.getResourceEntryName throws NotFoundException.
     */
    public static String getResourceEntryName(View view) {
        if (view == null) {
            return null;
        }
        Resources resources = view.getResources();
        final int resId = view.getId();
        return resId == View.NO_ID ? "NO_ID" : resources.getResourceEntryName(resId);
    }

    public static String getSortedParams(String url, String keysAndValueEncrptdBizType){
        Map<String, String> params = getVerifyParams(url, keysAndValueEncrptdBizType);
        if (params == null || params.size() == 0) return "";
        Map<String, String> mapSorted = new TreeMap<String, String>(params);
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : mapSorted.entrySet()) {
            if (stringBuilder.length()>0) {
                stringBuilder.append("&");
            }
            if (entry.getValue() != null) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取拆分的url参数
     *
     * @param url 待拆分的url地址
     * @param keys 待拆分key
     * @return 所有参数
     */
    private static Map<String, String> getVerifyParams(String url, String keys) {
        // A URL with no "?" or no "&" is rejected, so a query with a single parameter yields null
        // here and "" from getSortedParams.
        if (TextUtils.isEmpty(url) || (url.indexOf("?") < 0) || (url.indexOf("&") < 0) || TextUtils.isEmpty(keys)) {
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        String params_key1 = "\\?";
        String params_key2 = "&";
        String params_key3 = "=";

        String urls[] = url.split(params_key1);
        // Only the text between the first and second "?" is parsed; anything after a second "?" is
        // dropped.
        String item[] = urls[1].split(params_key2);

        for (String s : item) {
            int equalSymbolIndex = s.indexOf(params_key3);
            // A part with no "=" (or one starting with "=") uses the whole part as the key and
            // gets an empty value.
            String key = equalSymbolIndex > 0 ? s.substring(0, equalSymbolIndex) : s;
            try {
                // Values are URL-decoded as UTF-8, so "x%20y" becomes "x y"; a malformed escape
                // throws IllegalArgumentException, which is logged, and that parameter is skipped.
                String value = equalSymbolIndex > 0 && s.length() > equalSymbolIndex + 1 ? URLDecoder.decode(s.substring(equalSymbolIndex + 1), "UTF-8") : "";
                // Matching uses String.contains, so a key is kept whenever its text occurs
                // anywhere in the keys string.
                if (keys.contains(key)) {
                    params.put(key, value);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                TVCommonLog.e(TAG, "value err=" + e.getMessage());
            }
        }
        return params;
    }

    /**
     * Returns an empty string when either input is empty or the MAC fails. Otherwise the 32-byte
     * HMAC-SHA256 is Base64-encoded with the URL-safe alphabet and no line wrap; padding is kept,
     * giving 44 characters ending in "=".
     */
    public static String hMACSHA256(String stringSHA256 , String KeySHA256){
        String sha256_HMAC ="";
        if(TextUtils.isEmpty(KeySHA256)||TextUtils.isEmpty(stringSHA256)){
            return  sha256_HMAC;
        }
        try {
            String algorithm = "HmacSHA256";
            Mac mac = Mac.getInstance(algorithm);
            // String.getBytes uses the platform default charset, which is UTF-8 on Android, for
            // both the key and the message.
            mac.init(new SecretKeySpec(KeySHA256.getBytes(), algorithm));
            byte[] encode = Base64.encode(mac.doFinal(stringSHA256.getBytes()),
                    Base64.URL_SAFE | Base64.NO_WRAP);
            sha256_HMAC = new String(encode);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "SHA256", e);
        }
        return sha256_HMAC;
    }

    public static JSONObject getLoginCommonProperties() {
        // Same as the full variant with the playback fields included.
        return getLoginCommonProperties(true);
    }

    /**
     * Builds a fresh JSON object of login and device fields. A JSONException is logged and the
     * object is returned with whatever was put before the failure.
     */
    public static JSONObject getLoginCommonProperties(boolean containApm) {
        JSONObject jsonObject = new JSONObject();
        String licenseAccount = DeviceHelper.getStringForKey("license_account", "");
        try {
            jsonObject.put("license_account", licenseAccount);
            jsonObject.put("appid", AppConstants.OPEN_APP_ID);
            AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            // With no account info, every login field is still present but set to "", so readers
            // see a fixed set of keys.
            if (accountInfo != null) {
                jsonObject.put("openid", accountInfo.open_id);
                jsonObject.put("kt_login", accountInfo.kt_login);
                jsonObject.put("main_login", accountInfo.main_login);
                // The "qq" login adds only kt_userid; "ph" and "wx" also add vuserid and
                // vusession, and "wx" replaces the appid set above.
                if (TextUtils.equals("qq", accountInfo.kt_login)) {
                    jsonObject.put("kt_userid", accountInfo.kt_userid);
                } else if (TextUtils.equals("ph", accountInfo.kt_login)
                        || TextUtils.equals("wx", accountInfo.kt_login)) {
                    jsonObject.put("kt_userid", accountInfo.kt_userid);
                    jsonObject.put("vuserid", accountInfo.vuserid);
                    jsonObject.put("vusession", accountInfo.vusession);
                    if (TextUtils.equals("wx", accountInfo.kt_login)) {
                        jsonObject.put("appid", "YOUR_WECHAT_APP_ID");
                    }
                }
                jsonObject.put("vuserid", accountInfo.vuserid);
                jsonObject.put("vusession", accountInfo.vusession);
            } else {
                jsonObject.put("kt_login", "");
                jsonObject.put("main_login", "");
                jsonObject.put("openid", "");
                jsonObject.put("kt_userid", "");
                jsonObject.put("vuserid", "");
                jsonObject.put("vusession", "");
            }
            jsonObject.put("guid", DeviceHelper.getGUID());
            // The qua, player path, video type and person status fields are added only when
            // containApm is true.
            if (containApm) {
                jsonObject.put("qua", DeviceHelper.getTvAppQua(false));
                jsonObject.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
                jsonObject.put("video_type_ex", "Carousel"); // 播放类型，默认设置为 Carousel
                jsonObject.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Does nothing for a null map. Existing values under these keys are overwritten.
     */
    public static void setCommonPlayerReportProperties(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("platform", "1003");
        params.put("source", "5");

        // Both openid keys are first set to empty so the map always carries them; at most one is
        // then filled, chosen by the login type.
        params.put("qq_openid", "");
        params.put("wx_openid", "");
        UserSessionManager userInfo = UserAccountInfoServer.getInstance().getUserInfo();
        AccountInfo accountInfo = userInfo.getAccountInfo();
        if (accountInfo != null) {
            if (TextUtils.equals("qq", accountInfo.kt_login)) {
                params.put("qq_openid", accountInfo.open_id);
            } else if (TextUtils.equals("wx", accountInfo.kt_login)) {
                params.put("wx_openid", accountInfo.open_id);
            }
        }
    }

    /**
     * The device function detail_quickplay_config (a JSON object) as stored in the capability map;
     * null when it is absent or not JSON.
     */
    private static JSONObject getDetailQuickplayConfig() {
        // An absent capability reads as "", which gives null here just like unparsable text.
        String config = com.tencent.qqlivetv.model.capability.CapabilityProxy.getValue(ApplicationConfig.getAppContext(),
                com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem.DETAIL_QUICKPLAY_CONFIG, "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "detail_quickplay_config parse error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 详情页是否开启快速播放：detail_quickplay_config 中 enable 为 1 时开启
     */
    public static boolean isEnableQuickplay() {
        JSONObject config = getDetailQuickplayConfig();
        // Quick play is off when the config is missing or enable is anything other than 1.
        return config != null && config.optInt("enable", 0) == 1;
    }

    /**
     * 快速播放时 tinyview 的播放延迟（毫秒）：detail_quickplay_config 中的 delay，未配置时用普通延迟
     */
    public static int getTinyPlayDelay() {
        JSONObject config = getDetailQuickplayConfig();
        // Example: {"enable":1,"delay":500} gives 500. When the key is missing, or its value is
        // not numeric, the normal tiny-play delay from TvVideoUtils is used.
        if (config == null || !config.has("delay")) {
            return TvVideoUtils.getTinyPlayDelayTime();
        }
        return config.optInt("delay", TvVideoUtils.getTinyPlayDelayTime());
    }

    /**
     * With no top page the dialog is never shown. Home and detail pages allow it unless the window
     * player is showing in full screen; the About Us page always allows it; any other page blocks
     * it.
     */
    public static boolean isCanDisplayUpgradeDialog() {
        FrameManager frameManager = FrameManager.getInstance();
        Object topPageGeneric = frameManager.getTopPageGeneric();
        if (topPageGeneric == null) {
            return false;
        }
        if (topPageGeneric instanceof AbsHomeUIFragment || topPageGeneric instanceof BaseOneDetailPageFragment
                || topPageGeneric instanceof DetailBaseActivity) {
            // 全屏播放器时不显示升级弹框
            boolean isFullScreenWindowPlayer = MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()
                    && BaseLifecycleManager.isFullScreen();
            return !isFullScreenWindowPlayer;
        }
        return topPageGeneric instanceof AboutUsActivity;
    }

    /**
     * Checks in order, stopping at the first that gives an answer: lifecycle foreground state,
     * then window focus of the tracked top activity, then the system's top component.
     */
    public static boolean isAppActive() {
        if (AppLifecycleObserver.isForeground()) {
            return true;
        }
        boolean windowFocus;
        FrameManager frameManager = FrameManager.getInstance();
        Activity topActivity = frameManager.getTopActivity();
        windowFocus = topActivity != null && topActivity.hasWindowFocus();
        if (windowFocus) {
            return true;
        }

        //检测top activity 若是app直接进行判断
        ComponentName component = AppUtils.getTopComponentName(ApplicationConfig.getAppContext());
        boolean isAppTopActivity =
                component != null && TextUtils.equals(component.getPackageName(),
                        ApplicationConfig.getPackageName());
        // When the system's top component belongs to another package, the app is treated as
        // inactive.
        if (!isAppTopActivity) {
            return false;
        }
        // When the system's top component is in this package, the app counts as active unless it
        // is the same activity class the frame manager tracks, which has already failed the focus
        // check. With no tracked activity it counts as active.
        if (topActivity != null) {
            //如果不是同一个活动
            return !TextUtils.equals(topActivity.getClass().getName(), component.getClassName());
        }
        return true;
    }

    public static boolean isYunOsUnderKitkat() {
        // API level 19 is KitKat, so this holds only for YunOS devices on KitKat or older.
        return Build.VERSION.SDK_INT <= 19 && isYunOsDevice();
    }

    public static boolean isICNTVLoginModel() {
        return false;
    }

    /**
     * A full key press, down then up, goes to the current top activity; with no top activity
     * nothing is sent.
     */
    public static void sendKeyEvent(int keyCode) {
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /**
     * Converts the database account record into the account-center form and hands it to the login
     * sync manager, which saves it and broadcasts it.
     */
    public static void saveLoginInfo(AccountInfo info) {
        com.tencent.qqlivetv.accountcenter.AccountInfo accountInfo =
                new com.tencent.qqlivetv.accountcenter.AccountInfo();
        accountInfo.appName = "com.lanvenex.video";
        accountInfo.isExpired = false;
        accountInfo.openId = info.open_id;
        accountInfo.accessToken = AccountUtils.init(info.access_token, "com.lanvenex.video");
        accountInfo.nick = info.nick;
        accountInfo.logo = info.logo;
        // The md5 field is the hex MD5 of the record's toString output, so any field that toString
        // includes changes it.
        accountInfo.md5 = Md5Utils.md5Hex(info.toString());
        accountInfo.thirdAccountName = info.thd_account_name;
        accountInfo.thirdAccountId = info.thd_account_id;
        // The timestamp comes from the synchronous time source in RenbeLixManager, not from the
        // device clock.
        accountInfo.timestamp = RenbeLixManager.getInstance().getCurrentTimeSync();
        LoginStateSyncManager.getInstance().saveLoginInfoAndBroadcast(accountInfo);
    }

    /**
     * Any exception from the toggle or the manager is logged and leads to false.
     */
    public static boolean isAsyncLogEnabled() {
        boolean enable = false;
        try {
            if (!FeatureToggle.isInterceptedClass("support_async_log")) {
                enable = false;
            } else {
                enable = LogAsyncManager.getInstance().isAsyncEnable();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isAsyncLogEnabled ", e);
        }
        return enable;
    }

    /**
     * Runs at once on the main thread; from any other thread it posts the work to the main thread,
     * so the animator may still be running when this returns.
     */
    public static void safelyCancelAnimator(Animator animator) {
        if (animator == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Listeners are removed before cancel so that the cancel and end callbacks which
            // Animator.cancel fires do not reach them.
            animator.removeAllListeners();
            animator.cancel();
        }
        else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                animator.removeAllListeners();
                animator.cancel();
            });
        }
    }

    public static boolean isJumpAd() {
        return sIsJumpAd;
    }

    public static void setIsJumpAd(boolean isJumpAd) {
        sIsJumpAd = isJumpAd;
    }

    // Set when a splash ad jumps away, so the home screen does not start the rotate player.
    public static boolean isInterruptAutoRate() {
        // Plain static flag read by callers; it starts false and changes only through
        // setInterruptAutoRate.
        return sIsInterruptAutoRate;
    }

    public static void setInterruptAutoRate(boolean interrupt) {
        sIsInterruptAutoRate = interrupt;
    }

    public static boolean isYunOsDevice() {
        // After the first call the cached result is returned without querying either helper again.
        if (sIsYunOs != null) {
            return sIsYunOs;
        }
        // A device counts as YunOS when either helper reports it.
        sIsYunOs = TvBaseHelper.isYunOS() || KtcpStable.isYunOs();
        return sIsYunOs;
    }

    public static boolean isYunOsWithSmallLinear() {
        // True only for YunOS at KitKat or below whose linear alloc has not been replaced by
        // TaskSafeHook.
        return isYunOsUnderKitkat() && !TaskSafeHook.isLinearAllocReplaced();
    }

    public static void setBackground(Context context, View view) {
        // A null context or view leaves the view unchanged.
        if (context == null || view == null) {
            return;
        }
        TVCommonLog.i(TAG, "background_color xml");
        // The drawable is looked up fresh from the resources on each call and set on the view.
        Drawable drawable = context.getResources().getDrawable(R.drawable.backgroundDrawable);
        view.setBackgroundDrawable(drawable);
    }
}
