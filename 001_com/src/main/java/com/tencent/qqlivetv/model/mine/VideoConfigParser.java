/*
 * Maps a fixed set of remote configuration keys onto local settings and player, account,
 * screen-saver and renderer state. The constructor merges two static key arrays into one instance
 * list. `registerConfigs` hands that list to the caller, and `parserConfigs` later walks it in the
 * same order against the received `JSONObject`. Each key that has a value runs its own branch:
 * most write through `TvBaseHelper`, and some also trigger side effects on the main looper or GL
 * thread. After the loop, a record update is always posted unless a non-JSON exception escapes.
 */
package com.tencent.qqlivetv.model.mine;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.odk.LogCallback;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.TVErrorTips;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.android.AndroidTVManager;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionManager;
import operation.monitor.OperationMonitor;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import screensaver.ScreenSaverProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.watermask.WaterMaskManager;
import com.tencent.qqlivetv.plugin.load.MediaPlayerLoadHelper;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import operation.monitor.OperationMonitor;
import screensaver.ScreenSaverProxy;

public class VideoConfigParser implements ConfigParser {
    private static final String TAG = "VideoConfigParser";
    /**
     * First group of handled keys; these come first in `mConfigs`, so their branches run before
     * any key from `mCppConfig` in the same parse.
     */
    private static String[] mJavaConfig = new String[]{"auto_switching_resolution", "cgi_preload_config", "performance_testing_videos", "plugin_support", "plugin_list", "vip_config", "httpdns_support", "vip_pay_config", "h5_test_url", "uninstall_browser_config", "feedback_qq_group", "auth_flag", "tv_authentication", "is_app_version", "p2p_max_memory", "projection_connect_config", "splash_ad_logo", "pay_flow_control", "extend_cookie", "player_recommendation_control", "multi_screen_config", "history_configuration", "voice_guide_configuration", "child_function_mask_list", "statusbar_configuration", "statusbar_svip_refresh_interval", "p2p_use_service", "auth_icntv_exclude_error_code", "loading_pics", "tie_toast_content", "evvivo_module_config", "clear_space_head_logo", "player_sdk_config", "h5_close_process_interval", "letv_auth", "transfer_dialog_tips", "direct_transfer_switch", "auth_refresh_configuration", "switchdef_login_flag", "timer_config", "dev_level_dynamic_config", "PT", "PR", "APPKEY", "TVKPlatform", "MTA_HOST", "MTA_HOST_DEFAULT", "CRASH_HOST", "CRASH_HOST_DEFAULT", "MTA_LOG_HOST", "MTA_LOG_HOST_DEFAULT", "MTA_MID_HOST", "MTA_MID_HOST_DEFAULT", "MTA_APP_ID", "MTA_APP_KEY", "VIDEO_DOMAIN", "VIDEO_DOMAIN_DEFAULT", "LICENSE_TAG", "GUID_REQUEST_STRATEGY_TAG", "UPGRADE_STRATEGY_TAG", "STATUSBAR_STRATEGY_TAG", "MESSAGE_STRATEGY_TAG", "APP_INTEGRATE_TYPE", "SPLASH_CONFIG", "PerCenterShowList", "EXIT_TAG", "PLAYER_DOWNLOADER_MAX_USE_MEMORY", "DEFINITION_4k_FLAG", "LOGREPORT_URL", "LOGREPORT_URL_DEFAULT", "DEBUG_LOG", "VOICE_CONTROL_TAG", "PROJECTION_LONGPOLL", "PROJECTION_CGI", "CGI_PRELOAD_TAG", "IS_CORP", "WAKEUP_SPLASH", "USER_AGREEMENT", "ECONOMIC_MEMORY_POLICY", "PRE_LOAD", "home_key_kill_self", "def4K_tips_cfg", "def4K_blacklist_cfg", "error_tips_path", "log_upload_config", "speed_manager_default_path", "play_auth_cfg", "service_control", "process_restart_control", "preloadcocosview_timeout", "is_support_auto_boot", "child_clock_config", "svip_skip_ad_tip", "filter_splash_orders", "midelia_cfg", "androidtv_publish_interval", "is_open_show_report", "def_pay_cfg", "dolby_guide_cfg", "irs_report_cfg", "sound_tab_cfg", "voice_prompt_config", "odk_write_to_tvlog", "show_clear_space", "play_common_config", "childonly_pay_cfg", "child_blacklist_pay_cfg", "is_open_danmaku", "is_danmaku_project_open", "is_external_pull_play_jump_detail", "external_pull_play_back_page", "need_refresh_mediaplayer", "time_align", "support_adblib", "voice_video_feedback_config", "capability_config", "capability_switch", "is_open_kanta", "default_enter_rotate_config", "fps_control", "detector_task_config", "detector_4k_config", "push_crash_maximum_time", "is_open_playspeed", "water_mask_config", "hover_support", "buffer_tips_config", "hdcp_config", "child_voice_print_config", "feedback_setting", "jump_to_feedback_path", "app_takecare_surface"};
    /**
     * Second group of keys, appended after `mJavaConfig`; among them only `screen_save_config` has
     * a branch in `parserConfigs`, and the loop skips the rest.
     */
    private static String[] mCppConfig = new String[]{"child_history_entry", "video_search_config", "vip_activity", "web_ver_key", "def_preload_config", "vip_intro_login_button_config", "vip_intro_unlogin_button_config", "search_phone_scan", "hevc_support", "price_config", "vod_finish_threshold", "child_ui_config", "h5_recommend_page_support", "personal_invalid_menu_tips", "about_app_description", "home_wonderful_activities_config", "detail_ad_component", "screen_save_config", "vip_loop_play_delay", "vip_loop_play_interval", "screen_save_default_config", "keyboard_tip", "outside_video_control", "localhistory_postion", "support_raldador", "voice_tips_support", "voice_helper_jumpto_type", "voice_helper_btn_support", "voice_helper_url", "statusbar_hp_btn_cfg"};
    /**
     * Per-instance ordered key list; its order is the order `parserConfigs` processes keys in.
     */
    private ArrayList<String> mConfigs = null;

    /**
     * Builds `mConfigs` as `mJavaConfig` followed by `mCppConfig`, so each new parser starts with
     * the full combined list and iteration follows that order.
     */
    public VideoConfigParser() {
        this.mConfigs = new ArrayList<>();
        Collections.addAll(this.mConfigs, mJavaConfig);
        Collections.addAll(this.mConfigs, mCppConfig);
    }

    /**
     * Appends every key of this parser to the caller's list; calling it twice adds each key twice,
     * since `addAll` does not check for entries already present.
     */
    @Override
    public void registerConfigs(List<String> configsList) {
        configsList.addAll(this.mConfigs);
    }

    /**
     * Walks `mConfigs` in order and, for each key whose value is neither empty nor the literal
     * `{}`, runs the branch named by that key. Any key without a matching branch is read and
     * skipped. A `JSONException` from any branch leaves the loop, so later keys in the list are
     * not processed. It is logged, and the status-bar record update below still runs. Exceptions
     * of other types, such as `NumberFormatException` from `Integer.valueOf`, are not caught here
     * and skip that final update.
     */
    @Override
    public void parserConfigs(JSONObject jo) {
        JSONObject jsonObj;
        try {
            Iterator<String> configIterator = this.mConfigs.iterator();
            while (configIterator.hasNext()) {
                String configName = configIterator.next();
                // `optString` returns the empty string for an absent key, and the JSON text for
                // nested objects or arrays. That text is what the branches below re-parse with
                // `new JSONObject` or `new JSONArray`.
                String configValue = jo.optString(configName);
                if (!TextUtils.isEmpty(configValue)) {
                    // An empty object carries no fields, so it is skipped before any branch can
                    // overwrite stored values with defaults.
                    if (TextUtils.equals(configValue, "{}")) {
                        continue;
                    } else if (TextUtils.equals(configName, "auth_flag")) {
                        // `optInt` yields 0 when `auth_flag_value` is missing, so an object
                        // without the field stores 0.
                        TvBaseHelper.setIntegerForKeyAsync("auth_flag_value", new JSONObject(configValue).optInt("auth_flag_value"));
                    } else if (TextUtils.equals(configName, "tv_authentication")) {
                        // `getInt` needs the `open` field; if it is missing, the `JSONException`
                        // aborts the rest of the loop. `ntoast`, read with `optInt`, falls back to
                        // 0 instead.
                        TvBaseHelper.setIntegerForKeyAsync("is_need_future_auth", new JSONObject(configValue).getInt("open"));
                        TvBaseHelper.setIntegerForKeyAsync("is_auth_not_toast", new JSONObject(configValue).optInt("ntoast"));
                    } else if (TextUtils.equals(configName, "auth_icntv_exclude_error_code")) {
                        TvBaseHelper.setStringForKeyAsync("icntv_exclude_error_code", new JSONObject(configValue).optString("icntv_exclude_error_code"));
                    } else if (TextUtils.equals(configName, "loading_pics")) {
                        TvBaseHelper.setStringForKeyAsync("loading_pics", configValue);
                    } else if (TextUtils.equals(configName, "is_app_version")) {
                        // The stored value defaults to 0, so on a first run any non-zero incoming
                        // value counts as a change.
                        int oldValue = TvBaseHelper.getIntegerForKey("is_app_version_value", 0);
                        int newValue = new JSONObject(configValue).optInt("is_app_version_value");
                        TVCommonLog.i(TAG, "### get config IsAppVersionValue before:" + oldValue + ", now:" + newValue);
                        if (newValue != oldValue) {
                            TVCommonLog.i(TAG, "### IsAppVersionValue change " + oldValue + ", to " + newValue + ", getDeviceFunction");
                            try {
                                // The device-function refresh is posted to the main looper rather
                                // than run inline, and the catch below covers failures while
                                // building or posting the handler.
                                new Handler(TvBaseHelper.getContext().getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        // Initialises the global manager (and the DNS resolver
                                        // first) only if it is not already set up, so
                                        // `getDeviceFunction` does not run against uninitialised
                                        // state.
                                        if (!GlobalManager.isInit()) {
                                            TVUtils.initDnsResolverIfNeed(TvBaseHelper.getContext());
                                            GlobalManager.init(TvBaseHelper.getContext(), 2, true, null);
                                        }
                                        DeviceFunctionManager.getInstance().getDeviceFunction();
                                    }
                                });
                            } catch (Exception ex) {
                                TVCommonLog.e(TAG, "### getDeviceFunction Exception:" + ex.toString());
                            }
                        }
                        // Saved after the post, whether or not the value changed; the next parse
                        // compares against this stored value.
                        TvBaseHelper.setIntegerForKeyAsync("is_app_version_value", newValue);
                    } else if (TextUtils.equals(configName, "p2p_use_service")) {
                        TvBaseHelper.setIntegerForKeyAsync("p2p_use_service", new JSONObject(configValue).getInt("open"));
                    } else if (TextUtils.equals(configName, "p2p_max_memory")) {
                        // Picks one per-memory bucket from the object based on `getTotalMemory()`.
                        // For example, a reported total of 600000 is not below 512000 but is below
                        // 716800, so `device_768M` is read. If the chosen bucket's key is absent,
                        // -1 is stored.
                        JSONObject json = new JSONObject(configValue);
                        int value = -1;
                        int memorySize = TvBaseHelper.getTotalMemory();
                        if (memorySize < 512000) {
                            if (json.has("device_512M")) {
                                value = json.getInt("device_512M");
                            }
                        } else if (memorySize < 716800) {
                            if (json.has("device_768M")) {
                                value = json.getInt("device_768M");
                            }
                        } else if (memorySize < 1048576) {
                            if (json.has("device_1G")) {
                                value = json.getInt("device_1G");
                            }
                        } else if (json.has("device_above_1G")) {
                            value = json.getInt("device_above_1G");
                        }
                        // The value is stored even when it is -1. The player P2P setting is only
                        // pushed when a non-negative size was found.
                        TvBaseHelper.setIntegerForKeyAsync("p2p_max_memory", value);
                        if (value >= 0) {
                            MediaPlayerLoadHelper.setPlayerP2PSetting();
                            TVCommonLog.i(TAG, "### set P2P_MAX_MEMORY:" + value);
                        }
                    } else if (TextUtils.equals(configName, "pay_flow_control")) {
                        TvBaseHelper.setIntegerForKeyAsync("pay_flow_action", new JSONObject(configValue).optInt("pay_flow_action"));
                        TvBaseHelper.setStringForKeyAsync("pay_flow_st_list", new JSONObject(configValue).optString("pay_flow_st_list"));
                    } else if (TextUtils.equals(configName, "need_refresh_mediaplayer")) {
                        TVCommonLog.i(TAG, " need_refresh_mediaplayer " + configValue);
                        // `Integer.valueOf` needs the raw value to be a plain decimal such as "1";
                        // anything else throws `NumberFormatException`, which this method does not
                        // catch.
                        TvBaseHelper.setIntegerForKeyAsync("need_refresh_mediaplayer", Integer.valueOf(configValue));
                    } else if (TextUtils.equals(configName, "player_recommendation_control")) {
                        // Stores 0 whatever the received value holds; the content of `configValue`
                        // is not read in this branch.
                        TvBaseHelper.setIntegerForKeyAsync("player_recommendation_show_type", 0);
                    } else if (TextUtils.equals(configName, "extend_cookie")) {
                        String extendCookie = new JSONObject(configValue).optString("extend_cookie");
                        // Compares against the stored cookie with `""` as default. Only a changed
                        // value is saved and triggers `resetCookie`, so resending the same cookie
                        // leaves the account state alone.
                        if (!TextUtils.equals(extendCookie, TvBaseHelper.getStringForKey("extend_cookie", ""))) {
                            TvBaseHelper.setStringForKeyAsync("extend_cookie", extendCookie);
                            AccountProxy.resetCookie();
                        }
                    } else if (TextUtils.equals(configName, "switchdef_login_flag")) {
                        TvBaseHelper.setIntegerForKeyAsync("switchdef_login_flag", new JSONObject(configValue).optInt("openflag"));
                        // When switch-definition login is supported for `fhd` and the login is not
                        // valid, a currently selected VIP definition is lowered to `shd`.
                        if (AndroidNDKSyncHelper.isSupportSwitchDefLogin("fhd") && !AccountProxy.isLoginNotExpired()) {
                            String def = AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext());
                            TVCommonLog.i(TAG, "### change def=" + def);
                            if (TVMediaPlayerUtils.isVipDef(def)) {
                                AppUtils.setSystemDefinitionSetting("shd", QQLiveApplication.getAppContext());
                            }
                        }
                    } else if (TextUtils.equals(configName, "def_pay_cfg")) {
                        // When `open_flg` is 1 and the user is not a VIP of type 1, a VIP
                        // definition setting is reset to `auto`. With `open_flg` absent, `optInt`
                        // gives 0 and nothing changes.
                        if (new JSONObject(configValue).optInt("open_flg") == 1 && !VipManagerProxy.isVipForType(1)) {
                            String settingDef = AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext());
                            TVCommonLog.i(TAG, "### defpay check setting def=" + settingDef);
                            if (AndroidNDKSyncHelper.isVipDef(settingDef)) {
                                AppUtils.setSystemDefinitionSetting("auto", QQLiveApplication.getAppContext());
                            }
                        }
                    } else if (TextUtils.equals(configName, "dolby_guide_cfg")) {
                        // Each of the three fields is stored as read; an absent field ends up as
                        // an empty string, which clears whatever was stored before.
                        jsonObj = new JSONObject(configValue);
                        String titlePicUrl = jsonObj.optString("title_pic_url");
                        String contentsPicUrl = jsonObj.optString("content_pic_url");
                        String descritption = jsonObj.optString("dolby_description");
                        if (!TextUtils.isEmpty(titlePicUrl)) {
                            TvBaseHelper.setStringForKeyAsync("title_pic_url", titlePicUrl);
                        } else {
                            TvBaseHelper.setStringForKeyAsync("title_pic_url", "");
                        }
                        if (!TextUtils.isEmpty(contentsPicUrl)) {
                            TvBaseHelper.setStringForKeyAsync("content_pic_url", contentsPicUrl);
                        } else {
                            TvBaseHelper.setStringForKeyAsync("content_pic_url", "");
                        }
                        if (!TextUtils.isEmpty(descritption)) {
                            TvBaseHelper.setStringForKeyAsync("dolby_description", descritption);
                        } else {
                            TvBaseHelper.setStringForKeyAsync("dolby_description", "");
                        }
                    } else if (TextUtils.equals(configName, "auth_refresh_configuration")) {
                        // Only fields present in the object are written, so a missing field keeps
                        // its previous stored value. Intervals are multiplied by 60000; for
                        // example, 5 is stored as 300000, while `auth_max_times_when_fail` is
                        // stored unchanged.
                        JSONObject jobj = new JSONObject(configValue);
                        if (jobj.has("wx_auth_refresh_interval")) {
                            TvBaseHelper.setIntegerForKeyAsync("wx_auth_refresh_interval", jobj.optInt("wx_auth_refresh_interval") * 60000);
                        }
                        if (jobj.has("vuid_auth_refresh_interval")) {
                            // This one write is synchronous, unlike the asynchronous writes of the
                            // sibling fields.
                            TvBaseHelper.setIntegerForKey("vuid_auth_refresh_interval", jobj.optInt("vuid_auth_refresh_interval") * 60000);
                        }
                        if (jobj.has("auth_max_times_when_fail")) {
                            TvBaseHelper.setIntegerForKeyAsync("auth_max_times_when_fail", jobj.optInt("auth_max_times_when_fail"));
                        }
                        if (jobj.has("auth_interval_when_fail")) {
                            TvBaseHelper.setIntegerForKeyAsync("auth_interval_when_fail", jobj.optInt("auth_interval_when_fail") * 60000);
                        }
                    } else if (TextUtils.equals(configName, "error_tips_path")) {
                        // The raw string is handed to the error-tips singleton, which does its own
                        // parsing.
                        TVErrorTips.getInstance().setConfigContent(configValue);
                    } else if (TextUtils.equals(configName, "dev_level_dynamic_config")) {
                        // Sets `dev_level_dynamic_open` to 0 whatever the received value holds.
                        CapabilityProxy.setValue(QQLiveApplication.getAppContext(), "dev_level_dynamic_open", 0);
                    } else if (TextUtils.equals(configName, "screen_save_config")) {
                        TVCommonLog.e(TAG, "hsjkey save screen_save_config=" + configValue + "");
                        // -2 is the default when nothing has been saved yet; it only matters if
                        // some array entry carries that value.
                        int saveVal = TvBaseHelper.getIntegerForKey("screen_saver_ads_key", -2);
                        TVCommonLog.e(TAG, "hsjkey save saveVal=" + saveVal + "");
                        // The value is an array of objects, each needing an integer `value` field;
                        // an entry without it throws `JSONException` and ends the loop.
                        JSONArray jArray = new JSONArray(configValue);
                        boolean isHasVal = false;
                        int j = 0;
                        // Linear search for an entry whose `value` equals the saved choice,
                        // stopping at the first match.
                        while (true) {
                            if (j >= jArray.length()) {
                                break;
                            } else if (jArray.getJSONObject(j).getInt("value") == saveVal) {
                                isHasVal = true;
                                break;
                            } else {
                                j++;
                            }
                        }
                        TVCommonLog.e(TAG, "hsjkey save isHasVal=" + isHasVal + "");
                        // The saved choice is replaced only if the array is non-empty and none of
                        // its entries matches the saved value.
                        if (jArray.length() > 0 && !isHasVal) {
                            // Read from the sibling key `screen_save_default_config` in the same
                            // top-level object, so the result does not depend on the order keys
                            // are visited in. For example, with three entries and an index of 5,
                            // the index is out of range and falls back to 0.
                            int defaultIndex = jo.optInt("screen_save_default_config");
                            TVCommonLog.e(TAG, "hsjkey save def=" + defaultIndex + "");
                            if (defaultIndex < 0 || defaultIndex >= jArray.length()) {
                                defaultIndex = 0;
                            }
                            TvBaseHelper.setIntegerForKeyAsync("screen_saver_ads_key", jArray.getJSONObject(defaultIndex).getInt("value"));
                            // After the new default is saved, the screen saver is told to refresh.
                            ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).doUpdate();
                        }
                    } else if (TextUtils.equals(configName, "service_control")) {
                        // `getString` is used for `sousuo`, `toushe`, `wulian` and `qingli`, so
                        // each must be present; any missing field throws and ends the loop. This
                        // happens partway through the writes in this branch.
                        JSONObject joData = new JSONObject(configValue);
                        String sousuoValue = joData.getString("sousuo");
                        TvBaseHelper.setStringForKeyAsync("sousuo", sousuoValue);
                        // `sousuo` goes both to the base helper storage and to the TV manager's
                        // own preferences.
                        AndroidTVManager.writeToPref("sousuo", sousuoValue);
                        TVCommonLog.i(TAG, "service_config SERVICE_CONTROL sousuo: " + sousuoValue);
                        TVCommonLog.i(TAG, "service_config SERVICE_CONTROL toushe: " + joData.getString("toushe"));
                        // The received `toushe` value is only logged; the stored value is always
                        // `off`.
                        TvBaseHelper.setStringForKeyAsync("toushe", "off");
                        String wulianValue = joData.getString("wulian");
                        TVCommonLog.i(TAG, "service_config SERVICE_CONTROL wulian: " + wulianValue);
                        TvBaseHelper.setStringForKeyAsync("wulian", wulianValue);
                        // `qingli` is only logged and never stored.
                        TVCommonLog.i(TAG, "service_config SERVICE_CONTROL qingli: " + joData.getString("qingli"));
                    } else if (TextUtils.equals(configName, "process_restart_control")) {
                        TVCommonLog.i(TAG, "PROCESS_RESTART_CONTROL " + configValue);
                        // The raw JSON is stored as a string before the operation monitor is asked
                        // to re-init its config.
                        DefaultPreferenceUtils.setValueAsync(QQLiveApplication.getAppContext(), "process_restart_control", configValue);
                        OperationMonitor.getInstance().initConfig();
                    } else if (TextUtils.equals(configName, "is_support_auto_boot")) {
                        TVCommonLog.i(TAG, "IS_SUPPORT_AUTO_BOOT value: " + configValue);
                        // Only the exact string "0" writes the key; any other value leaves the
                        // stored auto-boot setting as it was.
                        if (TextUtils.equals(configValue, "0")) {
                            TvBaseHelper.setIntegerForKeyAsync("auto_boot_key", 0);
                        }
                    } else if (TextUtils.equals(configName, "svip_skip_ad_tip")) {
                        // `getString` makes `tip` mandatory; without it the loop ends.
                        String skipAdTip = new JSONObject(configValue).getString("tip");
                        TVCommonLog.i(TAG, " svip skip ad tip is: " + skipAdTip);
                        TvBaseHelper.setStringForKeyAsync("svip_skip_ad_key", skipAdTip);
                    } else if (TextUtils.equals(configName, "filter_splash_orders")) {
                        // `orders` is required in the same way; the string is stored unparsed.
                        String orders = new JSONObject(configValue).getString("orders");
                        TVCommonLog.i(TAG, " orders skip ad : " + orders);
                        TvBaseHelper.setStringForKeyAsync("filter_order", orders);
                    } else if (TextUtils.equals(configName, "is_external_pull_play_jump_detail")) {
                        TVCommonLog.i(TAG, " IS_EXTERNAL_PULL_PLAY_JUMP_DETAIL value: " + configValue);
                        // Same plain-integer requirement as `need_refresh_mediaplayer`; the raw
                        // string is parsed directly.
                        TvBaseHelper.setIntegerForKeyAsync("is_external_pull_play_jump_detail", Integer.valueOf(configValue));
                    } else if (TextUtils.equals(configName, "external_pull_play_back_page")) {
                        TVCommonLog.i(TAG, " EXTERNAL_PULL_PALY_BACK_PAGE value: " + configValue);
                        TvBaseHelper.setIntegerForKeyAsync("external_pull_play_back_page", Integer.valueOf(configValue));
                    } else if (TextUtils.equals(configName, "support_adblib")) {
                        TVCommonLog.i(TAG, " IS_SUPPORT_NONSTANDARD_UPGRADE value: " + configValue);
                        // The raw string must again be a plain integer.
                        TvBaseHelper.setIntegerForKeyAsync("support_adblib", Integer.valueOf(configValue));
                    } else if (TextUtils.equals(configName, "hover_support")) {
                        TVCommonLog.i(TAG, " HOVER_SUPPORT value: " + configValue);
                        // The raw string must again be a plain integer.
                        TvBaseHelper.setIntegerForKeyAsync("hover_support", Integer.valueOf(configValue));
                    } else if (TextUtils.equals(configName, "h5_close_process_interval")) {
                        // `second_value` defaults to 0 when absent. It is stored multiplied by
                        // 1000, for example 30 becomes 30000, using a synchronous write.
                        int secondValue = new JSONObject(configValue).optInt("second_value");
                        TvBaseHelper.setIntegerForKey("h5_close_process_interval", secondValue * 1000);
                        TVCommonLog.d(TAG, "save H5_CLOSE_PROCESS_INTERVAL : " + secondValue);
                    } else if (TextUtils.equals(configName, "odk_write_to_tvlog")) {
                        // When the flag is on, statistics SDK logging is routed into
                        // `TVCommonLog`; when off, this branch makes no call.
                        if (CommonCfgUtils.getIsODKWriteToLog(configValue)) {
                            StatUtil.setLogCallback(new LogCallback() {
                                public void onInfo(String tag, String message) {
                                    TVCommonLog.i(tag, message);
                                }

                                public void onDebug(String tag, String message) {
                                    TVCommonLog.d(tag, message);
                                }

                                // Only the throwable's `toString` is logged, so its stack trace is
                                // not included.
                                public void onDebug(String tag, Throwable throwable) {
                                    TVCommonLog.d(tag, throwable.toString());
                                }

                                public void onWarn(String tag, String message) {
                                    TVCommonLog.w(tag, message);
                                }

                                // Warnings that carry a throwable are logged at error level so the
                                // throwable can be passed along.
                                public void onWarn(String tag, String message, Throwable throwable) {
                                    TVCommonLog.e(tag, message, throwable);
                                }

                                public void onError(String tag, String message) {
                                    TVCommonLog.e(tag, message);
                                }

                                public void onError(String tag, String message, Throwable throwable) {
                                    TVCommonLog.e(tag, message, throwable);
                                }

                                public void onVervose(String tag, String message) {
                                    TVCommonLog.v(tag, message);
                                }
                            });
                        }
                    } else if (TextUtils.equals(configName, "is_open_show_report")) {
                        int first;
                        // On devices at level 2, show reporting is forced to (0, 0) and the
                        // configured value is ignored.
                        if (AndroidNDKSyncHelper.getDevLevel() == 2) {
                            TVCommonLog.i(TAG, "close show report in low device");
                            StatUtil.setOpenShowReport(TvBaseHelper.getGUID(), 0, 0);
                        } else if (!TextUtils.isEmpty(configValue)) {
                            // Spaces are removed before splitting on commas. For example, " 10,
                            // 20" becomes "10,20" and reports (10, 20). "10" alone or "1,2,3"
                            // fails the two-part check and changes nothing.
                            String trimmedValue = configValue.replace(" ", "");
                            String[] subValues = trimmedValue.split(",");
                            if (subValues.length == 2 && !TextUtils.isEmpty(subValues[0]) && !TextUtils.isEmpty(subValues[1])) {
                                try {
                                    first = Integer.parseInt(subValues[0]);
                                    StatUtil.setOpenShowReport(TvBaseHelper.getGUID(), first, Integer.parseInt(subValues[1]));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (TextUtils.equals(configName, "voice_prompt_config")) {
                        JSONObject obj = new JSONObject(configValue);
                        // Each field of the object is stored as a string under its own field name,
                        // so the stored keys come from the configuration itself rather than from
                        // this class.
                        Iterator<String> keys = obj.keys();
                        while (keys.hasNext()) {
                            String nextKey = keys.next();
                            TvBaseHelper.setStringForKeyAsync(nextKey, obj.getString(nextKey));
                        }
                    } else if (TextUtils.equals(configName, "play_common_config")) {
                        jsonObj = new JSONObject(configValue);
                        // Defaults apply per field when it is absent: 1500, 30000, `true` and
                        // `true`.
                        TvBaseHelper.setIntegerForKeyAsync("notify_preparing_delay", jsonObj.optInt("notify_preparing_delay", 1500));
                        TvBaseHelper.setIntegerForKeyAsync("auto_play_interval", jsonObj.optInt("auto_play_interval", 30000));
                        TvBaseHelper.setBoolForKeyAsync("is_use_hevc", jsonObj.optBoolean("is_use_hevc", true));
                        TvBaseHelper.setBoolForKeyAsync("auto_open_ref_network", jsonObj.optBoolean("auto_open_ref_network", true));
                    } else if (TextUtils.equals(configName, "time_align")) {
                        TVCommonLog.i(TAG, "TIME_ALIGN_CONFIG " + configValue);
                        DefaultPreferenceUtils.setValueAsync(QQLiveApplication.getAppContext(), "time_align", configValue);
                    } else if (TextUtils.equals(configName, "tie_toast_content")) {
                        TVCommonLog.i(TAG, "save: tie_toast_content = [" + configValue + "]");
                        TvBaseHelper.setStringForKeyAsync("tie_toast_content", configValue);
                    } else if (TextUtils.equals(configName, "home_key_kill_self")) {
                        TvBaseHelper.setStringForKeyAsync("home_key_kill_self", configValue);
                    } else if (TextUtils.equals(configName, "push_crash_maximum_time")) {
                        TvBaseHelper.setStringForKeyAsync("push_crash_maximum_time", configValue);
                    } else if (TextUtils.equals(configName, "fps_control")) {
                        JSONObject fpsJson = new JSONObject(configValue);
                        TVCommonLog.i(TAG, "fps_control save " + configValue);
                        // `is_open` is required; a missing field ends the loop before the FPS
                        // switch is changed.
                        boolean isOpen = fpsJson.getInt("is_open") == 1;
                        Cocos2dxHelper.setOpenFpsControl(isOpen);
                        if (isOpen) {
                            // Each absent FPS field falls back to the helper's current value, so a
                            // partial object only changes the fields it names.
                            float tmax_fps = (float) fpsJson.optDouble("max_fps", (double) Cocos2dxHelper.getMaxFps());
                            float tmin_fps = (float) fpsJson.optDouble("min_fps", (double) Cocos2dxHelper.getMinFps());
                            float begin_time = (float) fpsJson.optDouble("begin_time", (double) Cocos2dxHelper.getFpsBeginTime());
                            float end_time = (float) fpsJson.optDouble("end_time", (double) Cocos2dxHelper.getFpsEndTime());
                            Cocos2dxHelper.setFpsConfig(tmax_fps, tmin_fps, begin_time, end_time);
                            TVCommonLog.i(TAG, "fps_control parsed max_fps:" + tmax_fps + ", min_fps:" + tmin_fps + ", begin_time:" + begin_time + ", end_time:" + end_time);
                        }
                        // The renderer refresh is queued on the GL thread whether FPS control was
                        // turned on or off, so the renderer picks up the new switch either way.
                        QQLiveTV app = QQLiveTV.getInstance();
                        if (app != null) {
                            app.runOnGLThread(new Runnable() {
                                public void run() {
                                    // The app, view and renderer are looked up again on the GL
                                    // thread and each is null-checked, because they may have been
                                    // released between posting and running.
                                    QQLiveTV app = QQLiveTV.getInstance();
                                    if (app != null) {
                                        Cocos2dxGLSurfaceView glView = app.getGLSurfaceView();
                                        if (glView != null) {
                                            Cocos2dxRenderer renderer = glView.getCocos2dxRenderer();
                                            if (renderer != null) {
                                                renderer.updateFpsParameters();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        if (TextUtils.equals(configName, "water_mask_config")) {
                            // The raw string is handed to the watermark manager for its own
                            // parsing.
                            WaterMaskManager.getInstance().parseWaterMaskConfig(configValue);
                        } else if (TextUtils.equals(configName, "buffer_tips_config")) {
                            // Stored synchronously as the raw string.
                            TvBaseHelper.setStringForKey("buffer_tips_config", configValue);
                        } else if (TextUtils.equals(configName, "hdcp_config")) {
                            TVCommonLog.i(TAG, "hdcp_config_value: " + configValue);
                            JSONObject jsztObj = new JSONObject(configValue);
                            // `hdcp_check_status` defaults to 0 and `hdcp_forbidden_defn` defaults
                            // to `shd` when absent.
                            TvBaseHelper.setIntegerForKeyAsync("hdcp_check_status", jsztObj.optInt("hdcp_check_status"));
                            TvBaseHelper.setStringForKeyAsync("hdcp_forbidden_defn", jsztObj.optString("hdcp_forbidden_defn", "shd"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Logged only; keys after the failing one in `mConfigs` are not processed in this
            // call.
            TVCommonLog.e(TAG, "save JSONException:" + e.toString());
        }
        // Runs after the loop, including after a caught `JSONException`.
        RecordCommonUtils.postRecordUpdate("STATUSBAR_VOICE_UPDATE");
    }

    /**
     * No work is done once configs have been delivered, whatever the `isOk` outcome.
     */
    @Override
    public void postConfigs(boolean isOk) {
    }
}
