/*
 * Gathers the app's device, partner and feature settings behind static calls. Most getters read a
 * key through ConfigManager and turn it into a string, flag or number, often keeping the result in
 * a static field; some refresh it on every call and others keep it once it is non-empty. Values
 * the app writes go either to the default preferences in sSharedPreferences, which stay unset
 * until initSharepreferenceData runs, or to named preference files opened through the pooled
 * lookup below. sContext, set by init or setContext, must be in place before the device-id,
 * named-preference, upgrade, network and toast helpers are used. Toasts are moved onto the main
 * thread before display, and isAsRule tracks a three-key remote sequence across calls in shared
 * static state.
 */
package com.lanvenex.utils.helper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import storage.SharedPrefsPool;

import com.lanvenex.utils.common.DateTimeUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.config.DecryptionHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.monitor.PMonitor;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.toast.ToastAction;
import app.toast.TipsToastAction;
import app.toast.ToastActionManager;

import app.config5.CommonCfgUtils;

import partner.LoginSupport;

import com.lanvenex.sharedpreference.RemotePrefsUri;
import com.lanvenex.sharedpreference.RemoteSharedPreferences;

import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Device and app settings. The rest of the helpers stand in DeviceHelper (the same class in
 * another version), reached through this name.
 */
public class TvBaseHelper extends DeviceHelper {

    /**
     * Taken only by the one thread that wins the flag in getAndroidIDNonNull. It is held around
     * the single read of the secure setting and released in the finally block.
     */
    private static final Lock GET_PRIVACY_LOCK = new ReentrantLock();

    public static String mCorpTag;

    //guid 请求策略
    public static String requestGuidStrategyTag = null;

    /**
     * Every named-preference helper in this class opens its file here. The pool is asked first,
     * with the last argument the inverse of CommonCfgUtils.isSupportHookSp(). Only when the pool
     * yields null does the call fall back to the platform getSharedPreferences on the given
     * context. The context's application context is fetched before the pool is asked, so callers
     * passing sContext need init or setContext to have run first.
     */
    public static SharedPreferences INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
            Context appContext, String name, int mode) {
        boolean isActive = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode,
                appContext.getApplicationContext(), !isActive);
        if (sp != null) {
            return sp;
        } else {
            Context context = appContext;
            return context.getSharedPreferences(name, mode);
        }
    }

    public static String sLicenseType = "";

    public static String sMatchWebDomain = "";

    public static String sMTAAppId = "";
    public static String sMTAAppKey = "";

    /**
     * Re-reads "CAN_INIT_HTTPDNS" on each call, passing "true" as the lookup's fallback, and keeps
     * the raw string. Only the exact lowercase "true" enables it, so values such as "TRUE" or "1"
     * disable HTTP DNS.
     */
    public static boolean canInitHttpDns() {
        isCanInitHttpDns = ConfigManager.getInstance().getConfig("CAN_INIT_HTTPDNS", "true");
        return TextUtils.equals(isCanInitHttpDns, "true");
    }


    public static String sUpgradeStrategyTag = "";

    public static String sPerCenterMenu = "";

    public static String sSupportSVIP = "";

    public static String sVoiceControlTag = "";

    public static int sVolumeTag = -1;

    public static String sUpDownVol = "";

    public static String sAddWebsocketWithAndroidSDK = "";

    /**
     * The default preferences that every setXxxForKey helper here writes to. It is null until
     * initSharepreferenceData runs and again after clear, and while it is null those writes return
     * without storing anything.
     */
    private static SharedPreferences sSharedPreferences;

    private static String sPT = "";

    private static String sAppkey = "";

    private static String sCrashDoamin = "";

    private static String sCustomAppTag = "";

    private static String sShowClearSpace = "";

    private static String sAndroidId = "";
    private static String sAndroidIdNew = "";
    /**
     * Set before the secure-setting read in getAndroidIDNonNull, so at most one thread performs
     * that read. Only an exception during the read resets it to false, which lets a later call try
     * again.
     */
    private static final AtomicBoolean mHasGotAndroidId = new AtomicBoolean(false);

    private static int mCryptValue = 1;

    private static boolean sTranslucent = false;

    private static String mDomain = "";

    private static Properties cfgProperties = null;

    private static String useOutPaySdk = "";
    private static String sExitTag = "";
    private static String sConfirmPermissionTAG = "";
    private static String sHomeDataPreload = "";
    private static int sImageLoadInterval = -1;
    private static int sImageLoadIntervalMiddle = -1;

    /**
     * -2 means not yet loaded. It is kept apart from -1, the fallback for a missing saved code, so
     * that a missing value is also cached after the first read.
     */
    private static int mSavedVersionCode = -2;
    /**
     * null means not yet loaded. getSavedVersionName fills it once from the default preferences
     * while no migration has been recorded.
     */
    private static String mSavedVersionName = null;

    private static boolean isUsbDiskMounted = true;

    private static String sForceUseSystemPlayer = "";

    private static String sRegisterScreenOffReceiver = "";

    private static String sReportPlayState = "";

    private static String sDropPauseWhenBuffering = "";

    private static String sLoadVodFinishThresholdConfig = "";

    private static String sDisappearBufferIcon = "";
    private static String sSetErrorViewBackground = "";
    private static String sSetHostDefaultIP = "";

    private static String sStayFlag = "";

    private static String sDetailBackFlag = "";

    private static String sHideMenuOnKeyDown = "";

    private static String sSynLoginInfo = "";

    private static String sSendPlayWillEndBroadcast = "";

    private static String isCanInitHttpDns = "";

    private static String isJumpToMe = "";

    private static String sRegisterConnectivityAction = "";

    private static String sRegisterLocaleChangedAction = "";

    private static String sTransmitPT = "";

    // 菜单键的keycode，默认为82，可动态配置
    private static int sKeyCodeMenu = -1;

    /**
     * Guards only the one-time getApplicationInfo call in init; sContext itself is replaced on
     * every init call.
     */
    private static boolean sInited = false;

    private static String sLogoutTag = "";

    private static String sWatchHistoryTag = "";
    /**
     * 安装自动升级应用的标志：-1，未检测；0，未安装；1，安装
     */
    private static int installAutoUpgradeAppStatus = -1;

    /**
     * Activity names checked by getMediaPlayerReleasePolicy. When the system property it reads
     * names one of these as the top activity, that method returns "" instead of the configured
     * policy.
     */
    private static String[] sFitlerActivityArr = new String[]{"com.cvte.tv.hotkey.setting.TvSettingActivity",
            "com.cvte.tv.hotkey.InputSourceActivity", "com.cvte.tv.setting.InputSourceActivity"};

    // 按键序列：菜单、菜单、确认
    private static int[][] mDoorKeyList = {{82}, {82}, {23, 66}};

    /**
     * Index into mDoorKeyList of the next key isAsRule expects; 0 means no sequence is in
     * progress. It is written both by isAsRule and by the delayed reset that isAsRule posts to the
     * main thread.
     */
    private static int mCurrentMacthKeyCount = 0;

    private static String sExternalExitAppTag = "1";

    public static String sBackgroundQuitType = "";

    public static String sMessageStrategyTag = "";

    public static String sMessageStatusBarShowStrategyTag = "";
    /**
     * 软件集成类型
     */
    public static String sAppIntegrateType = "";
    /**
     * 播放器释放策略
     */
    public static String sMediaPlayerReleasePolicy = "";

    public static String sShowWakeUpSplash = "";

    public static String sKillSelfTag = "";

    public static String sCgiPreloadTag = "";

    public static String sMediaPlayerPlatform = "";
    private static String sBeaconPolicyDoamin = "";
    private static String sBeaconLogDoamin = "";
    public static String sBeaconAppKey = "";

    /**
     * The one context shared by the helpers here, held in a static field for the life of the
     * process. It is null until init or setContext runs, and many of the context-dependent helpers
     * return early or log when it is still null.
     */
    @SuppressLint("StaticFieldLeak")
    public static android.content.Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Initialize TvBaseHelper.
     *
     * @param context the context used by TvBaseHelper
     */
    public static void init(Context context) {
        // Assigned before the sInited check, so a later init call replaces the shared context even
        // though the one-time step is skipped.
        sContext = context;
        if (!sInited) {
            context.getApplicationInfo();
            sInited = true;
        }
    }

    public static void initProperties() {
        // Goes through getPrPt, so properties that are already loaded and non-empty are kept
        // rather than decrypted again.
        cfgProperties = getPrPt();
    }

    /**
     * Shares the class lock with clear and getPrPt. Until this runs, every write through the
     * setXxxForKey helpers is dropped rather than queued.
     */
    public static synchronized void initSharepreferenceData() {
        sSharedPreferences = DeviceHelper.getSharepreferenceData();
    }

    public static synchronized Properties getPrPt() {
        // A cached but empty Properties counts as not loaded. An empty result from the config file
        // is therefore fetched again on the next call instead of being kept.
        if (cfgProperties != null && !cfgProperties.isEmpty()) {
            return cfgProperties;
        }
        cfgProperties = DecryptionHelper.getPropertiesFromConfig();
        return cfgProperties;
    }

    /**
     * Drops both preference handles and the loaded properties and blanks a set of cached tags, so
     * later reads go back to ConfigManager or reopen storage. The cached Android ids, PT, app key,
     * custom app tag and isYunOS flag are not reset here.
     */
    public static synchronized void clear() {
        sSharedPreferences = null;
        cfgProperties = null;
        mCorpTag = "";
        mDomain = "";
        mSavedVersionName = "";
        sAddWebsocketWithAndroidSDK = "";
        DeviceHelper.sVideoDomain = "";
        sVoiceControlTag = "";
        sLoadVodFinishThresholdConfig = "";
        sUpDownVol = "";
        // With the handle reset, the next getAuoupgradeValue call reopens the autoupgrade
        // preferences, choosing its route by the rules in force at that time.
        sUpgradeSP = null;
        sUpgradeStrategyTag = "";
        sAppIntegrateType = "";
        sDisappearBufferIcon = "";
        sMatchWebDomain = "";
        sMediaPlayerPlatform = "";
        sMediaPlayerReleasePolicy = "";
        sMessageStatusBarShowStrategyTag = "";
        sMessageStrategyTag = "";
        sMTAAppId = "";
        sMTAAppKey = "";
        sWatchHistoryTag = "";
        sDetailBackFlag = "";
    }

    public static void setPT(String pt) {
        sPT = pt;
    }

    public static String getPt() {
        // The config is read only while sPT is empty. A value passed to setPT therefore wins over
        // the config, and an empty config is read again on every call.
        if (TextUtils.isEmpty(sPT)) {
            sPT = ConfigManager.getInstance().getConfig("PT", "");
        }
        return sPT;
    }

    public static void setStringForKey(String key, String value) {
        // When initSharepreferenceData has not run, or clear has reset the handle, the write is
        // dropped silently and nothing is queued for later.
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after this call already sees the new value.
        editor.apply();
    }

    /**
     * The tv devid that came with the guid: stored as the app's tv devid (tv_devid_sp) and read
     * again, so getTvAppDevId returns it from now on.
     */
    public static void updateTvDevId(String tvDevId) {
        // If the default preferences are not open yet, the write is skipped but the reload still
        // runs, against storage that never received the new id.
        setStringForKey("tv_devid_sp", tvDevId);
        reloadTvAppDevId();
    }

    /**
     * Behaves the same as setStringForKey: both finish with apply, so neither one waits for the
     * disk write.
     */
    public static void setStringForKeyAsync(String key, String value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setStringForKeyToCustomSP(String sp, String key, String value) {
        // Opens the named file in private mode through the pooled lookup on each call. No handle
        // is cached here, and sContext must already be set.
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cspDrivingData.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringForKeyFromCustomSP(String sp, String key, String defaultValue) {
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        return cspDrivingData.getString(key, defaultValue);
    }

    /**
     * 从 commoncfgmanager 中读取配置，值为"{}"时返回默认值
     */
    public static String getConfigFromComCfgMng(String key, String defaultValue) {
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, "commoncfgmanager", Context.MODE_PRIVATE);
        String value = cspDrivingData.getString(key, defaultValue);
        // The literal "{}" is treated as no value. For example, getConfigFromComCfgMng("k", "x")
        // returns "x" both when "k" is missing and when it holds "{}".
        return !TextUtils.equals(value, "{}") ? value : defaultValue;
    }

    public static void setIntegerForKey(String key, int value) {
        // Delegates with sync false, so the default path uses the non-blocking apply.
        setIntegerForKey(key, value, false);
    }

    public static void setIntegerForKey(String key, int value, boolean sync) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread and returns only once the file is written. apply
        // returns at once and finishes the write in the background.
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void setIntegerForKeyAsync(String key, int value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setIntegerForKeyToCustomSP(String sp, String key, int value) {
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cspDrivingData.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntegerForKeyFromCustomSP(String sp, String key, int defaultValue) {
        int result;
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        result = cspDrivingData.getInt(key, defaultValue);
        return result;
    }

    public static void setLongForKey(String key, long value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Writes all non-null entries through one editor, so they land together in a single apply.
     * Value types are matched by exact class name against String, Integer, Boolean, Float and
     * Long. Any other type, such as a Double, throws IllegalArgumentException before apply, and
     * then none of the map's entries are stored. A null value skips its key rather than removing
     * it.
     */
    public static void setMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            Class<?> clazz = value.getClass();
            if (String.class.getName().equals(clazz.getName())) {
                editor.putString(key, (String) value);
            } else if (Integer.class.getName().equals(clazz.getName())) {
                editor.putInt(key, (Integer) value);
            } else if (Boolean.class.getName().equals(clazz.getName())) {
                editor.putBoolean(key, (Boolean) value);
            } else if (Float.class.getName().equals(clazz.getName())) {
                editor.putFloat(key, (Float) value);
            } else if (Long.class.getName().equals(clazz.getName())) {
                editor.putLong(key, (Long) value);
            } else {
                throw new IllegalArgumentException("SharedPreferences does not support the class" + clazz.getName());
            }
        }
        editor.apply();
    }

    /**
     * Same batch as setMap, also ending in apply. For example, {"a": 1, "b": "x"} stores an int
     * and a string, while {"a": 1, "b": 2.0} throws on the Double and stores nothing.
     */
    public static void setMapAsync(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            Class<?> clazz = value.getClass();
            if (String.class.getName().equals(clazz.getName())) {
                editor.putString(key, (String) value);
            } else if (Integer.class.getName().equals(clazz.getName())) {
                editor.putInt(key, (Integer) value);
            } else if (Boolean.class.getName().equals(clazz.getName())) {
                editor.putBoolean(key, (Boolean) value);
            } else if (Float.class.getName().equals(clazz.getName())) {
                editor.putFloat(key, (Float) value);
            } else if (Long.class.getName().equals(clazz.getName())) {
                editor.putLong(key, (Long) value);
            } else {
                throw new IllegalArgumentException("SharedPreferences does not support the class" + clazz.getName());
            }
        }
        editor.apply();
    }

    public static void deleteValueForKey(String key) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 获取系统时间的字符串
     */
    public static String getDateTime() {
        return DateTimeUtils.getDateTime();
    }

    /**
     * 获取设备ID
     *
     * @return android id
     */
    public static String getDeviceID() {
        return getAndroidID();
    }

    /**
     * Synchronized on the class, so concurrent callers wait for one lookup to finish rather than
     * reading the setting in parallel.
     */
    public static synchronized String getAndroidID() {
        PMonitor.enterScenePage("homepage");
        // The id is cached only when non-empty. An empty or failed lookup is retried on the next
        // call. Every return path calls exitScenePage, so enter and exit stay paired.
        if (!TextUtils.isEmpty(sAndroidId)) {
            PMonitor.exitScenePage("homepage");
            return sAndroidId;
        }

        if (sContext != null) {
            try {
                // Whatever the lookup returns is stored and returned at once. If that value is
                // empty, the next call reads the setting again. If the lookup throws, the error is
                // logged and "" is returned without caching anything.
                sAndroidId = DeviceInfoMonitor.getStringSystem(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                PMonitor.exitScenePage("homepage");
                return sAndroidId;
            } catch (Exception e) {
                TVCommonLog.e("TvBaseHelper", "can not get android_id with exception:" + e.getMessage());
            }
        }
        PMonitor.exitScenePage("homepage");
        return "";
    }

    /**
     * Unlike getAndroidID, this method is not synchronized; the flag alone lets one thread read
     * the setting. A thread that arrives while the flag is set gets sAndroidIdNew as it was on
     * entry, which is "" if the first read has not finished yet. A null from the lookup is stored
     * as "", so this method does not return null.
     */
    public static String getAndroidIDNonNull() {
        PMonitor.enterScenePage("homepage");
        String result = sAndroidIdNew;
        if (mHasGotAndroidId.get()) {
            PMonitor.exitScenePage("homepage");
            return result;
        }
        if (sContext != null) {
            // 只允许一个线程进入getAndroidId锁里，如果多个线程并发进入就直接返回
            if (mHasGotAndroidId.compareAndSet(false, true)) {
                GET_PRIVACY_LOCK.lock();
                try {
                    if (TextUtils.isEmpty(result)) { // 保证已经获取到android id则不会再次获取
                        result = DeviceInfoMonitor.getStringSystem(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        result = result == null ? "" : result;
                        sAndroidIdNew = result;
                    }
                    PMonitor.exitScenePage("homepage");
                    return result;
                } catch (Exception e) {
                    TVCommonLog.e("TvBaseHelper", "getAndroidIDNew can not get android_id with exception:" + e.getMessage());
                    mHasGotAndroidId.set(false);
                } finally {
                    GET_PRIVACY_LOCK.unlock();
                }
            }
        }
        PMonitor.exitScenePage("homepage");
        return "";
    }

    /**
     * 获取当前http配置的域名
     *
     * @return domain
     */
    public static String getDomain() {
        // Read again from ConfigManager on every call, so a changed "DOMAIN" config takes effect
        // at once; mDomain only keeps the last value read.
        mDomain = ConfigManager.getInstance().getConfig("DOMAIN", "");
        return mDomain;
    }

    public static boolean getBoolForKeyFromCustomSP(String sp, String key, boolean defaultValue) {
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        return cspDrivingData.getBoolean(key, defaultValue);
    }

    public static void setBoolForKeyToCustomSP(String sp, String key, boolean value) {
        SharedPreferences cspDrivingData = INVOKEVIRTUAL_com_lanvenex_utils_helper_TvBaseHelper_com_tencent_qqlivetv_hooksp_SharedPreferencesHooker_getSharedPreferences(
                sContext, sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cspDrivingData.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setFloatForKey(String key, float value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setFloatForKeyAsync(String key, float value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Preferences have no double type, so the value is narrowed to float. For example, 0.1 is
     * stored as the nearest float and reads back as 0.10000000149011612, and values beyond the
     * float range become infinity.
     */
    public static void setDoubleForKey(String key, double value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putFloat(key, (float) value);
        editor.apply();
    }

    /**
     * Narrows to float in the same way as setDoubleForKey and stores the value with apply.
     */
    public static void setDoubleForKeyAsync(String key, double value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putFloat(key, (float) value);
        editor.apply();
    }

    public static void setBoolForKey(String key, boolean value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setBoolForKeyAsync(String key, boolean value) {
        if (sSharedPreferences == null) {
            return;
        }
        Editor editor = sSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setTranslucent(boolean isTranslucent) {
        sTranslucent = isTranslucent;
    }

    public static boolean isTranslucent() {
        return sTranslucent;
    }

    public static boolean isDebug() {
        // getDebugLog returns the constant "0", so this returns false.
        return !TextUtils.equals("0", getDebugLog());
    }

    private static String getDebugLog() {
        return "0";
    }

    public static int getSdkVersion() {
        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            TVCommonLog.e("TvBaseHelper", "NameNotFoundException: " + e);
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static boolean isUseOldFeedback() {
        return Boolean.parseBoolean(ConfigManager.getInstance().getConfig("USE_OLD_FEEDBACK", "false"));
    }

    public static boolean isBottomLineApplicationKey() {
        String isBottomLine = ConfigManager.getInstance().getConfig(
                "BOTTOM_TITLE_APPLICATION_KEY", "false");
        return Boolean.parseBoolean(isBottomLine);
    }

    public static String getAppKey() {
        String appKey = ConfigManager.getInstance().getConfig("APPKEY", "");
        // The log line appears only when the cached key was empty before this call: on the first
        // call, and after any call where the config gave "". The config is re-read and the cache
        // replaced every time.
        if (TextUtils.isEmpty(sAppkey)) {
            TVCommonLog.i("TvBaseHelper", "getAppKey: appKey = [" + appKey + "]");
        }
        sAppkey = appKey;
        return appKey;
    }

    public static String getCrashDomain() {
        // Flag 2 selects "CRASH_HOST" and any other flag selects "CRASH_HOST_DEFAULT". The chosen
        // host is then passed through DomainHelper.replaceServerUrlDomain, unlike the beacon
        // hosts, which go through getHttpConfigDomain.
        int flag = DeviceHelper.getCurrentDomainFlag();
        if (flag == 2) {
            sCrashDoamin = ConfigManager.getInstance().getConfig("CRASH_HOST", "");
        } else {
            sCrashDoamin = ConfigManager.getInstance().getConfig("CRASH_HOST_DEFAULT", "");
        }
        sCrashDoamin = DomainHelper.replaceServerUrlDomain(sCrashDoamin);
        return sCrashDoamin;
    }

    /**
     * The mid service host, picked by the current domain flag like the crash host.
     */
    public static String getMTAMidDomain() {
        String midDomain;
        if (DeviceHelper.getCurrentDomainFlag() == 2) {
            midDomain = ConfigManager.getInstance().getConfig("MTA_MID_HOST", "");
        } else {
            midDomain = ConfigManager.getInstance().getConfig("MTA_MID_HOST_DEFAULT", "");
        }
        return DomainHelper.replaceServerUrlDomain(midDomain);
    }

    public static String getBeaconPolicyDomain() {
        // Uses the same flag-2 choice as the crash host, here between "BEACON_POLICY_HOST" and its
        // _DEFAULT key. The result goes through DomainHelper.getHttpConfigDomain and is kept in
        // sBeaconPolicyDoamin.
        if (DeviceHelper.getCurrentDomainFlag() == 2) {
            sBeaconPolicyDoamin = ConfigManager.getInstance().getConfig("BEACON_POLICY_HOST", "");
        } else {
            sBeaconPolicyDoamin = ConfigManager.getInstance().getConfig("BEACON_POLICY_HOST_DEFAULT", "");
        }
        sBeaconPolicyDoamin = DomainHelper.getHttpConfigDomain(sBeaconPolicyDoamin);
        return sBeaconPolicyDoamin;
    }

    public static String getBeaconLogDomain() {
        // Chooses between "BEACON_LOG_HOST" and its _DEFAULT key by the same flag-2 rule as the
        // policy host, then applies DomainHelper.getHttpConfigDomain.
        if (DeviceHelper.getCurrentDomainFlag() == 2) {
            sBeaconLogDoamin = ConfigManager.getInstance().getConfig("BEACON_LOG_HOST", "");
        } else {
            sBeaconLogDoamin = ConfigManager.getInstance().getConfig("BEACON_LOG_HOST_DEFAULT", "");
        }
        sBeaconLogDoamin = DomainHelper.getHttpConfigDomain(sBeaconLogDoamin);
        return sBeaconLogDoamin;
    }

    public static String getBeaconAppKey() {
        sBeaconAppKey = ConfigManager.getInstance().getConfig("BEACON_APP_KEY", "");
        return sBeaconAppKey;
    }

    /**
     * 自定义App标识；默认为空，""
     *
     * @return
     */
    public static String getCustomAppTag() {
        // Once a non-empty tag has been read, it is kept for the rest of the process, and clear
        // does not reset it, so later config changes are not seen. An empty config is read again
        // on each call.
        if (TextUtils.isEmpty(sCustomAppTag)) {
            sCustomAppTag = ConfigManager.getInstance().getConfig("CUSTOM_APP_TAG", "");
        }
        return sCustomAppTag;
    }

    public static String getBoxModel() {
        return DeviceInfoMonitor.getModel();
    }

    public static String getBoxVersionDetail() {
        // Returns "" when there is no context, even though the pieces come from AppEnvironment and
        // DeviceHelper. Otherwise the result has the shape "<full version name>(<version
        // code>,<channel id>)".
        if (sContext == null) {
            return "";
        }

        return AppEnvironment.getHostFullVersionName() + "(" + AppEnvironment
                .getHostVersionCode() + "," + DeviceHelper.getChannelID() + ")";
    }

    /**
     * 配置是否使用第三方支付Sdk
     *
     * @return
     */
    public static String getUseThirdpartyPaySdk() {
        useOutPaySdk = ConfigManager.getInstance().getConfig(
                "USE_OUT_PAY_SDK", "");
        return useOutPaySdk;
    }

    /**
     * 配置是否使用Magnifier(QAPM)性能监控Sdk，"1"为使用
     */
    public static String getUseMagnifierSDK() {
        return ConfigManager.getInstance().getConfig("USE_MAGNIFIER_SDK", "0");
    }

    /**
     * 配置是否需要初始化设备能力模块；未配置时需要
     */
    public static boolean getIsNeedCapability() {
        return !TextUtils.equals("0", ConfigManager.getInstance().getConfig("IS_NEED_CAPABILITY", "1"));
    }

    /** The "PRE_LOAD" config as an int, -1 when unset (VideoPreLoadHelper: 0 no preload, 1 notify the launcher). */
    public static int getPreLoadType() {
        return ConfigManager.getInstance().getConfigIntValue("PRE_LOAD");
    }

    public static boolean isDisappearBufferIcon() {
        sDisappearBufferIcon = ConfigManager.getInstance().getConfig(
                "DISAPPEAR_BUFFER_ICON", "false");
        return TextUtils.equals(sDisappearBufferIcon, "true");
    }

    /**
     * 配置为0或2时保持屏幕常亮，解析失败时也保持常亮
     *
     * @return
     */
    public static boolean isKeepScreenOn() {
        boolean isKeepScreenOn = true;
        String value = getHideScreenSaver();
        try {
            // Integer.valueOf rejects surrounding spaces and decimals. A value such as " 2" or
            // "2.0" therefore falls into the catch, which keeps the screen on.
            int tmp = Integer.valueOf(value);
            if (tmp == 0 || tmp == 2) {
                isKeepScreenOn = true;
            } else {
                isKeepScreenOn = false;
            }
        } catch (Exception e) {
            isKeepScreenOn = true;
        }
        return isKeepScreenOn;
    }

    /**
     * @return String
     */
    public static String getHideScreenSaver() {
        return ConfigManager.getInstance().getConfig("hide_screen_saver", "0");
    }

    /**
     * 配置为2或3时隐藏屏保
     *
     * @return
     */
    public static boolean isHideScreenSaver() {
        // Read together with isKeepScreenOn: 0 keeps the screen on without hiding the saver, 1
        // does neither, 2 does both, and 3 hides the saver without keeping the screen on. A
        // non-numeric value keeps the screen on and does not hide the saver.
        boolean isHide = false;
        String value = getHideScreenSaver();
        try {
            int tmp = Integer.valueOf(value);
            if (tmp == 2 || tmp == 3) {
                isHide = true;
            } else {
                isHide = false;
            }
        } catch (Exception e) {
            isHide = false;
        }
        return isHide;
    }

    public static boolean isPlayerSupportScreenSaver() {
        // On only when the int value is exactly 1. Since 1 is also the lookup's fallback, an unset
        // key leaves it on.
        return ConfigManager.getInstance().getConfigIntValue("is_player_support_screen_saver", 1) == 1;
    }

    public static boolean isSplashShowLogo() {
        // Only the exact string "0" hides the logo; the "" fallback and any other value show it.
        return !TextUtils.equals(ConfigManager.getInstance().getConfig("SPLASH_IS_SHOW_LOGO", ""), "0");
    }

    /**
     * 开屏广告间隔，单位为分钟，至少为1分钟
     */
    public static long getSplashAdInterval() {
        // The interval is clamped to at least one minute, then converted to milliseconds. The
        // fallback 10 gives 600000 ms, and a config of 0 or a negative number gives 60000 ms.
        int interval = Math.max(1, ConfigManager.getInstance().getConfigIntValue("ad_splash_interval", 10));
        return TimeUnit.MINUTES.toMillis(interval);
    }

    public static int getSplashConfigType() {
        String config = ConfigManager.getInstance().getConfig("SPLASH_CONFIG", "");
        // An empty or non-numeric "SPLASH_CONFIG" leaves the type at 0. For example, "3" gives 3,
        // while "abc" gives 0 and the parse exception is swallowed.
        int type = 0;
        if (config != null && !config.isEmpty()) {
            try {
                type = Integer.valueOf(config);
            } catch (Exception e) {
            }
        }
        return type;
    }


    /**
     * 通过文件路径，获取文件，并转换为字符串
     *
     * @param path 文件路径
     * @return 转换后的字符串, 获取异常或者文件转字符串异常，会返回空字符串
     */
    public static String getFromExternalStorageByPath(String path) {
        String key = "";
        File file = null;
        try {
            // Any failure, including the exception new File throws for a null path, is logged and
            // "" is returned. Callers therefore cannot tell a missing file from an empty one.
            file = new File(path);
            if (file.exists()) {
                key = readStringFromFile(file);
            } else {
                TVCommonLog.e("TvBaseHelper", "getFromExternalStorageByPath, file="
                        + path + " not exist");
            }
        } catch (Exception e) {
            // 暂不处理
            TVCommonLog.e("TvBaseHelper", "getFromExternalStorageByPath, failed"
                    + " to read from sdcard storage");
        }
        return key;
    }

    public static String readStringFromFile(File file) {
        StringBuilder builder = new StringBuilder();

        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // Reads one byte at a time while available() reports bytes left, and turns each byte
            // into the char of the same value (0-255). If a read fails, the text gathered so far
            // is returned after the finally block closes the stream.
            while (0 != is.available()) {
                builder.append((char) is.read());
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            TVCommonLog.e("TvBaseHelper", "readStringFromFile, file: " + file.toString()
                    + " not found");
        } catch (IOException e) {
            TVCommonLog.e("TvBaseHelper", "readStringFromFile, read from sdcard"
                    + " fail\r\n" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TVCommonLog.e("TvBaseHelper", "readStringFromFile, IOException\r\n"
                            + e.getMessage());
                }
            }
        }

        return builder.toString();
    }

    /**
     * 获取 guid 与 tv devid 存放的根目录
     *
     * @return
     */
    public static final String getGuidAndTvDevidRootDir(Context context) {
        String fixedcachePath = "";
        try {
            String rootDir;
            // Falls back to ColorParser.getStorageRoot when the reported storage state is empty or
            // anything other than mounted. Only a mounted state uses the platform's external
            // storage directory. Either root gets ".system_ktcp" appended, giving
            // "<root>/.system_ktcp"; any Throwable along the way leaves the result "".
            if (TextUtils.isEmpty(rootDir = ColorParser.getExternalStorageState())
                    || !Environment.MEDIA_MOUNTED.equals(rootDir)) {
                File externalRoot = ColorParser.getStorageRoot(context);
                rootDir = externalRoot.getAbsolutePath();
            } else {
                File externalRoot = Environment.getExternalStorageDirectory();
                rootDir = externalRoot.getAbsolutePath();
            }
            rootDir = rootDir + File.separator + ".system_ktcp";
            fixedcachePath = rootDir;
        } catch (Throwable e2) {
            TVCommonLog.i("TvBaseHelper", "getFixedFilesRootDir:Throwable");
        }

        TVCommonLog.i("TvBaseHelper", "fixedcachePath:" + fixedcachePath);

        return fixedcachePath;
    }


    public static String getIsNeedKillSelf() {
        sKillSelfTag = ConfigManager.getInstance().getConfig(
                "home_key_kill_self", "0");
        return sKillSelfTag;
    }

    public static String getCgiPreloadTag() {
        sCgiPreloadTag = ConfigManager.getInstance().getConfig("CGI_PRELOAD_TAG", "1");
        return sCgiPreloadTag;
    }

    /**
     * 首页数据是否预加载，"1"为预加载
     */
    public static String getHomeDataPreload() {
        sHomeDataPreload = ConfigManager.getInstance().getConfig("HOME_DATA_PRELOAD", "0");
        return sHomeDataPreload;
    }

    /**
     * The device's network-settings entry as JSON {"flag", "action", "params"} (flag 0: action is
     * "package|class"; 1: action is an intent action; params "key:value|..."), or "" when the
     * config has none.
     */
    public static String getIsSupportWifiSettings() {
        return ConfigManager.getInstance().getConfig("IS_SUPPORT_WIFI_SETTINGS", "");
    }

    /**
     * Whether the app closes its main page after opening the system network settings ("1").
     */
    public static boolean isBackToLauncherAfterNetSetting() {
        return TextUtils.equals(ConfigManager.getInstance().getConfig("BACK_TO_LAUNCHER_AFTER_NET_SETTING", "0"), "1");
    }

    public static boolean isTransmitPT() {
        sTransmitPT = ConfigManager.getInstance().getConfig("TRANSMIT_PT", "false");
        return TextUtils.equals(sTransmitPT, "true");
    }

    /**
     * This method and the is...() checks around it re-read their key on each call and accept only
     * the exact lowercase "true". Values such as "True" or "1" read as false.
     */
    public static boolean isForceUseSystemPlayer() {
        sForceUseSystemPlayer = ConfigManager.getInstance().getConfig(
                "FORCE_USE_SYSTEM_PLAYER", "false");
        return TextUtils.equals(sForceUseSystemPlayer, "true");
    }

    public static boolean isRegisterScreenOffReceiver() {
        sRegisterScreenOffReceiver = ConfigManager.getInstance().getConfig(
                "REGISTER_SCREEN_OFF_RECEIVER", "false");
        return TextUtils.equals(sRegisterScreenOffReceiver, "true");
    }

    public static boolean isReportPlayState() {
        sReportPlayState = ConfigManager.getInstance().getConfig(
                "REPORT_PLAY_STATE", "false");
        return TextUtils.equals(sReportPlayState, "true");
    }

    public static boolean isDropPauseWhenBuffering() {
        sDropPauseWhenBuffering = ConfigManager.getInstance().getConfig(
                "DROP_PAUSE_WHEN_BUFFERING", "false");
        return TextUtils.equals(sDropPauseWhenBuffering, "true");
    }

    public static boolean isLoadVodFinishThresholdConfig() {
        sLoadVodFinishThresholdConfig = ConfigManager.getInstance().getConfig(
                "LOAD_VOD_FINISH_THRESHOLD_CONFIG", "false");
        return TextUtils.equals(sLoadVodFinishThresholdConfig, "true");
    }


    /**
     * 读取是否开启屏幕保护的配置
     *
     * @return 是否开启屏幕保护
     */
    public static boolean isSupportOpenScreenProtection() {
        boolean result = false;
        try {
            String config = ConfigManager.getInstance().getConfig(
                    "OPEN_SCREEN_PROTECTION", "false");
            result = Boolean.parseBoolean(config);
        } catch (Exception e) {
            TVCommonLog.e("TvBaseHelper", "Exception " + e);
        }

        return result;
    }

    /**
     * Whether the sport match page plays in its small window (the partner switch
     * SPORT_MINI_PLAYER_SUPPORT, on unless set to "false"); without it the page plays full screen
     * only.
     */
    public static boolean isSupportSportMiniPlayer() {
        String config = ConfigManager.getInstance().getConfig("SPORT_MINI_PLAYER_SUPPORT", "true");
        return !TextUtils.equals("false", config);
    }

    /**
     * 读取公开渠道APPID
     *
     * @return 公开渠道APPID
     */
    public static String getOpenAppId() {
        return ConfigManager.getInstance().getConfig(
                "OPEN_APP_ID", "YOUR_OPEN_APP_ID");
    }

    /**
     * 获取公版的权限列表，查看是否支持公版权限
     *
     * @return 是否支持权限
     */
    public static boolean isSupportRequestedDangerPermissions() {

        // No fallback is passed to the lookup. Only the exact value "no" turns the permissions
        // off, so a missing or empty key counts as supported.
        String config = ConfigManager.getInstance().getConfig(
                "REQUEST_DANGER_PERMISSIONS");
        TVCommonLog.i("TvBaseHelper", "support permission:" + config);
        return !TextUtils.equals("no", config);
    }

    public static String getBackgroundQuitType() {
        sBackgroundQuitType = ConfigManager.getInstance().getConfig(
                "BACKGROUND_QUIT_TYPE", "no");
        return sBackgroundQuitType;
    }

    public static String getMessageStrategyTag() {
        sMessageStrategyTag = ConfigManager.getInstance().getConfig(
                "MESSAGE_STRATEGY_TAG", "service");
        return sMessageStrategyTag;
    }

    public static String getStatusbarStrategyTag() {
        return ConfigManager.getInstance().getConfig(
                "STATUSBAR_STRATEGY_TAG", "service");
    }

    public static String getUpgradeStrategyTag() {
        sUpgradeStrategyTag = ConfigManager.getInstance().getConfig(
                "UPGRADE_STRATEGY_TAG", "");
        // Only the value "1" depends on the autoupgrade app. If that app is not installed, the tag
        // becomes "0", in the cached field as well; every other value is returned as configured.
        if (!TextUtils.equals(sUpgradeStrategyTag, "1")) {
            return sUpgradeStrategyTag;
        }
        if (!isIntalledAutoUpgradeApp(sContext)) {
            sUpgradeStrategyTag = "0";
        }
        return sUpgradeStrategyTag;
    }

    public static boolean jumpToMe() {
        isJumpToMe = ConfigManager.getInstance().getConfig("JUMP_TO_ME", "false");
        return TextUtils.equals(isJumpToMe, "true");
    }


    /**
     * Tri-state cache: the status is set to 0 before the lookup, so a missing package or any early
     * exit leaves it at 0. The package is therefore checked once per process, and an app installed
     * later is not seen. Only a result with a non-empty package name sets the status to 1.
     */
    public static boolean isIntalledAutoUpgradeApp(Context context) {
        if (-1 == installAutoUpgradeAppStatus) {
            installAutoUpgradeAppStatus = 0;
            try {
                PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                        "com.lanvenex.autoupgrade", 0);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    installAutoUpgradeAppStatus = 1;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return (1 == installAutoUpgradeAppStatus);
    }

    /**
     * 获取默认IP列表
     */
    public static String getDefaultIPList() {
        return ConfigManager.getInstance().getConfig("DEFAULT_IP_LIST", "");
    }

    public static String getSavedVersionName() {
        // A migration code of -1 means no migration has been recorded. In that case the name comes
        // from the default preferences and is cached in memory on the first read. After migration
        // it is read on each call from "upgradeVersionPrefsFile", where setSavedVersionName writes
        // it.
        if (TvBaseHelper.getMigrateVersionCode() == -1) {
            if (mSavedVersionName == null) {
                mSavedVersionName = DeviceHelper.getStringForKey(
                        "saved_version_name", "");
            }
            return mSavedVersionName;
        } else {
            return getStringForKeyFromCustomSP(
                    "upgradeVersionPrefsFile",
                    "saved_version_name",
                    "");
        }
    }

    public static int getMigrateVersionCode() {
        // -1 is the fallback when setMigrationVersionCode has never written
        // "migration_verion_code". That fallback is what sends the saved-version getters to the
        // legacy default preferences.
        return getIntegerForKeyFromCustomSP("upgradeVersionPrefsFile",
                "migration_verion_code", -1);
    }

    public static int getSavedVersionCode() {
        // Same split as getSavedVersionName. Before migration, the legacy "saved_version_code" is
        // read once and cached, with -2 marking not yet read. After migration the value is read
        // fresh from "upgradeVersionPrefsFile", where setSavedVersionCode writes it.
        if (TvBaseHelper.getMigrateVersionCode() == -1) {
            if (mSavedVersionCode == -2) {
                mSavedVersionCode = DeviceHelper.getIntegerForKey("saved_version_code", -1);
            }
            return mSavedVersionCode;
        } else {
            return getIntegerForKeyFromCustomSP("upgradeVersionPrefsFile",
                    "saved_version_code", -1);
        }
    }

    public static boolean isSupportSp() {
        // Read through MmkvUtils rather than ConfigManager, and logged on every call. Only "1",
        // which is also the fallback, means supported.
        String res = MmkvUtils.getString("is_support_sp", "1");
        TVCommonLog.i("TvBaseHelper", "IS_SUPPORT_SP = " + res);
        return TextUtils.equals(res, "1");
    }

    public static boolean isLogoutWhenLogin() {
        // Reads the same key as getLogoutTag, but turns it into a flag that is true only for "1".
        sLogoutTag = ConfigManager.getInstance().getConfig("LOGOUT_TAG", "0");
        return TextUtils.equals(sLogoutTag, "1");
    }

    public static String getLogoutTag() {
        sLogoutTag = ConfigManager.getInstance().getConfig("LOGOUT_TAG", "0");
        return sLogoutTag;
    }

    public static boolean isLauncher() {
        // Exact, case-sensitive comparison of DeviceHelper.getPr() with "LAUNCHER".
        return TextUtils.equals(DeviceHelper.getPr(), "LAUNCHER");
    }

    public static boolean isNetworkAvailable() {
        if (sContext != null) {
            // Returns false when there is no context, no connectivity service, the lookup throws,
            // or there is no active network. Otherwise the active network's isAvailable() decides.
            ConnectivityManager connectivityManager = NetworkUtils.getConnectivityServiceSafely(sContext);
            NetworkInfo info = null;
            if (connectivityManager != null) {
                try {
                    info = ColorParser.getActiveNetworkInfo(connectivityManager);
                } catch (Exception e) {
                }
            }
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }



/* Upgrade related */

    private static SharedPreferences sUpgradeSP;

    /**
     * Synchronized, so sUpgradeSP is opened once and reused until clear resets it. Without a
     * context, "" is returned. A failure while opening returns defaultValue, and an open that
     * yields null returns "".
     */
    public synchronized static String getAuoupgradeValue(String key, String defaultValue) {
        if (sUpgradeSP != null) {
            return sUpgradeSP.getString(key, defaultValue);
        }
        if (sContext == null) {
            TVCommonLog.e("TvBaseHelper", "getAuoupgradeValue.context is null.");
            return "";
        }
        try {

            Context upgradeContext = sContext;
            // The remote-preferences route is taken in two independent cases, since && binds
            // tighter than ||: the app is the launcher on API 24 or later, or one specific partner
            // tag comes together with channel 10079. Otherwise the autoupgrade package's own
            // context is created and its file opened directly. createPackageContext throws when
            // that package is not installed, which leads to the defaultValue branch.
            if (TvBaseHelper.isLauncher() && Build.VERSION.SDK_INT >= 24 || (TextUtils.equals("PANASONIC", TvBaseHelper.getPt()) && 10079 == DeviceHelper.getChannelID())) {//支持数据同步，或PANASONIC机型渠道号为10079
                sUpgradeSP = RemoteSharedPreferences.getPreferences(upgradeContext, RemotePrefsUri.buildSharedPrefsUri(
                        "com.lanvenex.autoupgrade"), "autoupgrade_pref");
            } else {
                upgradeContext = sContext.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
                sUpgradeSP = AppUtils.getSharedPreferences(upgradeContext, "autoupgrade_pref", 5);
            }
            if (sUpgradeSP != null) {
                return sUpgradeSP.getString(key, defaultValue);
            }

        } catch (Exception e) {
            return defaultValue;
        }

        return "";
    }

    /* 播放器释放策略 */
    public static String getMediaPlayerReleasePolicy() {
        // The config is refreshed first. Then the top activity is read from the
        // "persist.sys.topactivity" system property through reflection. A match against
        // sFitlerActivityArr returns "", while the configured value stays in
        // sMediaPlayerReleasePolicy. If reflection fails, the activity stays "" and the configured
        // policy is returned.
        sMediaPlayerReleasePolicy = ConfigManager.getInstance().getConfig(
                "MEDIAPLAYER_RELEASE_POLICY", "");
        String currentActivity = "";
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get",
                    String.class, String.class);
            currentActivity = (String) ReflectMonitor.invoke(getMethod, systemPropertiesClass,
                    "persist.sys.topactivity", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TVCommonLog.i("TvBaseHelper", "getMediaPlayerReleasePolicy, topActivity: " + currentActivity);
        for (String activity : sFitlerActivityArr) {
            if (activity.equals(currentActivity)) {
                return "";
            }
        }
        return sMediaPlayerReleasePolicy;
    }

    /**
     * 是否需要发送通知，由配置决定
     */
    public static String getIsNeedSendNotificationFromConfig() {
        String isNeedNotification = ConfigManager.getInstance().getConfig(
                "IS_NEED_NOTIFICATION", "1");
        TVCommonLog.i("TvBaseHelper", "getIsNeedSendNotificationFromConfig isNeedNotification : " + isNeedNotification);
        return isNeedNotification;
    }

    /**
     * 设备是否支持清理空间，未配置时支持
     */
    public static boolean isSupportClearSpace() {
        // Only the exact string "false" turns clearing off; the lookup's fallback "true" leaves it
        // on.
        return !TextUtils.equals(ConfigManager.getInstance().getConfig("IS_SUPPORT_CLEAR_SPACE", "true"), "false");
    }

    public static boolean isHideUpdateOnAboutPage() {
        String isCanHideUpgrade = ConfigManager.getInstance().getConfig(
                "HIDE_UPDATE_ON_ABOUT_PAGE", "");
        // True only for the exact string "0"; the "" fallback and any other value give false.
        return TextUtils.equals(isCanHideUpgrade, "0");
    }

    /**
     * 无网络时是否弹出网络设置弹窗，未配置时弹出
     */
    public static boolean isShowNetworkDialog() {
        return !TextUtils.equals(ConfigManager.getInstance().getConfig("IS_SHOW_NETWORK_DIALOG", "true"), "false");
    }

    /**
     * 弹窗页是否使用模糊背景，未配置时不使用
     */
    public static boolean getDialogBlurBg() {
        return TextUtils.equals(ConfigManager.getInstance().getConfig("DIALOG_BLUR_BG", "false"), "true");
    }

    public static boolean isSetErrorViewBackground() {
        sSetErrorViewBackground = ConfigManager.getInstance().getConfig("SET_ERRORVIEW_BACKGROUND", "false");
        return TextUtils.equals(sSetErrorViewBackground, "true");
    }

    public static String getShowLicenseType() {
        sLicenseType = ConfigManager.getInstance().getConfig("LICENSE_TYPE", "0");
        return sLicenseType;
    }

    public static boolean isSetHostDefaultIP() {
        sSetHostDefaultIP = ConfigManager.getInstance().getConfig("SET_DEFAULT_IP", "false");
        return TextUtils.equals(sSetHostDefaultIP, "true");
    }

    /**
     * 进入详情页返回的标志，解析失败时返回0
     */
    public static int getStayFlag() {
        sStayFlag = ConfigManager.getInstance().getConfig("STAY_FLAG", "0");
        try {
            return Integer.parseInt(sStayFlag);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVoiceControlTag() {
        sVoiceControlTag = ConfigManager.getInstance().getConfig("VOICE_CONTROL_TAG", "0");
        return sVoiceControlTag;
    }

    public static int getVolumeTag() {
        // An empty value keeps the previous sVolumeTag, which is -1 before any successful parse. A
        // number such as "2" is stored and returned, and the lookup's fallback "0" gives 0.
        String config = ConfigManager.getInstance().getConfig("VOLOME_ADJUST", "0");
        if (!TextUtils.isEmpty(config)) {
            sVolumeTag = Integer.parseInt(config);
        }
        return sVolumeTag;
    }

    public static String getPerCenterMenu() {
        sPerCenterMenu = ConfigManager.getInstance().getConfig("PerCenterShowList", "");
        return sPerCenterMenu;
    }

    public static String getVoiceToSportVipURL() {
        return ConfigManager.getInstance().getConfig("VOICE_TO_SPORT_VIP_URL", "");
    }

    public static String getVoiceToSvipURL() {
        return ConfigManager.getInstance().getConfig("VOICE_TO_SVIP_URL", "");
    }

    /**
     * 是否需要展示用户协议，"1"为需要
     */
    public static String getUserAgreementTag() {
        return ConfigManager.getInstance().getConfig("USER_AGREEMENT", "0");
    }

    /**
     * 是否需要确认权限，"1"为需要
     */
    public static String getConfirmPermissionTag() {
        return ConfigManager.getInstance().getConfig("CONFIRM_PERMISSION", "0");
    }

    /**
     * 厂商rom类型，解析失败时返回0
     */
    public static int getVRomType() {
        try {
            return Integer.parseInt(ConfigManager.getInstance().getConfig("VROM_TYPE", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getExitTag() {
        sExitTag = ConfigManager.getInstance().getConfig("EXIT_TAG", "0");
        return sExitTag;
    }

    public static boolean getIsShowExternalExitApp() {
        // Every value except "0" shows the entry, and "1" is the fallback.
        sExternalExitAppTag = ConfigManager.getInstance().getConfig("external_exit_app_cfg", "1");
        return !TextUtils.equals(sExternalExitAppTag, "0");
    }


    @Deprecated
    public static int getDrawableResIDByName(Context context, String pDrawableName) {
        // getIdentifier looks the name up in the context's own package and returns 0 when no
        // resource of that name and type exists.
        return context.getResources().getIdentifier(pDrawableName, "drawable",
                context.getPackageName());
    }

    @Deprecated
    public static int getIdResIDByName(Context context, String pIdName) {
        return context.getResources().getIdentifier(pIdName, "id", context.getPackageName());
    }

    @Deprecated
    public static int getLayoutResIDByName(Context context, String pLayoutName) {
        return context.getResources().getIdentifier(pLayoutName, "layout",
                context.getPackageName());
    }

    /**
     * 获取matchweb域名
     *
     * @return domain
     */
    public static String getMatchWebDomain() {
        // Cached once it is non-empty, after DomainHelper.getHttpConfigDomain has been applied.
        // clear empties the field, so the next call reads it again.
        if (TextUtils.isEmpty(sMatchWebDomain)) {
            sMatchWebDomain = ConfigManager.getInstance().getConfig("MATCHWEB_DOMAIN", "");
            sMatchWebDomain = DomainHelper.getHttpConfigDomain(sMatchWebDomain);
        }
        return sMatchWebDomain;
    }


    public static String getShowWakeUpSplash() {
        // Kept for the rest of the process once it is non-empty; clear does not reset it, and "1"
        // is the fallback.
        if (TextUtils.isEmpty(sShowWakeUpSplash)) {
            sShowWakeUpSplash = ConfigManager.getInstance().getConfig("WAKEUP_SPLASH", "1");
        }
        return sShowWakeUpSplash;
    }

    public static String getWatchHistoryTag() {
        sWatchHistoryTag = ConfigManager.getInstance().getConfig("WATCH_HISTORY_TAG", "1");
        return sWatchHistoryTag;
    }


    /**
     * 是否注册网络变化监听广播
     */
    public static boolean isRegisterConnectivityActionWhenPrepared() {
        sRegisterConnectivityAction = ConfigManager.getInstance().getConfig(
                "REGISTER_CONNECTIVITY_ACTION_ON_PLAY", "false");
        return TextUtils.equals(sRegisterConnectivityAction, "true");
    }

    /**
     * 是否注册本地变化监听广播
     */
    public static boolean isRegisterLocaleChangedAction() {
        sRegisterLocaleChangedAction = ConfigManager.getInstance().getConfig(
                "REGISTER_LOCALE_CHANGE_ACTION", "false");
        return TextUtils.equals(sRegisterLocaleChangedAction, "true");
    }

    /**
     * 是否支持SVIP标志
     *
     * @return 配置返回结果
     */
    public static String getSupportSVIP() {
        sSupportSVIP = ConfigManager.getInstance().getConfig(
                "SUPPORT_SVIP", "1");
        TVCommonLog.i("TvBaseHelper", "getSupportSVIP, sSupportSVIP=" + sSupportSVIP);
        return sSupportSVIP;
    }

    /* 是否同步登录账号信息 */
    public static boolean isSynLoginInfo() {
        sSynLoginInfo = ConfigManager.getInstance().getConfig("SYN_LOGIN_INFO", "true");
        // On unless the key holds something other than the exact string "true", which is also the
        // fallback.
        return TextUtils.equals(sSynLoginInfo, "true");
    }

    /**
     * seek时是否从0开始，默认false
     *
     * @return value
     */
    public static boolean isSeekFromStart() {
        return TextUtils.equals(ConfigManager.getInstance().getConfig(
                "SEEK_FROM_START", "false"), "true");
    }

    /**
     * The intent carries only the action and is started on the main thread. FLAG_ACTIVITY_NEW_TASK
     * is needed because sContext need not be an Activity, and the platform rejects starting an
     * activity from a non-Activity context without that flag. Any failure, including a missing
     * handler, is logged rather than thrown.
     */
    public static void startActivity(final String action) {
        if (sContext == null) {
            TVCommonLog.e("TvBaseHelper", "startActivity.context is null.");
            return;
        }
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(action);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextOptimizer.startActivity(sContext, intent);
                } catch (ActivityNotFoundException e) {
                    TVCommonLog.e("TvBaseHelper", "startActivity.e:" + e.getMessage());
                } catch (Throwable ex) {
                    TVCommonLog.e("TvBaseHelper", "startActivity.e:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Posted to the main thread like startActivity, with the action as the only content of the
     * intent. sContext is read when the task runs, not when it is posted.
     */
    public static void sendBroadcast(final String action) {
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(action);
                ContextOptimizer.sendBroadcast(sContext, intent);
            }
        });
    }

    public static void setNeedDatabaseMigration(boolean value) {
        // Dropped silently while the default preferences are not open. isNeedDatabaseMigration
        // then keeps returning its fallback, true.
        setBoolForKeyAsync("need_database_migration", value);
    }

    public static boolean isNeedDatabaseMigration() {
        return DeviceHelper.getBoolForKey("need_database_migration", true);
    }

    public static void setMigrationVersionCode(int versionCode) {
        // Once this holds anything other than -1, getSavedVersionCode and getSavedVersionName stop
        // using the legacy default-preference values and read "upgradeVersionPrefsFile" instead.
        setIntegerForKeyToCustomSP("upgradeVersionPrefsFile",
                "migration_verion_code", versionCode);
    }

    public static void setSavedFormerVersionCode(int versionCode) {
        setIntegerForKeyToCustomSP("upgradeVersionPrefsFile",
                "saved_former_version_code", versionCode);
    }

    public static void setSavedVersionCode(int versionCode) {
        setIntegerForKeyToCustomSP("upgradeVersionPrefsFile",
                "saved_version_code", versionCode);
    }

    public static void setSavedVersionName(String versionName) {
        // A null name is ignored, so the stored name keeps its last value.
        if (versionName == null) {
            return;
        }
        setStringForKeyToCustomSP("upgradeVersionPrefsFile",
                "saved_version_name", versionName);
    }

    /**
     * Shows the toast view directly through TvToastUtil, instead of queueing it with
     * ToastActionManager as showToast does. Off the main thread the call is first posted there,
     * and the icon type is always 0.
     */
    public static void showToastByAndroidToast(CharSequence text) {
        if (sContext == null) {
            TVCommonLog.i("TvBaseHelper", "showToastByAndroidToast : failed ");
            return;
        }
        boolean isMainThread = MainThreadChecker.isMainThread();
        if (isMainThread) {
            showToastByAndroidToast(sContext, text, 0);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> showToastByAndroidToast(sContext, text, 0));
        }
    }

    /**
     * Always posts to the main looper, even from the main thread, and ends in showToast with icon
     * type 0. The duration and position arguments are dropped on the way.
     */
    @Deprecated
    public static void showToastShort(final String text) {
        if (sContext == null) {
            TVCommonLog.e("TvBaseHelper", "showToast.context is null.");
            return;
        }
        new Handler(sContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(sContext, text, 0, 0, false);
            }
        });
    }

    /**
     * tips true becomes icon type 1 and false becomes type 0; the call is posted to the main
     * looper and reaches showToast(context, text, type).
     */
    @Deprecated
    public static void showToast(final CharSequence text, final boolean tips) {
        if (sContext == null) {
            TVCommonLog.e("TvBaseHelper", "showToast.context is null.");
            return;
        }
        new Handler(sContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(sContext, text, 0, tips ? 1 : 0);
            }
        });
    }

    /**
     * When isYunOS() is true, the platform Toast is used with LENGTH_LONG. Otherwise a TipsToast
     * view is built with the given context and handed to TvToastUtil together with the shared
     * context from getContext().
     */
    private static void showToastByAndroidToast(Context context, CharSequence text, int type) {
        if (isYunOS()) {
            try {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                TVCommonLog.i("TvBaseHelper", "showToastImpl :" + e);
            }
        } else {
            TipsToast.Builder builder = new TipsToast.Builder(context).setText(text).setIconType(type);
            TipsToast toast = builder.build();
            View toastView = toast.getView();
            TvToastUtil.showToast(getContext(), toastView);
        }
    }

    /**
     * duration and tips are dropped further down, so this ends as showToast(context, text, 1).
     */
    @Deprecated
    public static void showToast(Context context, CharSequence text, int duration, boolean tips) {
        showToast(context, text, duration, 1, tips);
    }

    public static void showToast(CharSequence text) {
        showToast(sContext, text, 0);
    }

    /**
     * @deprecated
     * {@link #showToast(Context, CharSequence, int)}
     */
    @Deprecated
    public static void showToast(Context context, CharSequence text, int duration, int type) {
        showToast(context, text, duration, type, false);
    }

    /**
     * Both duration and pointToTop are dropped; every deprecated overload ends in
     * showToast(context, text, type).
     */
    @Deprecated
    public static void showToast(Context context, CharSequence text, int duration, int type, boolean pointToTop) {
        showToast(context, text, type);
    }


    /**
     * @deprecated {@link #showToast(CharSequence text)}
     */
    @Deprecated
    public static void showToast(final CharSequence text, final int type, final boolean tips) {
        // Returns without posting when sContext is null. Otherwise the text, type and tips are
        // posted to the main looper and passed down the deprecated overloads.
        if (sContext == null) {
            TVCommonLog.e("TvBaseHelper", "showToast.context is null.");
            return;
        }
        new Handler(sContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(sContext, text, 0, type, tips);
            }
        });
    }


    /**
     * On YunOS phone, we use Android toast instead.
     *
     * @param context the context to show toast view
     * @param text    the text to be showed
     * @param type    the type of icon
     */
    private static void showToastImpl(Context context, CharSequence text, int type) {
        // Reached only from showToast(Context, CharSequence, int), which calls it on the main
        // thread. On the non-isYunOS path the TipsToast is wrapped in a TipsToastAction with
        // priority 0 and handed to ToastActionManager, which decides when it appears. A null build
        // is logged and nothing is shown.
        if (isYunOS()) {
            try {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                TVCommonLog.i("TvBaseHelper", "showToastImpl :" + e);
            }
        } else {
            TipsToast.Builder builder = new TipsToast.Builder(context).setText(text).setIconType(type);
            TipsToast toast = builder.build();
            if (toast == null) {
                TVCommonLog.i("TvBaseHelper", "showToast: failed to create toastAction");
                return;
            }

            ToastAction toastAction = new TipsToastAction(toast);
            toastAction.setPriority(0);

            ToastActionManager.getInstance().pushToast(toastAction);
        }
    }


    public static void showToast(Context context, CharSequence text, int type) {
        // Null or empty text and a null context are logged and ignored before any thread switch.
        if (text == null || text.length() <= 0 || context == null) {
            TVCommonLog.e("TvBaseHelper", "showToast param is null.");
            return;
        }
        // Compares the loopers directly. Off the main thread the work is posted through
        // ThreadPoolUtils, so this call returns at once and the toast appears later.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        /*
         * 如果不是主线程 那么就调用主线程
         */
        if (isMainThread) {
            showToastImpl(context, text, type);
        } else {
            final Context finalContext = context;
            ThreadPoolUtils.postRunnableOnMainThread(() -> showToastImpl(finalContext, text, type));
        }
    }

    private static boolean mIsYunOs = false;

    /**
     * 判断是否是云OS系统
     *
     * @return boolean
     */
    public static boolean isYunOS() {
        // Only a positive answer is cached. On other systems the five properties are read again
        // through reflection on every call.
        if (mIsYunOs) {
            return mIsYunOs;
        }
        String ROM_YUNOS_VERSION_KEY = "ro.yunos.version";
        String VM_VERSION_KEY = "java.vm.name";
        String SYSTEM_VERSION = "ro.yunos.version.release";
        String SYSTEM_BUILDVERSION = "ro.yunos.build.version.release";
        String SYSTEM_HARDWARE = "ro.yunos.hardware";

        String rom_yunos_version_value = null;
        String vm_version_value = null;
        String system_version_value = null;
        String system_buildversion_value = null;
        String system_hardware_value = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            rom_yunos_version_value = (String) ReflectMonitor.invoke(method, null, ROM_YUNOS_VERSION_KEY);
            vm_version_value = (String) ReflectMonitor.invoke(method, null, VM_VERSION_KEY);
            system_version_value = (String) ReflectMonitor.invoke(method, null, SYSTEM_VERSION);
            system_buildversion_value = (String) ReflectMonitor.invoke(method, null, SYSTEM_BUILDVERSION);
            system_hardware_value = (String) ReflectMonitor.invoke(method, null, SYSTEM_HARDWARE);
        } catch (Throwable e) {
        }
        // The device is marked when the VM name contains "lemur" in any case, or when any of the
        // four ro.yunos properties is non-empty. A reflection failure leaves all values null and
        // the answer false.
        if (vm_version_value != null && vm_version_value.toLowerCase(Locale.US).contains("lemur")) {
            mIsYunOs = true;
            return true;
        } else if (!TextUtils.isEmpty(rom_yunos_version_value)
                || !TextUtils.isEmpty(system_version_value)
                || !TextUtils.isEmpty(system_buildversion_value)
                || !TextUtils.isEmpty(system_hardware_value)) {
            mIsYunOs = true;
            return true;
        }
        return false;
    }

    /**
     * 按键序列匹配：需在第一个按键匹配后的5秒内按顺序按完
     */
    public static boolean isAsRule(KeyEvent event) {
        // The configured menu key (see isKeyMenu) is mapped onto KEYCODE_MENU before matching.
        // Only key-up events count; key-down events return false without touching the state.
        int keyCode = isKeyMenu(event.getKeyCode()) ? KeyEvent.KEYCODE_MENU : event.getKeyCode();
        boolean matched = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Trace: a menu key-up moves the count from 0 to 1 and starts the 5-second reset, and
            // a second menu key-up moves it to 2. A confirm key-up (23 or 66) at 2 resets the
            // count to 0 and returns true. Any non-matching key-up resets the count to 0 without
            // testing that key as a new first key.
            if (mCurrentMacthKeyCount < mDoorKeyList.length
                    && isKeyCodeMatch(mDoorKeyList[mCurrentMacthKeyCount], keyCode)) {
                if (mCurrentMacthKeyCount == 0) {
                    // The reset is posted only on the first match and is not cancelled, so the
                    // whole sequence must finish within 5000 ms of its first key. A completed
                    // sequence has already reset the count by the time the timer fires.
                    ThreadPoolUtils.postDelayRunnableOnMainThread(() -> mCurrentMacthKeyCount = 0, 5000L);
                }
                if (mCurrentMacthKeyCount == mDoorKeyList.length - 1) {
                    mCurrentMacthKeyCount = 0;
                    matched = true;
                } else {
                    mCurrentMacthKeyCount++;
                }
            } else {
                mCurrentMacthKeyCount = 0;
            }
        }
        return matched;
    }

    private static boolean isKeyCodeMatch(int[] keyCodes, int keyCode) {
        for (int code : keyCodes) {
            if (code == keyCode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKeyMenu(int keyCode) {
        // The parsed key code is cached for the process. The "KEYCODE_MENU" fallback is "82", and
        // a non-numeric value also falls back to 82.
        if (sKeyCodeMenu == -1) {
            String config = ConfigManager.getInstance().getConfig("KEYCODE_MENU", "82");
            try {
                sKeyCodeMenu = Integer.parseInt(config);
            } catch (Exception e) {
                sKeyCodeMenu = 82;
            }
        }
        return sKeyCodeMenu == keyCode;
    }

    /**
     * True for the digit keys KEYCODE_0 through KEYCODE_9, which form one contiguous range, and
     * for any code listed in sNoShieldKeys. The mute key counts only when LoginSupport.isIcnTv()
     * is true.
     */
    public static boolean isNoShieldKey(int keyCode) {
        //静音键
        boolean canSound = (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE && LoginSupport.isIcnTv());
        //0-9按键
        boolean canNumber = (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9);
        return canNumber || canSound ||  sNoShieldKeys.contains(keyCode);
    }

    //The key set which is not able to be shielded
    private static final ArrayList<Integer> sNoShieldKeys = new ArrayList<Integer>(
            Arrays.asList(96, 97, 84, 178, 166, 167, 241, 3));


    public static String getRequestGuidType() {
        // Re-read on each call and also kept in the public requestGuidStrategyTag, where the last
        // value stays readable without calling this.
        requestGuidStrategyTag = ConfigManager.getInstance().getConfig("GUID_REQUEST_STRATEGY_TAG", "");
        return requestGuidStrategyTag;
    }

    /**
     * 返回是否自己请求guid
     *
     * @return true:自己请求，false:由服务请求
     */
    public static boolean isRequestGuidBySelf() {
        // Only the tag "service", together with a context and an installed autoupgrade app, leaves
        // the guid request to the service; in every other case the app requests it itself. For
        // example, "service" without that app still returns true.
        if ("service".equals(getRequestGuidType())) {
            if (sContext != null && isIntalledAutoUpgradeApp(sContext)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUploadTotalLog() {
        String tag = ConfigManager.getInstance().getConfig(
                "UPLOAD_TOTAL_LOG", "0");
        // Any value other than "0" turns on the full log upload.
        return !TextUtils.equals(tag, "0");
    }

    public static boolean sendPlayWillEndBroadcast() {
        sSendPlayWillEndBroadcast = ConfigManager.getInstance().getConfig(
                "SEND_PLAY_WILL_END_BROADCAST", "false");
        return TextUtils.equals(sSendPlayWillEndBroadcast, "true");
    }

    public static boolean isNeedFixExternalPullUp(){ return false; }

    // The helpers below are names under which callers reach helpers that stand in other classes.

    public static String getTvAppQUA(boolean withAKey) {
        return getTvAppQua(withAKey);
    }

    public static String getTvAppQUA(String pr, String pt, boolean withAKey) {
        return getTvAppQua(pr, pt, withAKey);
    }

    /**
     * The partner tag (PT) KTBOX marks that box.
     */
    public static boolean isKTBOX() {
        // The comparison ignores case, so "ktbox" also matches. getPt's lazy read applies, so a
        // value given to setPT takes part too.
        return "KTBOX".equalsIgnoreCase(getPt());
    }

    public static String getAppVersion() {
        return com.tencent.qqlivetv.modules.ott.devtype.TVUtils.getAppVersion(
                com.lanvenex.video.logic.ApplicationConfig.getAppContext());
    }

    public static String getPackageName() {
        return com.lanvenex.video.logic.ApplicationConfig.getAppContext().getPackageName();
    }

    public static String getProcessName(Context context) {
        return com.lanvenex.video.util.ProcessUtils.getProcessName(context);
    }

    public static String getProcessSimpleNameOrEmpty(Context context) {
        return com.lanvenex.video.util.ProcessUtils.getProcessSimpleNameOrEmpty();
    }

    public static int getStringResIDByName(Context context, String name) {
        return com.lanvenex.utils.ui.ResHelper.getStringResIDByName(context, name);
    }

    public static int getColorResIDByName(Context context, String name) {
        return com.lanvenex.utils.ui.ResHelper.getColorResIDByName(context, name);
    }

    public static String getWifiMacAddress() {
        return com.lanvenex.video.util.NetworkUtils.getWifiMacAddress(
                com.lanvenex.video.logic.ApplicationConfig.getAppContext());
    }

    public static int getTotalMemory() {
        return com.lanvenex.video.util.TvProcessUtils.getTotalMemory();
    }

    public static int getCPUNumCores() {
        return com.lanvenex.video.util.TvProcessUtils.getCPUNumCores();
    }

    public static int getFdCount() {
        return com.lanvenex.video.util.TvProcessUtils.getFdCount();
    }

    public static int getMaxFdCount() {
        return com.lanvenex.video.util.TvProcessUtils.getMaxFdCount();
    }

    public static String getMaxThreadsLimits() {
        return com.lanvenex.video.util.TvProcessUtils.getMaxThreadsLimits();
    }

    public static int getTaskCount() {
        return com.lanvenex.video.util.TvProcessUtils.getTaskCount();
    }

    public static void printOOMRelated() {
        com.lanvenex.video.util.TvProcessUtils.printOOMRelated();
    }

    /**
     * Reads back a value stored by setDoubleForKey, which keeps doubles as floats.
     */
    public static double getDoubleForKey(String key, double value) {
        // The fallback is narrowed to float, matching how setDoubleForKey stores values, so a
        // fallback of 0.1 is passed on as the float that widens back to 0.10000000149011612.
        return getFloatForKey(key, (float) value);
    }
}
