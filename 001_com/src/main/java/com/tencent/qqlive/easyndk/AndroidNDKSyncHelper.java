/*
 * Bridges app-side settings and state to native code as static calls: most methods read a server
 * config value, a device capability flag or a stored preference and return it as an int, boolean
 * or string. Two config values are cached in static fields, with -2 meaning "not read yet". The
 * player loading pictures are held as a parsed JSON array plus a chosen logo and background, which
 * stay until they are cleared. Native methods are wrapped by methods that catch any Throwable, log
 * it and fall back to an empty result. setContext must run before destroyPathRecorderImpl, which
 * unregisters a receiver with the stored context.
 */
package com.tencent.qqlive.easyndk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.bootstrap2.AppBootstrap;
import app.config5.CommonCfgUtils;
import app.shortvideo.PlayHistoryManager;
import db.convertor.SafeJceCommonConvertor;
import device.DeviceNameHelper;
import storage.SharedPrefsPool;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.shortVideoList.ReqPostData;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.utils.DefinitionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import screensaver.ScreenSaverManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKSyncHelper {
    private static final String TAG = "AndroidNDKSyncHelper";
    /**
     * Last raw loading_pics config text; it is compared with the current config to decide whether
     * sPlayerLoadingPicsJsonArray must be parsed again.
     */
    private static volatile String sPlayerLoadingPics = "";
    /**
     * Parsed form of sPlayerLoadingPics; null when the config is empty or has never parsed.
     */
    private static volatile JSONArray sPlayerLoadingPicsJsonArray = null;
    /**
     * Background and logo picked by the last refresh; an empty string means nothing is picked,
     * which makes the getters pick again.
     */
    private static volatile String mCurrentLoadingBackground = "";
    private static volatile String mCurrentLoadingLogo = "";
    /**
     * Application context stored by setContext, used only to unregister the path update receiver.
     */
    private static Context sContext;

    /**
     * is_support_4k value of a device that cannot play 4K.
     */
    public static final int UHD_SUPPORT_FLG_NOT_SUPPORT = DeviceFunctionItem.SUPPORT_FUNCTION_NOT_SUPPORT;
    /**
     * -2 means the config has not been read yet; after the first isSupportCgiPreload call it holds
     * the config's openflag, which is -1 when unset.
     */
    private static int m_iCgiPreloadTag = -2;
    /**
     * Uses the same -2 "not read" mark as m_iCgiPreloadTag; getVodFinishThresholdConfig fills it,
     * and any value of 0 or less becomes 20.
     */
    static int m_iVodFinishThreshold = -2;

    /**
     * Milliseconds from RenbeLixManager's synchronous clock rather than the system clock; this is
     * also what picks the loading picture.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // Prefers the pooled preferences and falls back to the context's own ones.
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean supportHookSp = CommonCfgUtils.isSupportHookSp();
        // The last argument passed to the pool is the negation of the hook-support switch.
        SharedPreferences preferences = SharedPrefsPool.getInstance().obtainPreferences(
                name, mode, context.getApplicationContext(), !supportHookSp);
        return preferences == null ? context.getSharedPreferences(name, mode) : preferences;
    }

    /**
     * A new random UUID on every call; nothing is cached.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Empties both picked pictures, so the next getPlayerLoadingLogo or getPlayerLoadingBackground
     * call picks again from the config.
     */
    public static void clearCurrentLoadingPic() {
        TVCommonLog.isDebug();
        mCurrentLoadingLogo = "";
        mCurrentLoadingBackground = "";
    }

    public static boolean isSupportAlphaSkinAnimation() {
        // Requires an SDK level above 18, that is API 19 or later; there the config defaults to 1,
        // so the animation is on unless the server sends another value.
        return Build.VERSION.SDK_INT > 18 ?
                ConfigManager.getInstance().getConfigIntValue("is_support_alpha_skin_anim", 1) == 1
                : false;
    }

    public static boolean isSupportSelfPlayerPreload() {
        return ConfigManager.getInstance().getConfigIntValue("support_self_player_preload", 0) == 1;
    }

    public static int getAsyncDataPreloadTabDelayMillis() {
        // Defaults to 500 ms when the config is missing.
        return ConfigManager.getInstance().getConfigIntValue("async_data_preload_tab_delay_millis", 500);
    }

    public static int getCoverLiteDataPreloadNum() {
        // Defaults to 50 entries when the config is missing.
        return ConfigManager.getInstance().getConfigIntValue("cover_lite_data_preload_number", 50);
    }

    public static boolean isCoverLiteDataPreloadEnabled() {
        // The default of -1 keeps preload off unless the server sends exactly 1.
        return (ConfigManager.getInstance().getConfigIntValue("enable_cover_lite_data_preload", -1) == 1);
    }

    public static int getAsyncDataTabSwitchDelayMillis() {
        return ConfigManager.getInstance().getConfigIntValue("async_data_tab_switch_delay_millis", 300);
    }

    public static int getMaximumAsyncDataPreloadTabNum() {
        // Returns Integer.MIN_VALUE when the config is missing, a value no real tab count can
        // equal.
        return ConfigManager.getInstance().getConfigIntValue(
                "maximum_async_data_preload_tab_num", Integer.MIN_VALUE);
    }

    public static String getAppRequestCookie() {
        // Empty string when MMKV holds no kt_from_apk_func entry.
        return MmkvUtils.getString("kt_from_apk_func", "");
    }

    public static int getPersonStatus() {
        return VipManagerProxy.getPersonStatus();
    }

    public static String getRunningFrameExtras() {
        return "";
    }

    public static String getRunningFrameName() {
        return "";
    }

    /**
     * Same clock as currentTimeMillis, cut down to whole seconds: 5,999 ms gives 5.
     */
    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L;
    }

    public static String getDeviceName() {
        String guid = AppSettingProxy.getInstance().getGUID();
        String deviceName = AppSettingProxy.getInstance().getSettingDeviceName();
        // Appends the last four GUID characters: GUID "0123456789AB" and name "TV" give
        // "TV(89AB)"; a GUID of four or fewer characters adds nothing.
        if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
            String guidSuffix = guid.substring(guid.length() - 4);
            deviceName += "(" + guidSuffix + ")";
        }
        return deviceName;
    }

    public static int getPlayerConfig() {
        return DeviceFunctions.PLAYER_CONFIG;
    }

    public static int getPlayerForceType() {
        return MmkvUtils.getInt("player_force_type", 0);
    }

    public static void setDefaultPlayer(Context context, String id) {
        if (context == null) {
            return;
        } else {
            // A device forced to use the system player always stores the "cp" choice, whatever id
            // was passed.
            if (TvBaseHelper.isForceUseSystemPlayer()) {
                id = "cp";
            }
            // Each known id writes a player_choice preference and a matching player_force_type: cp
            // is system and 1, lp is auto and 0, rp is self and 2. getPlayerForceType reads the
            // type back and gives 0 if it was never set. Any other id changes nothing.
            switch (id) {
                case "cp":
                    getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", 0)
                            .edit()
                            .putString("player_choice", "system")
                            .apply();
                    MmkvUtils.setInt("player_force_type", 1);
                    break;
                case "lp":
                    getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", 0)
                            .edit()
                            .putString("player_choice", "auto")
                            .apply();
                    MmkvUtils.setInt("player_force_type", 0);
                    break;
                case "rp":
                    getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", 0)
                            .edit()
                            .putString("player_choice", "self")
                            .apply();
                    MmkvUtils.setInt("player_force_type", 2);
                    break;
                default:
                    break;
            }
        }
    }

    public static int getKeepLastFrameSupport() {
        return DeviceFunctions.IS_SUPPORT_KEEP_LAST_FRAME;
    }

    /**
     * Device function flag: 1 supports play speed, 0 does not.
     */
    public static boolean isSupportPlaySpeed() {
        return DeviceFunctions.isEnable(DeviceFunctions.IS_SUPPORT_PLAY_SPEED);
    }

    public static String getShortVideoPortraitMaxDefinition() {
        return DeviceFunctions.SHORT_VIDEO_PORTRAIT_MAX_DEFINITION;
    }

    public static int getSupportDhcp() {
        return DeviceFunctions.IS_SUPPORT_DHCP;
    }

    public static int getSupportWebPermanentType() {
        int value = DeviceFunctions.IS_SUPPORT_WEB_PERMANENT;
        TVCommonLog.i(TAG, "supportWebPermanentType : ".concat(String.valueOf(value)));
        return value;
    }

    public static boolean isSupportNetworkSetting() {
        // Both the network-setting config switch and the player config's support flag must be on.
        if (!CommonCfgUtils.isNetworkSettingOpen()) {
            return false;
        } else if (AppBootstrap.getPlayerConfig().isSupported()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isScreenSaverSupport() {
        return ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).isScreenSaverSupported();
    }

    /**
     * Whether the device function config marks Dolby as supported; unset counts as not supported.
     */
    public static boolean isSupportDolby() {
        return CapabilityProxy.getValue(ApplicationConfig.getAppContext(), DeviceFunctionItem.IS_SUPPORT_DOLBY,
                DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT) == DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED;
    }

    /**
     * Whether the rotate (carousel) player runs in P2P mode: the "rotate_model" device capability
     * is 1, which is also the default, as the rotate player presenters read it.
     */
    public static boolean isSupportP2pRotate() {
        return CapabilityProxy.getValue(ApplicationConfig.getAppContext(), DeviceFunctionItem.ROTATE_MODEL, 1) == 1;
    }

    /**
     * Only an explicit 0 in the "is_support_auto_boot" config turns auto boot off, as the config
     * parser treats it.
     */
    public static boolean isAutoBootSupport() {
        return ConfigManager.getInstance().getConfigIntValue("is_support_auto_boot", 1) != 0;
    }

    /**
     * The stored "hover_support" config; it is on unless the server sent 0, as the hover manager
     * reads it.
     */
    public static boolean isHoverTipsSupport() {
        return DeviceHelper.getIntegerForKey("hover_support", 1) != 0;
    }

    /**
     * The "irs_report_cfg" config's "open" flag, off unless the server turns it on.
     */
    public static boolean isSupportIrsReport() {
        return ConfigManager.getInstance().getConfigWithFlag("irs_report_cfg", "open", false);
    }

    /**
     * The "support_raldador" config that CommonCfgManager stores in the device preferences; "1" is
     * supported.
     */
    public static boolean isSupportRaldador() {
        return TextUtils.equals(DeviceHelper.getStringForKey("support_raldador", "0"), "1");
    }

    /**
     * Records the device function's native text switch in DeviceFunctions.IS_SUPPORT_NATIVE_TEXT.
     */
    public static void setNativeTextEnabled(boolean enabled) {
        DeviceFunctions.IS_SUPPORT_NATIVE_TEXT = enabled ? 1 : 0;
    }

    public static boolean isShowNetworkSniff() {
        return HttpDnsHelper.isNetworkSniffEnabled();
    }

    public static int getSupportFullScreenInActivity() {
        return DeviceFunctions.IS_SUPPORT_FULLPLAYER_IN_ATTIVITY;
    }

    public static boolean isSupportKeyCodeMenu() {
        // The menu key counts as supported only while PLAY_MENU_FLAG is 0; any other value turns
        // it off.
        return DeviceFunctions.PLAY_MENU_FLAG == 0;
    }

    public static int getDevLevel() {
        return CapabilityHelper.getLevel("dev_level");
    }

    public static int getDevLevelStatic() {
        return CapabilityHelper.getLevel("dev_level_static");
    }

    public static boolean isNeedInstallBackground() {
        // Needs both the silent install device flag and support_adblib set to 1.
        return DeviceFunctions.isEnable(DeviceFunctions.SILENT_INSTALL_FLAG) &&
                ConfigManager.getInstance().getConfigIntValue("support_adblib") == 1;
    }

    public static boolean isSupportCgiPreload() {
        // The first call reads the config and caches it; later calls skip the config lookup.
        if (m_iCgiPreloadTag == -2) {
            m_iCgiPreloadTag = getCgiPreloadTagImpl();
            TVCommonLog.e(TAG, "### isSupportCgiPreload get getCgiPreloadTag m_iCgiPreloadTag:" + m_iCgiPreloadTag);
        }

        // 1 and 0 are definite answers. Any other cached value, such as -1 for an unset config,
        // defers to TvBaseHelper's cgi preload tag, which must equal "1".
        if (m_iCgiPreloadTag == 1) {
            return true;
        }

        if (m_iCgiPreloadTag == 0) {
            return false;
        }

        return TextUtils.equals(TvBaseHelper.getCgiPreloadTag(), "1");
    }

    private static int getCgiPreloadTagImpl() {
        return  getCgiPreloadTag();
    }

    private static int getCgiPreloadTag() {
        // -1 when the config or its openflag is missing, which isSupportCgiPreload treats as
        // undecided.
        int value = ConfigManager.getInstance().getConfigWithFlag("cgi_preload_config", "openflag", -1);
        TVCommonLog.i(TAG, "getCgiPreloadTag  value:" + value);
        return value;
    }

    public static int getWebkeyFlag() {
        return DeviceFunctions.WEBKEY_FLAG;
    }

    public static boolean isNeedSystemExit() {
        return DeviceFunctions.isEnable(DeviceFunctions.IS_NEED_SYSTEM_EXIT);
    }

    public static void setFirstSource(int source) {
        VipSourceManager.getInstance().setFirstSource(source);
    }

    public static boolean isSupportLoginLongPoll() {
        // Long polling stays on unless the config holds a value other than 1.
        return ConfigManager.getInstance().getConfigIntValue("login_support_http_long_poll", 1) == 1;
    }

    public static byte[] getPostParams(String id, int flag) {
        ReqPostData req = new ReqPostData();
        byte[] play_filter_info = PlayHistoryManager.getInstance().getListBytes(id, String.valueOf(flag));
        Collection played_video_ids = PlayHistoryManager.getInstance().getListKeys(id, String.valueOf(flag));
        // Returns null when there is neither filter data nor any played id, so no empty request is
        // built.
        if ((play_filter_info == null || play_filter_info.length <= 0) && played_video_ids.isEmpty()) {
            return null;
        }

        // show_filter_info is always sent as an empty byte array.
        req.show_filter_info = "".getBytes();
        req.play_filter_info = play_filter_info;
        req.played_video_ids = new ArrayList<>(played_video_ids);

        // Serializes the request using ReqPostData as the JCE type.
        byte[] res = new SafeJceCommonConvertor<>(ReqPostData.class).toBytes(req);
        TVCommonLog.isDebug();
        if (play_filter_info != null) {
            TVCommonLog.isDebug();
        }

        return res;
    }

    /**
     * Hands the bytes to the native getPostParams. Any Exception or Error, including an
     * UnsatisfiedLinkError when the native method is not linked, is logged and an empty string is
     * returned.
     */
    public static String getPostParamsImpl(byte[] id) {
        try {
            return getPostParams(id);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
        return "";
    }

    public static boolean isSupportPayPanel() {
        // The -1 default keeps the pay panel off unless the config holds exactly 1; the next few
        // flags follow the same rule.
        return ConfigManager.getInstance().getConfigIntValue("is_support_pay_panel", -1) == 1;
    }

    public static boolean isSupportPicEntryInImmersiveMenu() {
        return ConfigManager.getInstance().getConfigIntValue("is_support_pic_entry_in_immersive_menu", -1) == 1;
    }

    public static String getPlayerLoadingLogo() {
        // Refreshes only when both the logo and the background are empty, so an entry without a
        // logo keeps its background. The refresh reselects both values together.
        if (TextUtils.isEmpty(mCurrentLoadingLogo) && TextUtils.isEmpty(mCurrentLoadingBackground)) {
            refreshCurrentLoadingPic();
        }
        return mCurrentLoadingLogo;
    }

    public static String getPlayerLoadingBackground() {
        // Refreshes whenever the background alone is empty, which also replaces the current logo.
        if (TextUtils.isEmpty(mCurrentLoadingBackground)) {
            refreshCurrentLoadingPic();
        }
        return mCurrentLoadingBackground;
    }

    private static JSONObject getPlayerLoadingPicsJsonObject() {
        String config = ConfigManager.getInstance().getConfig("loading_pics");
        // Parses again only when the config text has changed or no array is held; otherwise the
        // array already in memory is used.
        if (!TextUtils.equals(config, sPlayerLoadingPics) || sPlayerLoadingPicsJsonArray == null) {
            sPlayerLoadingPics = config;
            // An empty config clears the array, so both getters end up with empty strings.
            if (TextUtils.isEmpty(config)) {
                sPlayerLoadingPicsJsonArray = null;
            } else {
                try {
                    sPlayerLoadingPicsJsonArray = new JSONArray(config);
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "getPlayerLoadingPicsJsonObject: Unable to parse json array");
                }
            }
        } else {
            TVCommonLog.i(TAG, "getPlayerLoadingPicsJsonObject: find in memory");
        }
        // Each call picks an entry afresh, even when the array was reused.
        return getRandomPlayerLoadingPics();
    }

    private static JSONObject getRandomPlayerLoadingPics() {
        if (sPlayerLoadingPicsJsonArray == null) {
            return null;
        }
        int length = sPlayerLoadingPicsJsonArray.length();
        JSONObject result = null;
        if (length > 0) {
            // Picks by the clock, not a random generator: at 1,000,003 ms with 4 entries the index
            // is 1,000,003 % 4 = 3.
            int randomIndex = (int) (currentTimeMillis() % length);
            TVCommonLog.isDebug();
            try {
                // An entry that is not a JSON object gives null after logging.
                result = sPlayerLoadingPicsJsonArray.getJSONObject(randomIndex);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getRandomPlayerLoadingPics: Unable to parse json array");
            }
        }
        return result;
    }

    private static void refreshCurrentLoadingPic() {
        JSONObject jsonObj = getPlayerLoadingPicsJsonObject();
        // Missing URL fields become empty strings; both are overwritten together from the same
        // entry.
        mCurrentLoadingBackground = jsonObj == null ? "" : jsonObj.optString("background_url", "");
        mCurrentLoadingLogo = jsonObj == null ? "" : jsonObj.optString("logo_url", "");
        TVCommonLog.isDebug();
    }

    public static String getLicenseTag() {
        String licenseTag = DeviceHelper.getLicenseTag();
        // A non-empty tag is lowercased; null or empty gives an empty string.
        return !TextUtils.isEmpty(licenseTag) ? licenseTag.toLowerCase()
                : "";
    }

    public static boolean isPayPanelDynamicWebSocketEnable() {
        return ConfigManager.getInstance().getConfigIntValue("pay_panel_dynamic_web_socket", -1) == 1;
    }

    private static int getVodFinishThreshold() {
        int value = ConfigManager.getInstance().getConfigWithFlag("vod_finish_threshold", "threshold", -1);
        TVCommonLog.i(TAG, "getVodFinishThreshold  value:" + value);
        return value;
    }

    public static int getVodFinishThresholdConfig() {
        // The config is read only while the cached value is still -2.
        if (m_iVodFinishThreshold == -2) {
            m_iVodFinishThreshold = getVodFinishThreshold();
            TVCommonLog.i(TAG, "### getVodFinishThresholdConfig get m_iVodFinishThreshold:" + m_iVodFinishThreshold);
        }
        // A missing or non-positive threshold becomes 20. For example, a missing config gives -1,
        // which is replaced by 20 and cached, so the config is never read again.
        if (m_iVodFinishThreshold <= 0) {
            m_iVodFinishThreshold = 20;
        }
        TVCommonLog.i(TAG, "### getVodFinishThresholdConfig get getVodFinishThreshold:" + m_iVodFinishThreshold);
        return m_iVodFinishThreshold;
    }

    public static int getPersonStatusImpl() {
        try {
            // Returns 0 when the VIP lookup throws.
            return getPersonStatus();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
        return 0;
    }

    public static int getVideoTypeImpl() {
        try {
            // Returns 0 when the path count lookup throws.
            return getVideoType();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
        return 0;
    }

    public static String getUserRoutesImpl() {
        try {
            // JSON of recent paths; any throwable gives an empty string.
            return getUserRoutes();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
            return "";
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
            return "";
        }
    }

    public static String getPluginVersionImpl() {
        try {
            // Native plugin version; any throwable, such as a native method that is not linked,
            // gives an empty string.
            return getPluginVersion();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
        return "";
    }

    public static void notifySettingDeviceNameChanged() {
        DeviceNameHelper.notifyChanged();
    }

    public static int getVideoType() {
        // Returns PathRecorder's count of recorded paths.
        return PathRecorder.getInstance().getPathCount();
    }

    public static String getStatusbarHpBtnConfig() {
        String config = ConfigManager.getInstance().getConfig("statusbar_hp_btn_cfg");
        TVCommonLog.isDebug();
        return config;
    }

    private static String getUserRoutes() {
        return PathRecorder.getInstance().getRecentPathsJson();
    }

    /**
     * Native counterpart that getPostParamsImpl calls with raw bytes; it is separate from the Java
     * overload getPostParams(String, int).
     */
    private static native String getPostParams(byte[] data);

    private static native String getPluginVersion();

    /**
     * 设置是否被外部拉起
     */
    public static native void setExtPullFlag(boolean isPulled);

    /**
     * Any failure is logged and the flag is left as it was.
     */
    public static void setExtPullFlagImpl(boolean isPulled) {
        try {
            setExtPullFlag(isPulled);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void setContext(Context context) {
        // Keeps only the application context, so the static field never holds an Activity; null
        // clears it.
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * 主界面销毁时注销路径更新广播（setContext 记下的 context）
     */
    public static void destroyPathRecorderImpl() {
        PathRecorder.getInstance().unregisterPathUpdateReceiver(sContext);
    }

    /**
     * 按清晰度管控配置，该清晰度是否为付费（超级会员）清晰度
     */
    public static boolean isVipDef(String def) {
        return DefinitionUtils.isSvipDefinition(def);
    }

    /**
     * 按清晰度管控配置，该清晰度是否需要登录才能切换
     */
    public static boolean isSupportSwitchDefLogin(String def) {
        return DefinitionUtils.isVipDefinition(def);
    }

    public static boolean isNewPayStatus(int value) {
        // The config is expected as a JSON object with a values array: for example,
        // {"values":[9,13]} makes 13 a new pay status and 10 not.
        String payStatusJson = ConfigManager.getInstance().getConfig("new_pay_status", "");
        if (!TextUtils.isEmpty(payStatusJson)) {
            try {
                JSONArray valueArr = new JSONObject(payStatusJson).optJSONArray("values");
                if (valueArr != null) {
                    int length = valueArr.length();
                    for (int i = 0; i < length; i++) {
                        // Entries that are not integers read as Integer.MIN_VALUE and are skipped
                        // by the non-negative check, so a negative value never matches.
                        int tmpValue = valueArr.optInt(i, Integer.MIN_VALUE);
                        if (tmpValue >= 0 && tmpValue == value) {
                            return true;
                        }
                    }
                }
                // A parsed config with no match, or with no values array, answers false and does
                // not fall back to the built-in set.
                return false;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "isNewPayStatus: fail to parse json[" + payStatusJson + "]");
            }
        }
        // Used when the config is empty or fails to parse: statuses 9, 10, 11 and 12 count as new
        // pay status.
        return value == 9 || value == 12 || value == 10 || value == 11;
    }

    /**
     * Paid definitions are on when the def_pay_cfg config has open_flg 1.
     */
    public static boolean isSupportDefPay() {
        return ConfigManager.getInstance().getConfigWithFlag("def_pay_cfg", "open_flg", 0) == 1;
    }

    /**
     * The is_support_4k device function: 1 supported, 0 not supported, -1 unknown (not sent).
     */
    public static int get4kSupportFlag() {
        return CapabilityProxy.getValue(ApplicationConfig.getAppContext(), DeviceFunctionItem.IS_SUPPORT_4K,
                DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT);
    }

    /**
     * A device whose 4K support the server left unknown.
     */
    public static boolean isSupport4kUnknownDevice() {
        return get4kSupportFlag() == DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT;
    }

    public static boolean isSupportReal4K() {
        return DeviceFunctions.isEnable(DeviceFunctions.IS_SUPPORT_REAL_4K);
    }

    public static boolean isSupportDetailTinyPlay() {
        // Only the explicit supported value counts; unset or not supported answers false.
        return CapabilityProxy.getValue(ApplicationConfig.getAppContext(), DeviceFunctionItem.IS_SUPPORT_DETAIL_TINYPLAY,
                DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT) == DeviceFunctionItem.SUPPORT_FUNCTION_SUPPORTED;
    }

    /**
     * 投屏绑定的手机成员列表、二维码交给 native 界面
     */
    private static native void setProjectionMemberData(ArrayList<TvBindPhoneInfo> members);

    private static native void setProjectionQRCode(String qrString, String qrName);

    /**
     * Catches Throwable, so a native call that fails to link is logged rather than thrown to the
     * caller.
     */
    public static void setProjectionMemberDataImpl(ArrayList<TvBindPhoneInfo> members) {
        try {
            setProjectionMemberData(members);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void setProjectionQRCodeImpl(String qrString, String qrName) {
        try {
            // Same guard as setProjectionMemberDataImpl; on failure the QR code is simply not
            // passed on.
            setProjectionQRCode(qrString, qrName);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }
}
