/*
 * Connects JavaScript in a WebView to native app services. Each @JavascriptInterface method takes
 * a JSON string from the page and does one of three things: reads device, account or config data,
 * updates account or pay state, or starts a native screen. It then returns a reply envelope from
 * H5Utils.getJSAPIReturnMsg; the replies built here carry return code 0 even when the request
 * could not be parsed, so pages must read the message or data fields. Navigation methods look up
 * the foreground activity through FrameManager at call time, and most skip the jump when there is
 * none. Values the page saves with setInfo under unrecognised keys go into the "h5_info_record"
 * preferences, and getInfo reads them back from that same file. Public methods without the
 * annotation are not callable from page script and serve Java callers.
 */
package com.lanvenex.video.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.LanmeVan.LanmeVan;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.utils.TVUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.HttpProxyUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DoubleCheckRecorder;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import app.util.IpConfigFetcher;

import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import app.galdazo.GaldaZoParser;
import app.galdazo.GaldaZoUtils;

import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;
import app.bootstrap2.AppBootstrap;
import app.config5.CommonCfgUtils;
import app.json.ActionJsonParser;
import partner.ChannelFilter;
import app.report3.EventReporter;
import storage.SharedPrefsPool;
import com.tencent.qqlivetv.utils.Md5Utils;
import device.DeviceNameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsApiBridge {
    /**
     * Log tag shared by every method here, including the log() method that forwards page messages.
     */
    private static String TAG = "H5TVAPlClientImpl";
    /**
     * Set once by the constructor; used for preferences, package name, network lookups, broadcasts
     * and log upload.
     */
    private Context context = null;
    /**
     * Handed to H5Utils.finish at the end of the pay, play, login and startPay flows.
     */
    private Activity activity = null;

    public H5JsApiBridge(Context context) {
        this.context = context;
    }

    /**
     * Asks the shared preferences pool first, passing the inverse of the hook-support config flag
     * as its last argument. If the pool returns null, falls back to the framework's
     * Context.getSharedPreferences with the same name and mode, so callers such as getInfo and
     * setInfo get an instance either way.
     */
    public static SharedPreferences getH5Preferences(Context context, String name, int flag) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences preferences = SharedPrefsPool.getInstance().obtainPreferences(name, flag, context.getApplicationContext(), !isSupportHookSp);
        return preferences == null ? context.getSharedPreferences(name, flag) : preferences;
    }

    /**
     * Produces one JSON object member, not a whole object. For key "guid", tit "GUID" and val
     * "abc" it returns "guid":{"tit":"GUID","val":"abc"}. getDeviceInfo joins these members inside
     * braces.
     */
    private String buildJsonEntry(String key, String tit, String val) {
        return "\"" + key + "\":{\"tit\":\"" + tit + "\",\"val\":\"" + val + "\"}";
    }

    /**
     * Joins board, model and device with underscores, for example board "b1", model "m2" and
     * device "d3" give "b1_m2_d3".
     */
    private String getDeviceSignature() {
        return DeviceHelper.getBoard() + "_" + DeviceHelper.getModel() + "_" + DeviceHelper.getDevice();
    }

    /**
     * Wraps the recorder's JSON array under key "doubleCheckInfo". getInfo returns this when the
     * page asks for that key, and setInfo loads data into the same recorder.
     */
    private String getDoubleCheckInfo() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("key", "doubleCheckInfo");
        values.put("value", DoubleCheckRecorder.getInstance().toJsonArray());
        return H5Utils.getJSAPIReturnMsg(0, "getDoubleCheckInfo success", values);
    }

    // Shows the success tip when the jump worked, the failure tip otherwise.
    private static void showJumpTips(String successTip, boolean jumped, String failureTip) {
        if (!TextUtils.isEmpty(successTip) && jumped) {
            TipsToastManager.getInstance().showText(successTip);
        } else if (!TextUtils.isEmpty(failureTip) && !jumped) {
            TipsToastManager.getInstance().showText(failureTip);
        }
    }

    /**
     * Chooses one of two routes. A non-empty evvivoConfig wins: both strings go to FrameManager as
     * action 51 against the given activity. Otherwise a non-empty actionUrl is parsed against the
     * current top activity and run. With both strings empty, or when parsing returns null, nothing
     * happens and no error is reported.
     */
    private void startJumpAction(String actionUrl, String evvivoConfig, Activity activity) {
        if (!TextUtils.isEmpty(evvivoConfig)) {
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("actionurl", actionUrl);
            actionValueMap.put("evvivoConfig", evvivoConfig);
            FrameManager.getInstance().startAction(activity, 51, actionValueMap);
        } else if (!TextUtils.isEmpty(actionUrl)) {
            GaldaZoAction parseUrl = GaldaZoParser.parseUrl(FrameManager.getInstance().getTopActivity(), actionUrl);
            if (parseUrl != null) {
                TVCommonLog.i(TAG, "jsapi open JumpToActivity");
                parseUrl.doAction(true);
            }
        }
    }

    private void setIpConfig(JSONObject jSONObject) {
        String strOptString = jSONObject.optString("ip");
        // The has() check, not the optString result, decides whether anything is written. Without
        // an "ip" key, no preference changes.
        if (jSONObject.has("ip")) {
            String[] strArrSplit = strOptString.split(":");
            String host = strArrSplit[0];
            int port = 8888;
            if (strArrSplit.length > 1) {
                try {
                    port = Integer.parseInt(strArrSplit[1]);
                } catch (NumberFormatException e2) {
                    TVCommonLog.e(TAG, "setInfo Exception port: " + port);
                }
            }
            // Set whenever an "ip" key is present, before the host is validated, so it records the
            // scan even for an invalid host.
            TvBaseHelper.setBoolForKeyAsync("is_scan_h5", true);
            if (HttpProxyUtils.isValidIpHost(host)) {
                TvBaseHelper.setStringForKeyAsync("host", host);
                TvBaseHelper.setIntegerForKeyAsync("port", port);
                TvBaseHelper.setBoolForKeyAsync("is_legal", true);
            } else {
                TvBaseHelper.setBoolForKeyAsync("is_legal", false);
            }
        }
    }

    /**
     * Called from setInfo with the "value" object of a "login" request; a JSONException propagates
     * back to setInfo's catch. It parses the account, updates VIP data, and reads is_acc_switch,
     * which defaults to false when absent. It then saves the account and reports the login.
     */
    private void handleLogin(JSONObject jSONObject) throws JSONException {
        AccountInfo parseAccountInfo = AccountInfoUtils.parseAccountInfo(jSONObject);
        VipInfoUtils.updateVipInfos(jSONObject);
        boolean zOptBoolean = jSONObject.has("is_acc_switch") ? jSONObject.optBoolean("is_acc_switch") : false;
        UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(parseAccountInfo, zOptBoolean, "");
        StatUtil.reportLoginSucceed(getClass().getName(), false);
        // The openid is recorded with the app QUA only for the login type that onlogin also
        // writes, and only when an open_id is present.
        if (TextUtils.equals("qq", parseAccountInfo.kt_login) && !TextUtils.isEmpty(parseAccountInfo.open_id)) {
            AppBootstrap.getPlayerConfig().saveRecord(this.context, "openid", parseAccountInfo.open_id, DeviceHelper.getTvAppQua(true));
        }
        // Either the logout-when-login setting or a disabled channel ID makes the login info be
        // saved through TVUtils as well.
        if (TvBaseHelper.isLogoutWhenLogin() || ChannelFilter.isDisabled(DeviceHelper.getChannelID())) {
            TVUtils.saveLoginInfo(parseAccountInfo);
        }
    }

    /**
     * Used by setInfo when H5Helper holds an auth-refresh bundle. The bundle's extras are copied
     * onto a player intent; a null bundle starts the player with no extras. With no top activity
     * it logs and returns without starting anything.
     */
    private void startPlayerActivity(Bundle bundle) {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            TVCommonLog.e(TAG, "startPlayer activity is NULL!");
            return;
        }
        Intent intent = new Intent(topActivity, TVPlayerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        FrameManager.getInstance().startActivity(topActivity, intent);
    }

    /**
     * Reorders the arguments: FrameManager takes the two ints around the string, as (i2, str, i3).
     */
    public void notifyActivityLife(String str, int i2, int i3) {
        FrameManager.getInstance().notifyActivityLife(i2, str, i3);
    }

    /**
     * Not exposed to page script; returns the cookie string held by the current user info.
     */
    public String getCommonCookie() {
        TVCommonLog.i(TAG, "aidl getCommonCookie");
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    /**
     * Fills one map through eight DatongReportHelper calls in a fixed order. If two helpers write
     * the same key, the HashMap keeps the later value. getInfo also returns this when the page
     * asks for "dtPublicParams".
     */
    public String getDtPublicParams() {
        HashMap<String, Object> values = new HashMap<>();
        DatongReportHelper.addAppInfo(values);
        DatongReportHelper.appendDeviceParams(values);
        DatongReportHelper.fillAccountParams(values);
        DatongReportHelper.addNetworkParams(values);
        DatongReportHelper.addTimeParams(values);
        DatongReportHelper.appendPageParams(values);
        DatongReportHelper.addCallParams(values);
        DatongReportHelper.addExperimentParams(values);
        return H5Utils.getJSAPIReturnMsg(0, "getDTPublicParams success", values);
    }

    @JavascriptInterface
    public String getAppInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getAppInfo json : " + json);
        HashMap<String, Object> values = new HashMap<>();
        values.put("appversion", TenVideoGlobal.getAppVersion());
        values.put("macaddress", TenVideoGlobal.getMACAdress());
        values.put("channelid", TenVideoGlobal.getChannelID());
        values.put("androidid", TenVideoGlobal.getGUID());
        values.put("guid", DeviceHelper.getGUID());
        values.put("qua", DeviceHelper.getTvAppQua(true));
        return H5Utils.getJSAPIReturnMsg(0, "getAppInfo success", values);
    }

    @JavascriptInterface
    public String getDeviceInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getDeviceInfo json : " + json);
        String strD = "";
        ArrayList arrayList = new ArrayList();
        try {
            arrayList.add(buildJsonEntry("devInfo", "设备信息", getDeviceSignature()));
            arrayList.add(buildJsonEntry("ethMac", "有线MAC地址", TenVideoGlobal.getMACAdress()));
            arrayList.add(buildJsonEntry("IpAddr", "IP地址", IpConfigFetcher.getClientIp(false)));
            arrayList.add(buildJsonEntry("wifiMac", "无线MAC地址", NetworkUtils.getWifiMacAddress(this.context)));
            // The SSID row shows "-" when Wi-Fi is not connected or the SSID is empty; otherwise
            // it shows the SSID.
            arrayList.add(buildJsonEntry("wifiName", "Wifi SSID", (!NetworkUtils.isWifiConnected(this.context) || TextUtils.isEmpty(NetworkUtils.getWifiSSID(this.context))) ? "-" : NetworkUtils.getWifiSSID(this.context)));
            arrayList.add(buildJsonEntry("wifiIp", "Wifi IP地址", NetworkUtils.getIpAddress(this.context)));
            arrayList.add(buildJsonEntry("guid", "GUID", DeviceHelper.getGUID()));
            arrayList.add(buildJsonEntry("appInfo", "版本信息", TenVideoGlobal.getAppVersion()));
            arrayList.add(buildJsonEntry("resolution", "分辨率", DeviceHelper.getScreenResolution()));
            arrayList.add(buildJsonEntry("appStartTm", "启动时间", ""));
            arrayList.add(buildJsonEntry("platform", "平台号", TVKSDKMgr.getPlatform()));
            arrayList.add(buildJsonEntry("playerSdkVr", "播放器SDK", TVKSDKMgr.getSdkVersion()));
            arrayList.add(buildJsonEntry("p2pSdkVr", "下载组件SDK", TPDataTransportMgr.getNativeLibVersion()));
            arrayList.add(buildJsonEntry("uniSdkVr", "统一SDK版本", ""));
            // A separate catch for the player core version, so a Throwable there drops only that
            // row and the remaining rows are still added.
            try {
                arrayList.add(buildJsonEntry("playerCoreVr", "PlayerCore版本", TVKSDKMgr.getPlayerCoreVersion()));
            } catch (Throwable unused) {
            }
            StringBuilder sb = new StringBuilder();
            sb.append(TvProcessUtils.getCPUNumCores());
            sb.append("");
            arrayList.add(buildJsonEntry("cpuInfo", "CPU核数", sb.toString()));
            StringBuilder sb2 = new StringBuilder();
            // Integer division by 1024 for the value shown under the megabyte title.
            sb2.append(TvProcessUtils.getTotalMemory() / 1024);
            sb2.append("");
            arrayList.add(buildJsonEntry("memoryInfo", "内存大小(M)", sb2.toString()));
            String guid = PluginAppUtils2.getGuid(ApplicationConfig.getAppContext());
            String strA = DeviceNameHelper.getDeviceName();
            // Appends the last four characters of the plugin GUID to the device name. For example
            // GUID "ab12cd34ef56" gives suffix "ef56" and name "Living Room TV(ef56)". A GUID of
            // four characters or fewer adds no suffix.
            if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
                strD = guid.substring(guid.length() - 4, guid.length());
            }
            if (!TextUtils.isEmpty(strD)) {
                strA = strA + "(" + strD + ")";
            }
            arrayList.add(buildJsonEntry("deviceName", "设备名称", strA));
            TVCommonLog.i(TAG, "jsapi deviceName : " + strA);
        } catch (Exception unused2) {
            TVCommonLog.isDebug();
        }
        // ArrayList.toString gives "[a, b]"; swapping the brackets for braces turns the joined
        // members into an object, for example {"guid":{...}, "appInfo":{...}}. Any bracket inside
        // a value is swapped as well.
        return "{\"ret\":0,\"msg\":\"\",\"data\":" + arrayList.toString().replace("[", "{").replace("]", "}") + "}";
    }

    @JavascriptInterface
    public String getInfo(String str) {
        TVCommonLog.i(TAG, "jsapi getInfo json : " + str);
        HashMap<String, Object> values = new HashMap<>();
        String strOptString = null;
        try {
            strOptString = new JSONObject(str).getString("key");
            if (TextUtils.equals("login", strOptString)) {
                // When signed out, a "login" request skips this branch and falls through to the
                // preferences lookup for a stored "login" entry. setInfo never stores one, because
                // it routes "login" to handleLogin.
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    AccountInfo accountInfoG = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                    String json = JsonParser.GSON().toJson(accountInfoG);
                    TVCommonLog.i(TAG, "getInfo: login");
                    values.put("value", json);
                    values.put("key", strOptString);
                    return H5Utils.getJSAPIReturnMsg(0, "getInfo success", values);
                }
            } else if (TextUtils.equals("dtPublicParams", strOptString)) {
                return getDtPublicParams();
            }
            if (TextUtils.equals("doubleCheckInfo", strOptString)) {
                return getDoubleCheckInfo();
            }
            SharedPreferences h5Preferences = getH5Preferences(this.context, "h5_info_record", 0);
            if (h5Preferences.contains(strOptString)) {
                values.put("key", strOptString);
                // setInfo stores values as JSONObject.toString, so parsing them back here yields
                // the same object. A stored value that is not an object throws and ends in the
                // empty reply.
                values.put("value", new JSONObject(h5Preferences.getString(strOptString, "")));
                return H5Utils.getJSAPIReturnMsg(0, "getInfo success", values);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Reached on a miss or a JSON error. The key is null if the request itself could not be
        // parsed.
        values.put("key", strOptString);
        values.put("value", new JSONObject());
        return H5Utils.getJSAPIReturnMsg(0, "getInfo success", values);
    }

    @JavascriptInterface
    public String getJsApiInfo(String str) {
        TVCommonLog.i(TAG, "jsapi getJsapiInfo : " + str);
        return H5Utils.getJsApiInfo(str);
    }

    @JavascriptInterface
    public String getLastLoginInfo(String str) {
        TVCommonLog.i(TAG, "jsapi getLastLoginInfo : " + str);
        // The cast requires getLastAccountInfoFields to return a HashMap instance.
        return H5Utils.getJSAPIReturnMsg(0, "getLastLoginInfo succcess", (HashMap) AccountInfoUtils.getLastAccountInfoFields());
    }

    @JavascriptInterface
    public String getMsgInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getMsgInfo : " + json);
        HashMap<String, Object> values = new HashMap<>();
        values.put("hasNew", RedDotManager.getMsgRedDotStatus());
        return H5Utils.getJSAPIReturnMsg(0, "getMsgInfo success", values);
    }

    @JavascriptInterface
    public String getQUA(String json) {
        TVCommonLog.i(TAG, "jsapi getQUA json : " + json);
        HashMap<String, Object> values = new HashMap<>();
        values.put("qua", DeviceHelper.getTvAppQua(true));
        return H5Utils.getJSAPIReturnMsg(0, "getQUA success", values);
    }

    @JavascriptInterface
    public String getTvskey(String str) {
        TVCommonLog.i(TAG, "jsapi getTvskey json : " + str);
        // Unlike the other bridge methods, returns the raw key string with no reply envelope
        // around it.
        return LanmeVan.getTVSKey(this.context);
    }

    @JavascriptInterface
    public String getUserInfo(String str) {
        TVCommonLog.i(TAG, "jsapi getUserInfo json : " + str);
        HashMap<String, Object> values = new HashMap<>();
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            values.put("nick", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
            values.put("face", UserAccountInfoServer.getInstance().getUserInfo().getFace());
            values.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            values.put("access_token", UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            values.put("state", 0);
        } else {
            values.put("msg", "未登录");
            values.put("state", 1);
        }
        return H5Utils.getJSAPIReturnMsg(0, "getUserInfo succcess", values);
    }

    @JavascriptInterface
    public String getWebkeyFlag(String str) {
        TVCommonLog.i(TAG, "jsapi getWebkeyFlag json : " + str);
        HashMap<String, Object> values = new HashMap<>();
        values.put("mWebVerKey", "0");
        if (TvBaseHelper.getSdkVersion() <= 17) {
            values.put("mWebVerKey", String.valueOf(AndroidNDKSyncHelper.getWebkeyFlag()));
        }
        return H5Utils.getJSAPIReturnMsg(0, "getWebkeyFlag success", values);
    }

    /**
     * Not exposed to page script. Returns the configured domain list, or an empty string when the
     * config key is missing.
     */
    public String getDomainWhiteList() {
        TVCommonLog.i(TAG, "aidl getDomainWhiteList");
        return ConfigManager.getInstance().getConfig("webview_domain_white_list", "");
    }

    @JavascriptInterface
    public String h5PageReport(String json) {
        TVCommonLog.i(TAG, "jsapi h5PageReport json : " + json);
        HashMap<String, Object> values = new HashMap<>();
        try {
            JSONObject jSONObject = new JSONObject(json);
            String string = jSONObject.getString("reportJson");
            String string2 = jSONObject.getString("event");
            if (TextUtils.isEmpty(string)) {
                TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson is null or empty!");
                return H5Utils.getJSAPIReturnMsg(0, "h5PageReport reportJson empty", values);
            }
            // The report string must be a flat JSON object of string values. Each entry is copied
            // into the properties passed to both reports below.
            Map map = (Map) JsonParser.GSON().fromJson(string, new TypeToken<Map<String, String>>() {
            }.getType());
            NullableProperties nullableProperties = new NullableProperties();
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    nullableProperties.put(entry.getKey(), entry.getValue());
                }
            }
            UniformStatData initedStatData = StatUtil.getInitedStatData();
            // Marks the statistic as coming from the H5 page activity. The recent navigation path
            // and the "show" action are added next, before the UA stream report; the same
            // properties then go out as a custom event named by "event".
            initedStatData.setElementData(UniformStatConstants.Page.PAGE_H5_PAGE_ACTIVITY.pageName, null, null, null, null, null);
            StatUtil.setUniformStatData(initedStatData, nullableProperties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(initedStatData);
            StatUtil.reportCustomEvent(string2, nullableProperties);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "h5PageReport success", values);
    }

    @JavascriptInterface
    public String jumpAppPage(String json) {
        TVCommonLog.i(TAG, "jsapi jumpAppPage json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            int type = jSONObject.getInt("iType");
            String string = jSONObject.getString("sParam");
            if (type == 3) {
                String strSubstring = null;
                // Splits off the channel name; 14 is the length of "&channel_name=". For example
                // "a=1&channel_name=Sports" gives param "a=1" and channel "Sports", while
                // "a=1&channel_name=" gives param "a=1" and a null channel.
                if (string.contains("&channel_name=")) {
                    String strSubstring2 = string.substring(0, string.indexOf("&channel_name="));
                    int iIndexOf = string.indexOf("&channel_name=") + 14;
                    if (iIndexOf < string.length()) {
                        strSubstring = string.substring(iIndexOf);
                    }
                    string = strSubstring2;
                }
                NativeActivityStackTools.getInstance().startFilterFrame(null, string, strSubstring);
            } else if (type == 100) {
                // The sParam string becomes the intent's URI. The intent targets this app's own
                // package, records it as the sender, and is started only when a top activity
                // exists.
                Intent intent = new Intent();
                TvVideoUtils.setUriToIntent(intent, string);
                TvVideoUtils.setActionToIntent(intent, "com.tencent.qqlivetv.open");
                intent.putExtra("from_package_name", this.context.getPackageName());
                intent.setFlags(268435456);
                intent.setPackage(this.context.getPackageName());
                TvVideoUtils.setHomeIntent(intent);
                Activity topActivity = FrameManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    FrameManager.getInstance().startActivity(topActivity, intent);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "jumpAppPage success", new HashMap());
    }

    /**
     * Not exposed to page script; passes the URL and four timing values straight to StatUtil.
     */
    public void reportH5LoadCancel(String str, long j2, long j3, long j4, long j5) {
        StatUtil.reportH5loadCancle(str, j2, j3, j4, j5);
    }

    public void reportH5LoadFinish(String str, int statusCode, long j2, long j3, long j4, long j5, long j6, long j7, String str2, boolean z, boolean z2) {
        // Any status other than 200 also sends an error report built from error type 2080 and the
        // status code, tagged with the page URL. The regular finish report below is sent for every
        // status.
        if (statusCode != 200) {
            TVErrorUtil.TVErrorData webViewErrData = TVErrorUtil.getWebViewErrData(2080, statusCode);
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "Login", webViewErrData.errType, webViewErrData.errCode, str);
        }
        StatUtil.reportH5loadFinish(str, statusCode, j2, j3, j4, j5, j6, j7, str2, z, z2);
    }

    @JavascriptInterface
    public String log(String json) {
        try {
            String strOptString = new JSONObject(json).getString("msg");
            if (!TextUtils.isEmpty(strOptString)) {
                TVCommonLog.i(TAG, strOptString);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "log success", new HashMap());
    }

    @JavascriptInterface
    public String logout(String str) {
        TVCommonLog.i(TAG, "jsapi logout json : " + str);
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
        return H5Utils.getJSAPIReturnMsg(0, "logout success", new HashMap());
    }

    /**
     * Called by setInfo for key "doubleCheckInfo"; getDoubleCheckInfo later returns what the
     * recorder holds.
     */
    public void handleDoubleCheckInfo(JSONObject jSONObject) {
        DoubleCheckRecorder.getInstance().loadFromJson(jSONObject);
    }

    @JavascriptInterface
    public String notifySyncFollowList(String json) {
        TVCommonLog.i(TAG, "jsapi notifySyncFollowList json : " + json);
        FollowManager.syncLocalRecords();
        return H5Utils.getJSAPIReturnMsg(0, "notifySyncFollowList success", new HashMap());
    }

    @JavascriptInterface
    public String onPay(String str) {
        TVCommonLog.i(TAG, "jsapi onPay json : " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            String string = jSONObject.getString("key");
            JSONObject jSONObject2 = jSONObject.getJSONObject("value");
            if ("pay".equals(string)) {
                UserAccountInfoServer.getInstance().getVipProvider().onPaySuccess(jSONObject2.getInt("vipbid"));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        HashMap<String, Object> values = new HashMap<>();
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            H5Utils.finish(this.activity);
            return H5Utils.getJSAPIReturnMsg(0, "onPay no ChargeInfo", values);
        }
        int i2 = chargeInfo.from;
        String str2 = chargeInfo.vid;
        EventReporter.getInstance().reportEncryptedEvent("payVideo", str2);
        if (i2 == 201) {
            TVCommonLog.i(TAG, "jspai onPay: go to play");
        } else if (i2 == 205) {
            TVCommonLog.i(TAG, "jspai onPay: pay live");
        } else if (i2 == 206) {
            TVCommonLog.i(TAG, "jspai onPay: play live");
        } else if (i2 == 207) {
            TVCommonLog.i(TAG, "jspai onPay: go to sportdetail");
        }
        H5Utils.finish(this.activity);
        return H5Utils.getJSAPIReturnMsg(0, "onPay success", values);
    }

    @JavascriptInterface
    public String onlogin(String str) {
        TVCommonLog.i(TAG, "jsapi onlogin");
        try {
            JSONObject jSONObject = new JSONObject(str);
            String string = jSONObject.getString("face");
            String string2 = jSONObject.getString("nick");
            String string3 = jSONObject.getString("openid");
            String string4 = jSONObject.getString("token");
            int i2 = jSONObject.getInt("loginMode");
            String string5 = jSONObject.getString("thdAccountName");
            String string6 = jSONObject.getString("thdAccountId");
            TVCommonLog.i(TAG, "jsapi onlogin.face=" + string + ", nick = " + string2 + ", openid = " + string3 + ", loginMode = " + i2 + ", thdAccountName = " + string5 + ", thdAccountId = " + string6);
            // An empty nick is logged but still saved as is. A non-empty nick has special and
            // control characters stripped first.
            if (TextUtils.isEmpty(string2)) {
                TVCommonLog.e(TAG, "jsapi onlogin, nick is EMPTY!!!");
            } else {
                string2 = CommonUtils.filterSpecialAndControlCharacter(string2);
            }
            AppBootstrap.getPlayerConfig().saveRecord(this.context, "openid", string3, DeviceHelper.getTvAppQua(true));
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.access_token = string4;
            accountInfo.kt_login = "qq";
            accountInfo.logo = string;
            accountInfo.main_login = "qq";
            // The md5 field holds the hex digest of the access token. The account is stored as
            // signed in and not expired.
            accountInfo.md5 = Md5Utils.md5Hex(string4);
            accountInfo.nick = string2;
            accountInfo.open_id = string3;
            accountInfo.thd_account_id = string6;
            accountInfo.thd_account_name = string5;
            accountInfo.is_login = true;
            accountInfo.is_expired = false;
            UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(accountInfo, false, "");
            StatUtil.reportLoginSucceed(getClass().getName(), false);
            // Only loginMode 0 finishes the page; other modes keep it open.
            if (i2 == 0) {
                H5Utils.finish(this.activity);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Runs whether or not the login data parsed, and sends a status 0 broadcast for disabled
        // channels.
        if (ChannelFilter.isDisabled(DeviceHelper.getChannelID())) {
            TVCommonLog.i(TAG, "onlogin com.tencent.gamestation.login.GotGameAccessToken");
            Intent intent = new Intent("com.tencent.gamestation.login.GotGameAccessToken");
            intent.putExtra("status", 0);
            ContextOptimizer.sendBroadcast(this.context, intent);
        }
        return H5Utils.getJSAPIReturnMsg(0, "onlogin success", new HashMap());
    }

    @JavascriptInterface
    public String open(String json) {
        TVCommonLog.i(TAG, "jsapi open json : " + json);
        HashMap<String, Object> values = new HashMap<>();
        try {
            JSONObject jSONObject = new JSONObject(json);
            String strOptString = jSONObject.getString("url");
            String strOptString2 = jSONObject.optString("evvivoUrl");
            String strOptString3 = jSONObject.optString("action");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                if (!TextUtils.isEmpty(strOptString3)) {
                    try {
                        Action action = ActionJsonParser.parseAction(new JSONObject(strOptString3));
                        ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
                        FrameManager.getInstance().startAction(topActivity, action.actionId, actionValueMap);
                    } catch (JSONException e2) {
                        TVCommonLog.i(TAG, "GaldaZoLogic open error:" + e2.getMessage());
                        startJumpAction(strOptString, strOptString2, topActivity);
                    }
                    return H5Utils.getJSAPIReturnMsg(0, "open success", values);
                }
                startJumpAction(strOptString, strOptString2, topActivity);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "open success", values);
    }

    @JavascriptInterface
    public String openLETVPay(String str) {
        return openPartnerPay(str);
    }

    @JavascriptInterface
    public String openPartnerPay(String str) {
        TVCommonLog.i(TAG, "jsapi openPartnerPay : " + str);
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null) {
            AppBootstrap.getPlayerConfig().onActivityStart(topActivity);
        }
        return H5Utils.getJSAPIReturnMsg(0, "openPartnerPay success", new HashMap());
    }

    @JavascriptInterface
    public String openThirdParty(String json) {
        TVCommonLog.i(TAG, "jsapi openThirdParty json : " + json);
        HashMap<String, Object> values = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            values.put("promise", Boolean.FALSE);
            return H5Utils.getJSAPIReturnMsg(0, "openThirdParty fail", values);
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            String strOptString = jSONObject.optString("jump_tips", "");
            String strOptString2 = jSONObject.optString("jump_fail_tips", "");
            boolean zJumpToAppStore = GaldaZoUtils.jumpToAppStore(ApplicationConfig.getAppContext(), jSONObject);
            // The tips are shown on the main thread, because bridge methods are called on a
            // WebView background thread.
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                showJumpTips(strOptString, zJumpToAppStore, strOptString2);
            });
            values.put("promise", Boolean.valueOf(zJumpToAppStore));
        } catch (JSONException e2) {
            e2.printStackTrace();
            values.put("promise", Boolean.FALSE);
        }
        return H5Utils.getJSAPIReturnMsg(0, "openThirdParty success", values);
    }

    @JavascriptInterface
    public String play(String json) {
        TVCommonLog.i(TAG, "jsapi Play json : " + json);
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        HashMap<String, Object> values = new HashMap<>();
        if (chargeInfo == null) {
            return H5Utils.getJSAPIReturnMsg(0, "play no ChargeInfo", values);
        }
        if (chargeInfo.from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to DetailMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }
        H5Utils.finish(this.activity);
        return H5Utils.getJSAPIReturnMsg(0, "Play success", values);
    }

    @JavascriptInterface
    public String setInfo(String json) {
        TVCommonLog.i(TAG, "jsapi setInfo json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            String string = jSONObject.getString("key");
            JSONObject jSONObject2 = jSONObject.getJSONObject("value");
            String string2 = jSONObject2.toString();
            int c2 = -1;
            switch (string) {
                case "doubleCheckInfo":
                    c2 = 3;
                    break;
                case "login":
                    c2 = 2;
                    break;
                case "raldador_sign":
                    c2 = 1;
                    break;
                case "ipproxy":
                    c2 = 0;
                    break;
                default:
                    break;
            }
            if (c2 == 0) {
                setIpConfig(jSONObject2);
            } else if (c2 == 1) {
                StatusbarHelper.getInstance().notifySignShow();
            } else if (c2 == 2) {
                handleLogin(jSONObject2);
            } else if (c2 != 3) {
                // The value string is at least "{}", so only an empty key prevents storing.
                // getInfo reads these entries back by the same key.
                if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string2)) {
                    SharedPreferences.Editor editorEdit = getH5Preferences(this.context, "h5_info_record", 0).edit();
                    editorEdit.putString(string, string2);
                    editorEdit.apply();
                }
            } else {
                handleDoubleCheckInfo(jSONObject2);
            }
        } catch (JSONException e2) {
            TVCommonLog.i(TAG, "jsapi setInfo json error: " + e2);
        }
        // Runs after every request, even one that failed to parse. A pending auth-refresh bundle
        // from H5Helper restarts the player with its extras.
        Bundle bundleForAuthRefresh = H5Helper.getBundleForAuthRefresh();
        if (bundleForAuthRefresh != null) {
            startPlayerActivity(bundleForAuthRefresh);
        }
        return H5Utils.getJSAPIReturnMsg(0, "setInfo success", new HashMap());
    }

    @JavascriptInterface
    public String startBind(String json) {
        TVCommonLog.i(TAG, "jsapi startBind json : " + json);
        try {
            int type = new JSONObject(json).getInt("type");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            NativeActivityStackTools.getInstance().startBindFrame(topActivity, type);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startBind success", new HashMap());
    }

    @JavascriptInterface
    public String startDetail(String json) {
        TVCommonLog.i(TAG, "jsapi startDetail json : " + json);
        try {
            String strOptString = new JSONObject(json).getString("coverId");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            NativeActivityStackTools.getInstance().startDetailFrame(topActivity, 0, strOptString, false);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startDetail success", new HashMap());
    }

    @JavascriptInterface
    public String startLiveDetail(String json) {
        TVCommonLog.i(TAG, "jsapi startLiveDetail json : " + json);
        try {
            String strOptString = new JSONObject(json).getString("pid");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            NativeActivityStackTools.getInstance().startLiveDetailFrame(topActivity, strOptString);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startLiveDetail success", new HashMap());
    }

    @JavascriptInterface
    public String startPay(String str) {
        TVCommonLog.i(TAG, "jsapi startPay json : " + str);
        try {
            int i2 = new JSONObject(str).getInt("bidtype");
            int iC = VipManagerProxy.findBidByType(i2);
            int i3 = UserAccountInfoServer.getInstance().getVipProvider().isVipType(iC) ? 203 : 202;
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                H5Helper.startPay(topActivity, iC, 1, "", "", "", i3, "", "", null);
            }
            H5Utils.finish(this.activity);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startPay success", new HashMap());
    }

    @JavascriptInterface
    public String startPlayer(String json) {
        TVCommonLog.i(TAG, "jsapi startPlayer json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            String string = jSONObject.getString("videoId");
            String string2 = jSONObject.getString("videoTitle");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                Intent intent = new Intent(topActivity, TVPlayerActivity.class);
                intent.putExtra("video_id", string);
                intent.putExtra("video_name", string2);
                intent.putExtra("isFromSingleInstance", true);
                intent.putExtra("startSingleInstanceIntent", H5Helper.getNativeStackIntent(false));
                FrameManager.getInstance().startActivity(topActivity, intent);
            } else {
                TVCommonLog.e(TAG, "jsapi startPlayer activity is null!");
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startPlayer success", new HashMap());
    }

    @JavascriptInterface
    public String startSportsMatchActivity(String json) {
        TVCommonLog.i(TAG, "jsapi startSportsMatchActivity json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            String string = jSONObject.getString("competitionID");
            String string2 = jSONObject.getString("matchID");
            String string3 = jSONObject.getString("cateID");
            String string4 = jSONObject.getString("vID");
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                Intent intent = new Intent(topActivity, DetailMatchActivity.class);
                intent.addFlags(67108864);
                ActionValueMap actionValueMap = new ActionValueMap();
                actionValueMap.put("competition_id", string);
                actionValueMap.put("match_id", string2);
                actionValueMap.put("cateid", string3);
                actionValueMap.put("vid", string4);
                intent.putExtra("req_params", actionValueMap);
                FrameManager.getInstance().startActivity(topActivity, intent);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startSportsMatchActivity success", new HashMap());
    }

    @JavascriptInterface
    public String tryPlay(String str) {
        TVCommonLog.i(TAG, "jsapi Try json : " + str);
        HashMap<String, Object> values = new HashMap<>();
        if (H5Helper.getChargeInfo() == null) {
            return H5Utils.getJSAPIReturnMsg(0, "Try no ChargeInfo", values);
        }
        H5Utils.finish(this.activity);
        return H5Utils.getJSAPIReturnMsg(0, "onPay success", values);
    }

    @JavascriptInterface
    public String uploadLog(String json) {
        TVCommonLog.i(TAG, "jsapi uploadLog json : " + json);
        LogUploadManager.getInstance().doUploadLog(this.context, true, 102, 255, null, true);
        return H5Utils.getJSAPIReturnMsg(0, "uploadLog success", new HashMap());
    }

    @JavascriptInterface
    public String writePayInfo(String str) {
        TVCommonLog.i(TAG, "jsapi writePayInfo json : " + str);
        try {
            String strOptString = new JSONObject(str).getString("vipBids");
            if (!TextUtils.isEmpty(strOptString)) {
                try {
                    for (String str2 : strOptString.split("_")) {
                        UserAccountInfoServer.getInstance().getVipProvider().onPaySuccess(Integer.parseInt(str2));
                    }
                } catch (NumberFormatException e2) {
                    TVCommonLog.e(TAG, "NumberFormatException: " + e2.getMessage());
                }
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "writePayInfo success", new HashMap());
    }
}
