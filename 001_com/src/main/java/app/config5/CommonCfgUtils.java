/*
 * Static helpers read values from the remote config held by ConfigManager and turn them into
 * booleans, numbers, strings, lists and dialog settings, falling back to built-in defaults or
 * local properties when a value is absent or unparsable. Several getters cache their first read in
 * static fields that use -1 to mean "not read yet". The privacy agreement is loaded lazily from
 * remote config, then an asset source, then a raw resource, and cached for later calls. The apply
 * methods write settings to MMKV or device storage and call AppEnvironment.killProcessOnExit when
 * a value that is read once per process has changed.
 */
package app.config5;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.RawUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.data.TvVipBid;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TVUtils;

import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config3.VideoConfigSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.privacy.ui.PrivacyDialogConfig;
import aboutus.ProtocolItem;

import app.perf2.PrivacyAgreement;

import app.pair.StringPair;

import app.util.TimeUtils2;

public class CommonCfgUtils {
    private static final String TAG = "CommonCfgUtils";

    /**
     * Must be a compile-time constant because buildPrivacyDialogByKey uses it as a switch case
     * label, where the other keys are written as literals.
     */
    private static final String KEY_PRIVACY_PERSONAL_ACTIVITY_CONFIG = "privacy_personnal_activity_config";

    /**
     * Passed as the jump title of the single button in the built-in personal-info download dialog.
     */
    private static final String PERSONAL_INFO_DL_TEMPLATE_ID = "122";

    /**
     * Raw resource that loadPrivacyAgreement parses as its last source, when neither remote config
     * nor the asset source yields an agreement.
     */
    private static int defaultAgreementRawId = R.raw.privacy_agreement_data;

    /**
     * Lazily filled cache shared by getPrivacyAgreement and isPrivacyAgreementUpdated; once set,
     * only an explicit loadPrivacyAgreement call replaces it.
     */
    private static PrivacyAgreement privacyAgreement;


    /**
     * Mirrors the stored "lite_config" flag; filled once by loadFlagsFromMmkv and not updated by
     * applyFile2JavaConfig, which writes only to MMKV.
     */
    private static final AtomicBoolean liteConfigEnabled = new AtomicBoolean(false);

    /**
     * -1 means not read yet; the first isPageRenderAutoReport call caches the config value for the
     * rest of the process.
     */
    private static int pageRenderAutoReport = -1;

    /**
     * Volatile, so a thread that reads true also sees the two AtomicBoolean values that were set
     * before it was written.
     */
    private static volatile boolean flagsLoaded = false;

    /**
     * Cached "open" value of seek_end_time_config, -1 until isSeekEndTimeOpen first reads it.
     */
    private static int seekEndTimeOpen = -1;

    private static final AtomicBoolean file2JavaEnabled = new AtomicBoolean(false);
    /**
     * Cached rollback in seconds; it is converted to milliseconds only when returned.
     */
    private static int seekEndTimeRollbackSeconds = -1;

    /**
     * Cached by isRecyclerLiteChange and also used by applyItemChangedConfig as the value a new
     * config is compared against.
     */
    private static int recyclerLiteChange = -1;

    /**
     * Set either by the first getNetworkChangedDelayTime call or directly by
     * applyNetworkChangedDelay, whichever runs first; later reads return whatever is stored.
     */
    private static int networkChangedDelayTime = -1;

    public static long getNetworkChangedDelayTime() {
        // Only -1 triggers a config lookup, so any stored value, including 0, stops further reads.
        if (networkChangedDelayTime == -1) {
            networkChangedDelayTime = ConfigManager.getInstance()
                                                         .getConfigIntValue("network_changed_delay_time", 0);
        }
        return networkChangedDelayTime;
    }

    public static boolean isPredownloadBigImagesEnabled() {
        // Read from the nested support_optimize_memory config on every call without caching; only
        // 1 enables it.
        return ConfigManager.getInstance()
                            .getConfigWithFlag("support_optimize_memory", "predownload_big_images", 0) == 1;
    }

    public static int getNetworkSettingType() {
        return ConfigManager.getInstance().getConfigWithFlag("NETWORK_SETTING_CONFIG", "type", 0);
    }

    public static boolean isSeekEndTimeOpen() {
        // Cached once; for example open=0 caches 0 and gives false, while any non-zero value gives
        // true.
        if (seekEndTimeOpen == -1) {
            seekEndTimeOpen = ConfigManager.getInstance().getConfigWithFlag("seek_end_time_config", "open", 0);
        }
        return seekEndTimeOpen != 0;
    }

    public static PrivacyAgreement getPrivacyAgreement(Context appContext) {
        // Loads only on first use; if every source fails the field stays null and the next call
        // tries loading again.
        if (privacyAgreement == null) {
            loadPrivacyAgreement(appContext);
        }
        return privacyAgreement;
    }

    public static boolean isSpAnrOptEnabled() {
        boolean spOptEnabled = ConfigManager.getInstance().getConfigWithFlag("sp_anr_config", "spOpt", true);
        TVCommonLog.isDebug();
        return spOptEnabled;
    }

    public static PrivacyDialogConfig getPrivacyDialogConfig(String key) {
        // An absent or empty remote value switches to the built-in dialog for known keys instead
        // of parsing.
        String cfg = ConfigManager.getInstance().getConfig(key, "");
        if (TextUtils.isEmpty(cfg)) {
            return buildPrivacyDialogByKey(key);
        }
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        try {
            JSONObject object = new JSONObject(cfg);
            // All four keys must be present; a remote config missing any of them returns null and
            // does not fall back to the built-in dialog.
            if (!object.has("config_name") || !object.has("is_config_open") || !object.has("button_type")
                    || !object.has("button_list")) {
                return null;
            }
            // Only "1" opens the dialog; a numeric 1 also passes because optString renders it as
            // text.
            if (!TextUtils.equals(object.optString("is_config_open"), "1")) {
                return null;
            }
            config.name = object.optString("config_name");
            config.label = object.optString("tips");
            // Priority is kept in MMKV under the same key as the config, so it does not come from
            // the remote JSON; the float-window key defaults to 1 and every other key to 0.
            if (TextUtils.equals(key, "privacy_float_window_permission")) {
                config.priority = MmkvUtils.getInt(key, 1);
            } else {
                config.priority = MmkvUtils.getInt(key, 0);
            }
            ArrayList<SettingItem> buttonList = new ArrayList<>();
            // getJSONArray throws when button_list is not an array, and the catch below turns that
            // into null.
            JSONArray jsonArray = object.getJSONArray("button_list");
            String buttonType = object.optString("button_type");
            int len = jsonArray.length();
            if (len <= 0) {
                return null;
            }
            for (int i = 0; i < len; i++) {
                JSONObject btnObject = jsonArray.getJSONObject(i);
                // Entries that are null, lack button_name or have an empty one are skipped.
                if (btnObject == null || !btnObject.has("button_name")
                        || TextUtils.isEmpty(btnObject.optString("button_name"))) {
                    continue;
                }
                SettingItem btn = new SettingItem(btnObject.optString("button_name"), config.name);
                // Only jump dialogs carry a target; the jump_url is stored through setTitle, and
                // an empty URL leaves the title unset.
                if (TextUtils.equals(buttonType, "jump")) {
                    String val = btnObject.optString("jump_url");
                    if (!TextUtils.isEmpty(val)) {
                        btn.setTitle(val);
                    }
                }
                // Ids follow the current list size, so skipped entries leave no gaps: with three
                // entries where the middle one has no name, the kept buttons get ids 0 and 1.
                btn.setId(buttonList.size());
                buttonList.add(btn);
            }
            // If every entry was skipped the method falls through to null.
            if (!buttonList.isEmpty()) {
                config.entries = buttonList;
                return config;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getPrivacyButtonConfig Exception : " + e.getMessage());
        }
        return null;
    }

    public static boolean isUpgradeWayZero() {
        // An absent upgrade_way reads as 0, so this is true unless the config sets another value.
        int upgradeWay = ConfigManager.getInstance().getConfigWithFlag("upgrade_config", "upgrade_way", 0);
        return upgradeWay == 0;
    }

    public static String getProjectionConnectConfig() {
        return ConfigManager.getInstance().getConfig("projection_connect_config");
    }

    public static boolean isSupportPureBg() {
        // The flag holds a nested JSON string whose "open" field decides; an empty or unparsable
        // value gives false.
        String cfg = ConfigManager.getInstance().getConfigWithFlag("support_optimize_memory", "support_pure_bg", "");
        if (TextUtils.isEmpty(cfg)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(cfg);
            return object.optBoolean("open", false);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isSupportUsePureBg Exception:" + e);
        }
        return false;
    }

    public static ArrayList<ProtocolItem> getAboutUsProtocolList() {
        String cfg = ConfigManager.getInstance().getConfig("about_us_protocol_config", "");
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }
        try {
            // Any parse error, including a licence that is not an object, returns null for the
            // whole list.
            JSONObject obj = new JSONObject(cfg);
            JSONArray jsonArray = obj.optJSONArray("data");
            if (jsonArray == null) {
                return null;
            }
            int len = jsonArray.length();
            if (len <= 0) {
                return null;
            }
            ArrayList<ProtocolItem> list = new ArrayList<ProtocolItem>();
            for (int i = 0; i < len; i++) {
                JSONObject licenceObj = jsonArray.getJSONObject(i);
                // Items missing is_open, title or licence, or with is_open false, are dropped, so
                // a non-empty array can still produce an empty list rather than null.
                if (licenceObj == null || !licenceObj.has("is_open") || !licenceObj.has("title")
                        || !licenceObj.has("licence")) {
                    continue;
                }
                if (!licenceObj.optBoolean("is_open")) {
                    continue;
                }
                String title = licenceObj.optString("title");
                ProtocolItem protocolItem = new ProtocolItem();
                protocolItem.setTitle(title);
                protocolItem.setSubtitle("");
                JSONObject licence = licenceObj.getJSONObject("licence");
                // The jump URL is picked from the licence object by this device's license tag;
                // without a matching key the item is still listed, with no URL set.
                String key = DeviceHelper.getLicenseTag();
                if (licence.has(key)) {
                    String util = licence.optString(key);
                    protocolItem.setJumpUrl(util);
                } else {
                    TVCommonLog.i(TAG, "getProtocolButtonCfg has no licence : " + key + " title:" + title);
                }
                list.add(protocolItem);
            }
            return list;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getProtocolButtonCfg Exception : " + e.getMessage());
        }
        return null;
    }

    public static boolean isSvipUser() {
        // A VIP record for the SVIP bid from the account's VIP provider decides first.
        if (UserAccountInfoServer.getInstance()
                                 .getVipProvider()
                                 .getVipInfo(TvVipBid.TVVIP_BID_SVIP.getValue()) != null) {
            return true;
        }
        // 只判断Svip能力
        return String.valueOf(1).equals(TvBaseHelper.getSupportSVIP());
    }

    public static int getRecyclerPoolCount() {
        return ConfigManager.getInstance().getConfigIntValue("recycler_pool_cfg", 0);
    }

    public static boolean isTransformSpToMmkv() {
        // Defaults to 1, so the migration is on unless the config sets a different number.
        boolean isTransformSpToMmkv = 1 == ConfigManager.getInstance().getConfigIntValue("is_transform_sp_to_mmkv", 1);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isTransformSp2MMKV configValue: " + isTransformSpToMmkv);
        }

        return isTransformSpToMmkv;
    }

    public static int getRecyclerExtraSpace() {
        String json = ConfigManager.getInstance().getConfig("recycler_extra_space_cfg");
        // parseConfigInt yields -1 only when the whole config is empty or unparsable; a config
        // that lacks dev_middle yields 0.
        int val = parseConfigInt(json, "dev_middle");
        TVCommonLog.i(TAG, "getRecyclerExtraSpaceCfg = " + val);
        return val;
    }

    public static boolean isPrivacyAgreementUpdated(Context appContext) {
        // Version of the agreement the user last accepted; an empty stored string is treated the
        // same as a missing one.
        String oldAgreementVersion = MmkvUtils.getString("privacy_agreement_agree", "-1");
        if (TextUtils.isEmpty(oldAgreementVersion)) {
            oldAgreementVersion = "-1";
        }
        String newAgreementVersion = "-1";
        if (privacyAgreement == null) {
            loadPrivacyAgreement(appContext);
        }
        // Still null after every source was tried, so no update is reported.
        if (privacyAgreement == null) {
            return false;
        }
        if (!TextUtils.isEmpty(privacyAgreement.versionCode)) {
            newAgreementVersion = privacyAgreement.versionCode;
        }
        TVCommonLog.i(TAG, "oldAgreementVersion: " + oldAgreementVersion + " newAgreementVersion: "
                + newAgreementVersion);
        // Both strings go through TimeUtils2.parseLong with -1 as the fallback argument and are
        // compared as numbers: stored "3" against loaded "5" gives 3 < 5, true; with nothing
        // stored, any version from 0 up counts as newer.
        long oldVersion = TimeUtils2.parseLong(oldAgreementVersion, -1);
        long newVersion = TimeUtils2.parseLong(newAgreementVersion, -1);
        return oldVersion < newVersion;
    }

    public static long getSeekEndTimeRollbackMillis() {
        if (seekEndTimeRollbackSeconds == -1) {
            seekEndTimeRollbackSeconds = ConfigManager.getInstance()
                                                         .getConfigWithFlag("seek_end_time_config", "end_time_rollback",
                                                                            7);
        }
        // The 1000L factor makes the product a long; the default of 7 seconds returns 7000.
        return seekEndTimeRollbackSeconds * 1000L;
    }

    public static boolean isUpdateAdCacheOpt() {
        // splash_ad_opt_cfg is also read by getSplashValidDuration, getSplashStartHour and
        // isAdSdkInitOpt, each parsing it again on every call.
        String configStr = ConfigManager.getInstance().getConfig("splash_ad_opt_cfg", "");
        if (TextUtils.isEmpty(configStr)) {
            TVCommonLog.w(TAG, "isUpdateAdCacheOpt return! config:" + configStr);
            return false;
        }
        try {
            JSONObject configObj = new JSONObject(configStr);
            // A missing update_cache_opt reads as 0, giving false.
            return configObj.optInt("update_cache_opt") == 1;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isUpdateAdCacheOpt Exception");
        }
        return false;
    }

    public static String getThirdAppPackage() {
        // The remote value wins; only an empty remote value falls back to the THIRD_APP_PACKAGE
        // property.
        String tp = ConfigManager.getInstance().getConfig("third_app_package", "");
        if (TextUtils.isEmpty(tp)) {
            tp = TvBaseHelper.getPrPt().getProperty("THIRD_APP_PACKAGE");
            TVCommonLog.i(TAG, "loc mThirdPackage=" + tp);
        }
        return tp;
    }

    /**
     * Whether the account panels leave out the user's avatar; shown unless the config turns it off.
     */
    public static boolean isAvatarDisabled() {
        return ConfigManager.getInstance().getConfigIntValue("is_avatar_disabled", 0) == 1;
    }

    public static boolean isEventbusWeakReference() {
        return ConfigManager.getInstance()
                            .getConfigWithFlag("annotation_index_cfg", "eventbus_weak_reference", false);
    }

    public static String getThirdAccountAuthConfig() {
        // Source for every third-account check below: remote third_account_auth, otherwise the
        // THIRD_ACCOUNT_AUTH property, otherwise an empty string.
        String config = ConfigManager.getInstance().getConfig("third_account_auth", "");
        if (TextUtils.isEmpty(config)) {
            config = TvBaseHelper.getPrPt().getProperty("THIRD_ACCOUNT_AUTH", "");
            TVCommonLog.i(TAG, "local config=" + config);
        }

        return config;
    }

    public static boolean isFromIdInThirdPay(int fromId) {
        // The fromId list is consulted only when third-account pay is open, which
        // isOpenThirdAccountPay grants for open values of 2 and above.
        if (isOpenThirdAccountPay()) {
            String config = getThirdAccountAuthConfig();
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            try {
                JSONObject thirdAccountAuthObj = new JSONObject(config);
                JSONArray fromArr = thirdAccountAuthObj.optJSONArray("fromId");
                if (fromArr != null) {
                    TVCommonLog.i(TAG, "fromArr:" + fromArr);
                    for (int i = 0; i < fromArr.length(); i++) {
                        // getInt throws on a non-numeric element, and the catch then returns false
                        // even if a later element would have matched.
                        if (fromArr.getInt(i) == fromId) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static ArrayList<String> getUnsupportBigImageBgList() {
        // Same nested source as isSupportBigImageBg, read here for its bg_list field.
        String cfg = ConfigManager.getInstance().getConfigWithFlag("support_optimize_memory", "support_big_image_bg", "");
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(cfg);
            String list = object.optString("bg_list", "");
            if (!TextUtils.isEmpty(list)) {
                ArrayList<String> bgList = new ArrayList<String>();
                // Split on commas with empty pieces dropped, so "a,,b," yields [a, b].
                String[] listArr = list.split(",");
                for (String string : listArr) {
                    if (!TextUtils.isEmpty(string)) {
                        bgList.add(string);
                    }
                }
                // A missing or empty bg_list falls through and returns null rather than an empty
                // list.
                return bgList;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getUnSupportBigImageBgList Exception");
        }
        return null;
    }

    public static String getPrivacyHistoryCloseTips() {
        return ConfigManager.getInstance().getConfigWithFlag("privacy_history_close_tips_config", "tips_config", "");
    }

    public static int getSplashValidDuration() {
        String configStr = ConfigManager.getInstance().getConfig("splash_ad_opt_cfg", "");
        if (TextUtils.isEmpty(configStr)) {
            TVCommonLog.w(TAG, "isUpdateAdCacheOpt return! config:" + configStr);
            return 0;
        }
        try {
            JSONObject configObj = new JSONObject(configStr);
            // A missing valid_duation key reads as 0, the same result as an absent config.
            return configObj.optInt("valid_duation");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isUpdateAdCacheOpt Exception");
        }
        return 0;
    }

    /**
     * The personal-info download row is shown only when a download address is configured.
     */
    public static String getPersonalInfoDownloadUrl() {
        return ConfigManager.getInstance().getConfigWithFlag("privacy_personal_info_download_tips_config",
                "download_url", "");
    }

    /**
     * The account cancel row is hidden when the cancel-account content config turns it off.
     */
    public static boolean isAccountCancelDisabled() {
        return ConfigManager.getInstance().getConfigWithFlag("cancel_account_content_cfg", "disable_cancel", false);
    }

    /** Whether the personal account login animation is on ("is_show_personal_account_login_anim" is 1; VipAccountViewModel). */
    public static boolean isAccountAnimCfgOpen() {
        return 1 == ConfigManager.getInstance().getConfigIntValue("is_show_personal_account_login_anim");
    }

    public static String getPrivacyPersonalInfoDlTips() {
        // The tips config is keyed by license tag; the text for this device's tag is returned, or
        // null when that key is absent.
        String cfg = ConfigManager.getInstance().getConfigWithFlag("privacy_personal_info_download_tips_config", "tips_config", "");
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(cfg);
            String key = DeviceHelper.getLicenseTag();
            if (object.has(key)) {
                return object.optString(key);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "loadPrivacyPersonalInfoDlTipsCfg Exception : " + e.getMessage());
        }
        return null;
    }

    public static String getVoiceToSportVipUrl() {
        String vipConfig = ConfigManager.getInstance().getConfig("vip_config");
        String myVipUrl = null;

        if (!TextUtils.isEmpty(vipConfig)) {
            try {
                JSONObject jsonVipConfig = new JSONObject(vipConfig);
                // The remote my_sportvip_url wins; when it is missing or the config fails to
                // parse, the built-in URL from TvBaseHelper is used.
                if (jsonVipConfig.has("my_sportvip_url")) {
                    myVipUrl = jsonVipConfig.getString("my_sportvip_url");
                }
            } catch (JSONException je) {
                TVCommonLog.e(TAG, "getVoiceToSportVipUrl JSONException: " + je.getMessage());
            }
        }

        TVCommonLog.i(TAG, "getVoiceToSportVipUrl myVipUrl: " + myVipUrl);
        if (TextUtils.isEmpty(myVipUrl)) {
            myVipUrl = TvBaseHelper.getVoiceToSportVipURL();
        }
        String mySportVipUrl = myVipUrl;
        // A non-empty path gets the request scheme and video domain prepended, so a path "/p"
        // becomes scheme + domain + "/p"; an empty value is returned unchanged.
        if(!TextUtils.isEmpty(mySportVipUrl)) {
            mySportVipUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + mySportVipUrl;
        }
        TVCommonLog.i(TAG, "getVoiceToSportVipUrl return mySportVipUrl: " + mySportVipUrl);
        return mySportVipUrl;
    }

    public static boolean isAsyncDelayByKey() {
        return 1 == ConfigManager.getInstance()
                                       .getConfigIntValue("async_delay_by_key", 1);
    }

    public static boolean hasAppLatestVersionCode() {
        // -1 is the default from getLatestVersionCode when upgrade_config has no
        // app_latest_version_code.
        return getLatestVersionCode() != -1;
    }

    public static boolean isGlideAsyncConfig() {
        return 1 == ConfigManager.getInstance().getConfigIntValue("glide_async_config", 0);
    }

    public static boolean isAlwaysFalse() {
        return false;
    }

    public static int getZeroValue() {
        return 0;
    }

    private static void loadFlagsFromMmkv() {
        // Fast path once both flags are loaded; the check takes no lock.
        if (flagsLoaded)
            return;

        // Set after reading so concurrent callers never see the false defaults; two callers may
        // both load, which reads the same stored values.
        file2JavaEnabled.set(MmkvUtils.getBool("file2java", false));
        liteConfigEnabled.set(MmkvUtils.getBool("lite_config", false));

        flagsLoaded = true;

    }

    private static PrivacyAgreement parsePrivacyAgreement(String json) {

        // Empty input returns null so loadPrivacyAgreement moves on to its next source.
        if (TextUtils.isEmpty(json))
            return null;

        // Set once the data array is read, so a JSON error after that point still returns a partly
        // filled agreement instead of null.
        PrivacyAgreement agreement = null;
        try {
            JSONObject obj = new JSONObject(json);
            TVCommonLog.i(TAG, "PrivacyAgreementDataLength" + obj.length());
            // getJSONArray throws when "data" is missing; the catch then returns null because no
            // agreement has been created yet.
            JSONArray array = obj.getJSONArray("data");
            agreement = new PrivacyAgreement();
            String licenseTag = DeviceHelper.getLicenseTag();
            // Without a license tag no entry can be matched, so null is returned even though the
            // data parsed.
            if (TextUtils.isEmpty(licenseTag))
                return null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Only the first entry whose license equals the tag is used; if none matches, the
                // agreement is returned with its fields as PrivacyAgreement initializes them.
                if (object.optString("license").equals(licenseTag)) {
                    agreement.versionCode = object.optString("version");
                    agreement.summaryTitle = object.optString("summary_title");
                    agreement.summaryText = object.optString("summary_text");
                    agreement.secondWindowText = object.optString("second_windows_text");

                    JSONArray agreements = object.getJSONArray("privacy_agreements");
                    // The list is cleared before pairs are added; each pair holds a title and URL
                    // from privacy_agreements in array order.
                    agreement.itemDataList.clear();
                    for (int j = 0; j < agreements.length(); j++) {
                        String title = agreements.getJSONObject(j).optString("privacy_agreement_title");
                        String url = agreements.getJSONObject(j).optString("privacy_agreement_url");
                        agreement.itemDataList.add(new StringPair(title, url));
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return agreement;
    }

    private static PrivacyAgreement loadPrivacyAgreementFromAsset() {
        // Anything other than a PrivacyAgreement returned for this name, including null, yields
        // null.
        Object agreement = FileUtils.getLocalDataFromJava("privacy_agreement_data.json");

        if (agreement instanceof PrivacyAgreement) {
            return (PrivacyAgreement) agreement;
        }
        return null;

    }

    public static boolean isAdSdkInitOpt() {
        String configStr = ConfigManager.getInstance().getConfig("splash_ad_opt_cfg", "");
        if (TextUtils.isEmpty(configStr)) {
            TVCommonLog.w(TAG, "isAdSdkInitOpt return! config:" + configStr);
            return false;
        }
        try {
            JSONObject configObj = new JSONObject(configStr);
            return configObj.optInt("sdk_time_opt") == 1;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isAdSdkInitOpt Exception");
        }
        return false;
    }

    public static void applyBitmapDiskCacheConfig(String cfg) {
        // Both caches default to enabled and stay enabled when cfg is empty or not valid JSON; a
        // missing key also counts as 1.
        boolean internalCache = true, externalCache = true;
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject obj = new JSONObject(cfg);
                internalCache = obj.optInt("internal_cache", 1) == 1;
                externalCache = obj.optInt("external_cache", 1) == 1;
                TVCommonLog.i(TAG, "setCacheEnable internal:" + internalCache + ", external: " + externalCache);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "setCacheEnable JSONException : " + e.getMessage());
            }
        }

        // Both values are written on every call, so the stored flags reflect the latest call even
        // when it carried no config.
        MmkvUtils.setBoolean("bitmap_internal_diskcache_enable", internalCache);
        MmkvUtils.setBoolean("bitmap_external_diskcache_enable", externalCache);
    }

    public static boolean isAppStoreUpgrade() {
        String upgradeConfig = ConfigManager.getInstance().getConfig("upgrade_config");
        return !TextUtils.isEmpty(upgradeConfig) && upgradeConfig.contains("app_store_config");
    }

    public static void setBgBuglyDelay(String cfg) {
        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
        // stores false.
        MmkvUtils.setBoolean("bg_bugly_delay", Boolean.parseBoolean(cfg));
    }

    public static boolean hasNewVersion(Context context) {
        // With no latest version configured, the -1 default is never greater than an installed
        // version code, so this is false.
        return getLatestVersionCode() > AppUtils.getAppVersionCode(context);
    }

    public static void applyItemChangedConfig(String cfg) {
        try {
            int _cfg = Integer.parseInt(cfg);
            // If isRecyclerLiteChange has not run yet the cache still holds -1, so any value other
            // than -1 counts as a change; nothing is stored here.
            if (recyclerLiteChange != _cfg) {
                TVCommonLog.i(TAG, "setItemChangedConfig changed, killProcessOnExit");
                AppEnvironment.killProcessOnExit();
            }
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "wrong value for setItemChangedConfig: " + cfg + ", exception: " + e.getMessage());
        }
    }


    public static boolean isBgBuglyDelay() {
        return MmkvUtils.getBool("bg_bugly_delay", false);
    }

    public static void applyFile2JavaConfig(String cfg) {
        TVCommonLog.isDebug();

        // An empty cfg does nothing, leaving the stored flags untouched.
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject obj = new JSONObject(cfg);
                // Missing keys read as 0, so each flag turns off unless set to 1.
                boolean file2JavaNew = obj.optInt("file2java", 0) == 1;
                boolean liteConfigNew = obj.optInt("lite_config", 0) == 1;
                // Compares against the in-memory flags, loaded from the stored values first.
                loadFlagsFromMmkv();
                // Only the MMKV value is written; the in-memory flag keeps its loaded value, so
                // getters in this process still return the old one.
                if (file2JavaEnabled.get() != file2JavaNew) {
                    MmkvUtils.setBoolean("file2java", file2JavaNew);
                    AppEnvironment.killProcessOnExit();
                }

                if (liteConfigEnabled.get() != liteConfigNew) {
                    MmkvUtils.setBoolean("lite_config", liteConfigNew);
                    AppEnvironment.killProcessOnExit();
                }

                TVCommonLog.i(TAG, "setCacheEnable liteConfig: " + liteConfigNew + ", file2java: " + file2JavaNew);

            } catch (JSONException e) {
                TVCommonLog.e(TAG, "setCacheEnable JSONException : " + e.getMessage());
            }

        }
    }

    public static boolean isEnableEventbusIndex() {
        return ConfigManager.getInstance()
                            .getConfigWithFlag("annotation_index_cfg", "enable_eventbus_index", true);
    }

    public static void applyOptMemoryConfig() {
        // The remote value is used first, then the built-in property of the same name.
        String val = ConfigManager.getInstance().getConfig("support_optimize_memory", "");
        if (TextUtils.isEmpty(val)) {
            val = TvBaseHelper.getPrPt().getProperty("support_optimize_memory", "");
            TVCommonLog.i(TAG, "setOptMemory local:" + val);
            // When neither source has a value, the process is marked to end on exit and nothing is
            // stored.
            if (TextUtils.isEmpty(val)) {
                AppEnvironment.killProcessOnExit();
            }
        }
        if (!TextUtils.isEmpty(val)) {
            try {
                JSONObject obj = new JSONObject(val);
                boolean supportNew = obj.optBoolean("open");
                // The value stored by an earlier call, or the VideoConfigSetting default when none
                // was stored.
                boolean supportOld = DeviceHelper.getBoolForKey("is_support_optimize_memory",
                                                                VideoConfigSetting.B_IS_SUPPORT_OPTIMIZE_MEMORY);
                boolean isSupportOptChanged = supportNew != supportOld;
                // The new switch is written before the size is checked, whether or not it changed.
                TvBaseHelper.setBoolForKeyAsync("is_support_optimize_memory", supportNew);
                String sizeNew = obj.optString("glidesize");
                String sizeOld = DeviceHelper.getStringForKey("optimize_memory_glide_size",
                                                              VideoConfigSetting.C_OPTIMIZE_MEMORY_GLIDE_SIZE);
                boolean isGlideSizeChanged = !TextUtils.equals(sizeNew, sizeOld);
                // A change in either the switch or the size marks the process to end on exit.
                boolean killSelfWhenOptChanged = isSupportOptChanged || isGlideSizeChanged;
                TVCommonLog.i(TAG, "isSupportOpt force kill = " + killSelfWhenOptChanged);
                if (killSelfWhenOptChanged) {
                    AppEnvironment.killProcessOnExit();
                }
                // An empty glidesize stores the built-in default size instead.
                if (TextUtils.isEmpty(sizeNew)) {
                    TvBaseHelper.setStringForKeyAsync("optimize_memory_glide_size",
                                                      VideoConfigSetting.C_OPTIMIZE_MEMORY_GLIDE_SIZE);
                } else {
                    TvBaseHelper.setStringForKeyAsync("optimize_memory_glide_size", sizeNew);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "setOptMemory JSONException : " + e.getMessage());
            }
        }
    }

    public static boolean isKillSelfWhenScreenOff() {
        String value = ConfigManager.getInstance().getConfig("is_killself_when_screenoff");
        // Only the exact text "1" enables it; an absent value or any other text gives false.
        return TextUtils.equals(value, "1");
    }

    public static void applyAccessibilityConfig(String cfgValue) {
        // An empty value leaves the delegate untouched, while unparsable JSON sets it to false.
        if (!TextUtils.isEmpty(cfgValue)) {
            boolean openAccessibilityNew = false;
            try {
                JSONObject obj = new JSONObject(cfgValue);
                openAccessibilityNew = obj.optBoolean("open");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "updateAccessibilityConfig error");
            }
            TVCommonLog.i(TAG, "open Accessibility:" + openAccessibilityNew);
            EmptyAccessibilityDelegate.setOpenAccessibility(openAccessibilityNew);
        }
    }

    public static boolean isRecyclerLiteChange() {
        if (recyclerLiteChange == -1) {
            recyclerLiteChange = ConfigManager.getInstance()
                                                    .getConfigIntValue("recycler_lite_change_config", 0);
        }
        return recyclerLiteChange == 1;
    }

    public static void applyNetworkChangedDelay(String cfgValue) {
        // Overwrites the cache directly, so getNetworkChangedDelayTime returns this without
        // reading config; how odd input maps depends on ValueCastUtil.parseInt.
        networkChangedDelayTime = ValueCastUtil.parseInt(cfgValue);
    }

    public static boolean isNeedJumpThirdPay(String contentId) {
        try {
            String config = getThirdAccountAuthConfig();

            // Falls back to the local property whenever the config text contains no "jumpKey" at
            // all, even if a remote config exists.
            if (TextUtils.isEmpty(config) || !config.contains("jumpKey")) {
                config = TvBaseHelper.getPrPt().getProperty("THIRD_ACCOUNT_AUTH", "");
            }

            if (TextUtils.isEmpty(config)) {
                return false;
            }

            JSONObject thirdAccountAuthObj = new JSONObject(config);

            JSONArray jsonContentArray = thirdAccountAuthObj.optJSONArray("jumpKey");

            for (int i = 0; jsonContentArray != null && i < jsonContentArray.length(); i++) {
                String contentIdStr = jsonContentArray.optString(i);
                // Substring match: a listed key "abc" matches a contentId "x_abc_1", and the first
                // match returns true.
                if (!TextUtils.isEmpty(contentIdStr) && contentId.contains(contentIdStr)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isNeedJumpThirdPay err:" + e.getMessage());
            return false;
        }
        return false;
    }

    private static PrivacyDialogConfig buildSingleButtonDialog(int titleId, int tipId, int buttonId, String jumpTitle) {
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        // Titles and labels are resolved from string resources through the application context.
        Context context = ApplicationConfig.getAppContext();
        config.name = context.getString(titleId);
        // -1 means no subtitle, leaving the label unset.
        if (tipId != -1) {
            config.label = context.getString(tipId);
        }
        ArrayList<SettingItem> btns = new ArrayList<SettingItem>();
        SettingItem acceptBtn = new SettingItem(context.getString(buttonId), config.name);
        // The jump title is set on the button even when it is empty.
        acceptBtn.setTitle(jumpTitle);
        btns.add(acceptBtn);
        config.entries = btns;
        return config;
    }

    public static boolean isNeedShowPrivacy(Context context) {
        return isPrivacyAgreementUpdated(context);
    }

    public static boolean isNeedTransferVip() {
        // The "{}" default parses to an object without open, which reads as 0 and gives false; an
        // empty string arrives only when the config itself is empty.
        String cfg = ConfigManager.getInstance().getConfig("is_need_transfer_vip", "{}");
        if (TextUtils.isEmpty(cfg)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(cfg);
            return obj.optInt("open", 0) == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isAccessibilityOpen() {
        // Read on every call and separate from applyAccessibilityConfig, which pushes its value to
        // the delegate instead.
        String cfg = ConfigManager.getInstance().getConfig("accessibility_switch_cfg", "");
        if (TextUtils.isEmpty(cfg)) {
            return false;
        }

        boolean accessibilitySwitch = false;
        try {
            JSONObject obj = new JSONObject(cfg);
            accessibilitySwitch = obj.optBoolean("open");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isOpenAccessibility error");
        }
        return accessibilitySwitch;
    }

    /**
     * Builds a dialog whose left button comes first and right button second, both tied to the
     * dialog title; no ids or titles are set on these buttons, unlike those parsed from remote
     * config.
     */
    public static PrivacyDialogConfig buildTwoButtonDialog(int titleId, int tipId, int leftId, int rightId) {
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        Context context = ApplicationConfig.getAppContext();
        config.name = context.getString(titleId);
        config.label = context.getString(tipId);
        ArrayList<SettingItem> btns = new ArrayList<SettingItem>();
        SettingItem acceptBtn = new SettingItem(context.getString(leftId), config.name);
        btns.add(acceptBtn);
        SettingItem rejectBtn = new SettingItem(context.getString(rightId), config.name);
        btns.add(rejectBtn);
        config.entries = btns;
        return config;
    }

    public static boolean isPageRenderAutoReport() {
        // Defaults to 1, so reporting is on unless the config sets another value; the result is
        // cached.
        if (pageRenderAutoReport == -1) {
            pageRenderAutoReport = ConfigManager.getInstance()
                                                       .getConfigIntValue("page_render_auto_report", 1);
        }
        return pageRenderAutoReport == 1;
    }

    public static boolean isGlideDisableAsyncHandler() {
        return ConfigManager.getInstance()
                                                     .getConfigWithFlag("glide_perf_cfg", "disable_async_handler", false);
    }

    public static boolean isOpenDetailOpt() {
        boolean configValue = 1 == ConfigManager.getInstance().getConfigIntValue("is_open_detail_opt", 0);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isOpenDetailOpt configValue: " + configValue);
        }
        return configValue;
    }

    public static void loadPrivacyAgreement(Context appContext) {
        // "0" is the default passed here, so a remote value of exactly "0" is treated like an
        // absent one.
        String json = ConfigManager.getInstance().getConfig("privacy_agreement_data", "0");
        //远程配置不为空时使用远程配置
        if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, "0")) {
            // The assignment replaces any cached agreement, even with null, after which the
            // fallbacks below run.
            privacyAgreement = parsePrivacyAgreement(json);
        }
        // When the remote config is absent, an already cached agreement is kept and neither
        // fallback runs.
        if (privacyAgreement == null) {
            privacyAgreement = loadPrivacyAgreementFromAsset();
        }

        // 首次 assets 也为null, 取内置配置
        if (privacyAgreement == null) {
            int rawId = defaultAgreementRawId;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "[BIG-IO]firstGetPrivacyAgreementData from asset_file");
            }
            // Last source; if this also fails to parse, privacyAgreement stays null and later
            // callers retry loading.
            String agreementText = RawUtils.getString(appContext, rawId);
            privacyAgreement = parsePrivacyAgreement(agreementText);
        }
    }

    public static boolean isFile2JavaEnabled() {
        // Loads the stored flags on first use.
        loadFlagsFromMmkv();
        return file2JavaEnabled.get();
    }

    public static String getJumpTips() {
        return getAppStoreConfig().optString("jump_tips", "");
    }

    public static boolean isLiteConfigEnabled() {
        loadFlagsFromMmkv();
        return liteConfigEnabled.get();
    }

    public static JSONObject getAppStoreConfig() {
        String configStr = ConfigManager.getInstance().getConfig("upgrade_config");
        JSONObject config = JsonUtils.parseJsonOrEmpty(configStr);
        return JsonUtils.optJsonObject(config, "app_store_config");
    }

    public static boolean isModelQuickStart() {
        String json = ConfigManager.getInstance().getConfig("model_quick_start_cfg");
        // An absent config gives -1, treated as on; a config present without "open" gives 0 and
        // turns it off.
        int val = parseConfigInt(json, "open");
        if (val == -1) {
            val = 1;
        }
        return val == 1;
    }

    public static String getCancelAccountContent(String key, String dft) {
        return ConfigManager.getInstance().getConfigWithFlag("cancel_account_content_cfg", key, dft);
    }

    public static boolean isOpenThirdAccountPay() {
        String config = getThirdAccountAuthConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        boolean result = false;
        try {
            JSONObject thirdAccountAuthObj = new JSONObject(config);
            // Open values of 2 and above enable pay; isOpenThirdLogin accepts 1 or 3, so 3 enables
            // both, 2 only pay and 1 only login.
            if (thirdAccountAuthObj.optInt("open", 0) >= 2) {
                result = true;
            }
        } catch (JSONException je) {
            TVCommonLog.e(TAG, "isOpenThirdAccountPay JSONException:" + je);
        }

        TVCommonLog.i(TAG, "isOpenThirdAccountPay:" + result);

        return result;
    }

    public static Map<String, String> getSequenceLabelMap() {
        // Each "|"-separated entry splits on "-" into a key and a label; the LinkedHashMap keeps
        // sequ before repe.
        String sequenceLabel = "sequ-关闭|repe-开启";
        Map<String, String> sequenceInfos = new LinkedHashMap<>();
        String[] sequenceInfoArray = sequenceLabel.split("\\|");
        for (String info : sequenceInfoArray) {
            if (!TextUtils.isEmpty(info)) {
                String[] infoArray = info.split("-");
                sequenceInfos.put(infoArray[0], infoArray[1]);
            }
        }
        return sequenceInfos;
    }

    public static boolean isThirdLoginOrPay() {
        return isOpenThirdLogin() || isOpenThirdAccountPay();
    }

    public static int getStartActiveGapTime() {
        String json = ConfigManager.getInstance().getConfig("start_active_gap_cfg");
        // An absent config returns 5, while a config lacking "time" returns 0.
        int val = parseConfigInt(json, "time");
        if (val != -1) {
            TVCommonLog.i(TAG, "AppStartModel getConfigStartTime =" + val);
            return val;
        }
        return 5;
    }

    public static boolean isOpenThirdLogin() {
        // The ICNTV login model always counts as third-party login, whatever the config says.
        if (TVUtils.isICNTVLoginModel()) {
            return true;
        }

        String config = getThirdAccountAuthConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }

        try {
            JSONObject thirdAccountAuthObj = new JSONObject(config);
            return thirdAccountAuthObj.optInt("open", 0) == 1 || thirdAccountAuthObj.optInt("open", 0) == 3;
        } catch (JSONException je) {
            TVCommonLog.e(TAG, "isOpenThirdLogin JSONException:" + je);
            return false;
        }

    }

    public static long getSplashAdTimeout() {
        String value = ConfigManager.getInstance().getConfig("splash_ad_timeout_cfg");
        if (!TextUtils.isEmpty(value)) {
            try {
                // Non-positive or non-numeric values fall back to 1900.
                long timeout = Long.parseLong(value);
                if (timeout > 0) {
                    return timeout;
                }
            } catch (NumberFormatException e) {
                TVCommonLog.i(TAG, "getConfigAdTimeOut NumberFormatException, value = " + value);
            }
        }
        return 1900;
    }

    public static boolean isVuLoginType() {
        JSONObject json = JsonUtils.parseJsonOrEmpty(getThirdAccountAuthConfig());
        if (json != null) {
            // login_type is preferred; loginType is used only when login_type is absent.
            String loginType = json.optString("login_type", json.optString("loginType"));
            return "vu".equals(loginType);
        }
        return false;
    }

    public static int getSplashStartHour() {
        String configStr = ConfigManager.getInstance().getConfig("splash_ad_opt_cfg", "");
        if (TextUtils.isEmpty(configStr)) {
            TVCommonLog.w(TAG, "isUpdateAdCacheOpt return! config:" + configStr);
            return 0;
        }
        try {
            JSONObject configObj = new JSONObject(configStr);
            return configObj.optInt("start_hour");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isUpdateAdCacheOpt Exception");
        }
        return 0;
    }

    public static boolean isShowAdJumpLoading() {
        // 是否禁用，1表示显示，0表示禁用
        int isShow = ConfigManager.getInstance()
                                        .getConfigIntValue("show_ad_jump_loading_cfg", 1);
        return isShow == 1;
    }

    private static int getLatestVersionCode() {
        return ConfigManager.getInstance()
                                  .getConfigWithFlag("upgrade_config", "app_latest_version_code", -1);
    }

    private static PrivacyDialogConfig buildPrivacyDialogByKey(String key) {
        PrivacyDialogConfig config = null;
        // Keys without a case leave config null, and the method returns null.
        switch (key) {
        case KEY_PRIVACY_PERSONAL_ACTIVITY_CONFIG:
            config = buildTwoButtonDialog(R.string.personalized_recommendation_title,
                                          R.string.personalized_recommendation_sub_title, R.string.common_open,
                                          R.string.video_default_mode_dialog_mode_4k80_False);
            break;
        case "privacy_account_cancel_config":
            config = buildSingleButtonDialog(R.string.common_cancel_account_privacy_protection, -1,
                                             R.string.cancel_account, "");
            break;
        case "privacy_projection_config":
            config = buildTwoButtonDialog(R.string.projection_terms_title, R.string.projection_terms_sub_title,
                                          R.string.projection_terms_accept, R.string.projection_terms_reject);
            break;
        case "privacy_personnal_config":
            config = buildTwoButtonDialog(R.string.user_behavior_data_usage_title,
                                          R.string.label_user_behavior_data_usage, R.string.common_open,
                                          R.string.video_default_mode_dialog_mode_4k80_False);
            break;
        case "privacy_personnal_ad_config":
            config = buildTwoButtonDialog(R.string.personalized_ad_recommendation_title,
                                          R.string.personalized_ad_recommendation_sub_title, R.string.common_open,
                                          R.string.video_default_mode_dialog_mode_4k80_False);
            break;
        case "privacy_personnal_info_download_config":
            config = buildSingleButtonDialog(R.string.privacy_personnal_info_dl_dlg_title, -1, R.string.privacy_space,
                                             PERSONAL_INFO_DL_TEMPLATE_ID);
            break;
        case "privacy_history_share":
            config = buildTwoButtonDialog(R.string.privacy_history_share_dialog_title,
                                          R.string.privacy_history_share_dialog_subtitle, R.string.common_open,
                                          R.string.video_default_mode_dialog_mode_4k80_False);
            break;
        default:
            break;
        }

        if (config == null) {
            return null;
        }
        // Priority comes from MMKV under the key, with 1 as the default only for the float-window
        // key.
        if (TextUtils.equals(key, "privacy_float_window_permission")) {
            config.priority = MmkvUtils.getInt(key, 1);
        } else {
            config.priority = MmkvUtils.getInt(key, 0);
        }
        return config;
    }

    public static boolean isSinglePayFrom(int fromId) {
        // fromId 201 always counts as single pay, regardless of config.
        if (fromId == 201) {
            return true;
        }
        String mSinglePayFrom = getThirdAccountAuthConfig();
        try {
            // An empty config makes the JSONObject constructor throw, and the catch turns that
            // into false.
            JSONObject thirdAccountAuthObj = new JSONObject(mSinglePayFrom);
            JSONArray fromArr = thirdAccountAuthObj.optJSONArray("singlePayFrom");
            if (fromArr != null) {
                TVCommonLog.i(TAG, "singlePay fromArr:" + fromArr);
                for (int i = 0; i < fromArr.length(); i++) {
                    if (fromArr.getInt(i) == fromId) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getFeedsClearScreenTimer(int defTime) {
        return ConfigManager.getInstance()
                                  .getConfigIntValue("feeds_clear_screen_timer", defTime);
    }

    public static boolean isBackgroundClearStackTypeTwo() {
        // Values 1 and 2 select mutually exclusive checks; the default 0 matches neither.
        return 2 == ConfigManager.getInstance()
                                       .getConfigIntValue("background_clear_stack_type", 0);
    }

    public static LinkedHashMap<String, Boolean> getFollowSubscribeSwitches() {
        LinkedHashMap<String, Boolean> map = new LinkedHashMap<>();
        // These defaults, follow on and chase off, survive only when the config is absent, empty
        // or unparsable.
        map.put("follow", true);
        map.put("chase", false);

        String configValue = ConfigManager.getInstance().getConfig("follow_subscribe_config", null);
        if (!TextUtils.isEmpty(configValue)) {
            try {
                JSONObject object = new JSONObject(configValue);
                // optBoolean gives false for a missing key, so a config that sets only chase also
                // turns follow off.
                map.put("follow", object.optBoolean("follow"));
                map.put("chase", object.optBoolean("chase"));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "Exception " + e.getMessage());
            }
        }

        return map;
    }

    public static boolean isBackgroundClearStackTypeOne() {
        return 1 == ConfigManager.getInstance()
                                       .getConfigIntValue("background_clear_stack_type", 0);
    }

    public static String getFollowSubscribeOrder(String key, String dft) {
        // An empty key skips the config lookup and returns the caller's default.
        if (TextUtils.isEmpty(key)) {
            return dft;
        }
        return ConfigManager.getInstance()
                            .getConfigWithFlag("follow_subscribe_order", key, dft);
    }

    public static boolean isSupportBigImageBg() {
        String cfg = ConfigManager.getInstance()
                                  .getConfigWithFlag("support_optimize_memory", "support_big_image_bg", "");
        if (TextUtils.isEmpty(cfg)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(cfg);
            // A config present without "open" counts as supported, while an absent or unparsable
            // one does not.
            return object.optBoolean("open", true);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isSupportBigImageBg Exception");
        }
        return false;
    }

    public static String getOptimizeMemoryGlideSize() {
        return DeviceHelper.getStringForKey("optimize_memory_glide_size",
                                            VideoConfigSetting.C_OPTIMIZE_MEMORY_GLIDE_SIZE);
    }

    public static boolean isSupportDefAuthRefreshVip() {
        // The -1 default gives false; only 1 enables it.
        return 1 == (int) ConfigManager.getInstance()
                                       .getConfigIntValue("support_def_auth_refresh_vip", -1);
    }

    public static boolean isOptimizeMemorySupported() {
        return DeviceHelper.getBoolForKey("is_support_optimize_memory",
                                          VideoConfigSetting.B_IS_SUPPORT_OPTIMIZE_MEMORY);
    }

    public static int getAsyncUiScheduleIdle() {
        return ConfigManager.getInstance()
                                  .getConfigIntValue("async_ui_schedule_idle", 0);
    }

    public static boolean isSupportFixOreaOrientation() {
        return 1 == ConfigManager.getInstance()
                                       .getConfigIntValue("support_fix_orea_orientation", 1);
    }

    public static boolean isDefSwitchLoading() {
        int defSwitchLoading = ConfigManager.getInstance()
                                                  .getConfigWithFlag("support_optimize_memory", "def_switch_loading", 0);
        return defSwitchLoading == 1;
    }

    public static String getIgnoreHistoryFlag() {
        String result = ConfigManager.getInstance().getConfig("ignore_history_flag", "0");
        TVCommonLog.e(TAG, "IGNORE_HISTORY_FLAG :" + result);
        return result;
    }

    public static boolean isMediacodecOnMessageHook() {
        return ConfigManager.getInstance()
                            .getConfigWithFlag("native_hook_cfg", "mediacodec_on_message", false);
    }

    public static int getImmerseClearScreenTimer(int defTime) {
        return ConfigManager.getInstance()
                                  .getConfigIntValue("immerse_clear_screen_timer", defTime);
    }

    public static boolean isPthreadCreateApi29Hook() {
        return ConfigManager.getInstance()
                            .getConfigWithFlag("native_hook_cfg", "pthread_create_api29", false);
    }

    /**
     * Empty key, empty config or invalid JSON give -1; a missing or non-numeric key gives 0
     * through optInt, so with {"time":8} the key "time" returns 8 and "open" returns 0.
     */
    public static int parseConfigInt(String jsonValue, String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        if (!TextUtils.isEmpty(jsonValue)) {
            try {
                JSONObject object = new JSONObject(jsonValue);
                return object.optInt(key);
            } catch (JSONException je) {
                TVCommonLog.e(TAG, "getConfigStartTime JSONException: " + je.getMessage());
            }
        }
        return -1;
    }

    public static boolean isSupportHookSp() {
        // The host-side setting is checked first; without it neither remote flag is read.
        boolean isHostHook = AppSettingUtils.getHostSetting()
                                            .getBoolean("is_host_sp_hook_enabled", false);
        if (!isHostHook) {
            TVCommonLog.i(TAG, "isSupportHookSp: host is not hooked");
            return false;
        }

        boolean isEnableHook = 1 == ConfigManager.getInstance()
                                                        .getConfigIntValue("is_support_hook_sp", 1);

        boolean isSp2MMKV = ConfigManager.getInstance().getConfigWithFlag("sp_anr_config", "sp2mmkv", true);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isSupportHookSp configValue: " + isEnableHook + ", new: " + isSp2MMKV);
        }

        // Both remote switches must be on, and each defaults to on when absent.
        return isEnableHook && isSp2MMKV;
    }

    public static JSONObject getNetworkSettingConfig() {
        String configStr = ConfigManager.getInstance().getConfig("NETWORK_SETTING_CONFIG");
        JSONObject config = JsonUtils.parseJsonOrEmpty(configStr);
        return JsonUtils.optJsonObject(config, "setting_config");
    }

    public static boolean isSupportLayoutCheck() {
        String json = ConfigManager.getInstance().getConfig("recyclerview_layout_check_cfg");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing is_open reads as 0 and disables the check; only an absent or
                // unparsable config keeps the default true.
                int isOpen = object.optInt("is_open");
                if (isOpen == 0) {
                    return false;
                }
            } catch (JSONException je) {
                TVCommonLog.e(TAG, "isSupportLayoutCheck JSONException: " + je.getMessage());
            }
        }
        return true;
    }

    /**
     * Whether the home page runs in TV home mode; on unless the config turns it off.
     */
    public static boolean isTvHomeModeEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("tv_home_mode_cfg", "open", true);
    }

    public static boolean isNetworkSettingOpen() {
        return ConfigManager.getInstance().getConfigWithFlag("NETWORK_SETTING_CONFIG", "open", false);
    }

    public static boolean isMemGpuCacheOpen() {
        String json = ConfigManager.getInstance().getConfig("mem_gpu_cache_cfg");
        int val = parseConfigInt(json, "is_open");
        // Only 1 opens it; an absent config gives -1 and a missing key gives 0.
        return val != -1 && val == 1;
    }

    public static boolean isSupportNotifyLifecycleToAd() {
        return 1 == ConfigManager.getInstance().getConfigIntValue("support_notify_lifecycle_to_ad", 0);
    }

    public static int getMemGpuCacheInterval() {
        String json = ConfigManager.getInstance().getConfig("mem_gpu_cache_cfg");
        // An absent config returns 10, while a config lacking "interval" returns 0.
        int val = parseConfigInt(json, "interval");
        if (val != -1) {
            return val;
        }
        return 10;
    }
}
