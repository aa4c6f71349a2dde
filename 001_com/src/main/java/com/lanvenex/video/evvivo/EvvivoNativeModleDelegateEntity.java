/*
 * Implements IEvvivoNativeModleDelegateProxy by sending string-keyed requests from the module to
 * the TV app's own services. The dispatchers doAction, getInfo, getModuleInfo and setInfo switch
 * on a type string and call logic helpers, account stores or device helpers. Each getter puts its
 * data in a map under a key named after the request and wraps it with H5Utils.getJSAPIReturnMsg
 * using code 0, so a partly filled result still arrives as a success. The setters parse caller
 * JSON into the login, VIP, pay, privacy and double-check stores, and setLoginInfo chains into
 * setVipInfo. The static view helpers forward to EvvivoPerformer, and the class holds no fields.
 */
package com.lanvenex.video.evvivo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
import app.privacy.ui.PrivacyManager;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoIntentPara;
import com.lanvenex.video.evvivo.intent.EvvivoQueryParser;
import com.lanvenex.video.evvivo.logic.ApkDownloadLogic;
import com.lanvenex.video.evvivo.logic.FeedbackLogic;
import com.lanvenex.video.evvivo.logic.LoginLogic;
import com.lanvenex.video.evvivo.logic.GaldaZoLogic;
import com.lanvenex.video.evvivo.logic.PayLogic;
import com.lanvenex.video.evvivo.logic.ToastLogic;
import com.lanvenex.video.evvivo.logic.WebReportLogic;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlive.core.TenVideoGlobal;
import app.util.AttrPgUtils;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import device.DeviceNameHelper;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import account.db.AccountDbHelper;
import app.account.AccountStatusHelper;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoNativeModleDelegateProxy;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.UnlockAdEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DoubleCheckRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module的代理实现
 */

public class EvvivoNativeModleDelegateEntity implements IEvvivoNativeModleDelegateProxy {

    /**
     * Only playType 1 acts, by asking the VIP provider to refresh. Type 0 and every other value
     * return without doing anything.
     */
    @Override
    public void play(int playType, String provideId) {
        // 视频播放

        switch(playType) {
            case 0:
                break;
            case 1:
                UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
                break;
            default:
                break;
        }
    }


    @Override
    public void doAction(String actionType, int actionCode, String data) {
        // A switch on a String throws NullPointerException when actionType is null. Each handler
        // receives data as the raw string and parses it itself.
        switch (actionType) {
            case "closePage":
                // 业务端销毁rn页面，TV端不处理
                break;
            case "logout":
                // 用户态登出
                LoginLogic.onLogout();
                break;
            case "log_upload":
                // 上传日志
                LogUploadManager.getInstance().doUploadLog(ApplicationConfig.getAppContext(),
                        true, 102, 127, null, true);
                break;
            case "showToast":
                // 消息，比如弹出 toast
                ToastLogic.showToast(data);
                break;
            case "openProjection":
                // 拉起投屏
                break;
            case "report":
                // 打点上报
                WebReportLogic.doWebReport(data);
                break;
            case "doMonitorReport":
                // 监控上报
                WebReportLogic.doMonitorReport(data);
                break;
            case "feedback":
                // 意见反馈
                FeedbackLogic.doFeedback(null);
                break;
            case "startDownload":
                ApkDownloadLogic.startDownload(data);
                break;
            // There is no break after this case, so control falls into default, which does nothing
            // more.
            case "unlock_ad":
                UnlockAdEvent.broadcast(data);
            default:
                break;

        }
    }

    /**
     * GaldaZoLogic.open runs on the task executor, so this method returns before the window is
     * opened and the caller's thread is never blocked. Callers cannot learn from this method
     * whether the open succeeded.
     */
    @Override
    public void open(String openType, int settingType, String provideId, String uuid) {
        // 打开窗口
        ThreadPoolUtils.getTaskExecutor().execute(() -> {
            GaldaZoLogic.open(openType, provideId, uuid);
        });
    }

    /**
     * "query" returns paramStr with the common query parameters added by EvvivoQueryParser.
     * "sourceInfo" echoes paramStr back inside an envelope. Any other type returns a bare empty
     * string, not an envelope, so callers can tell an unknown type apart.
     */
    @Override
    public String getModuleInfo(String infoType, String paramStr) {
        // 获取 状态 或者 参数 ，返回一个JSON字符串
        switch (infoType) {
            case "query":
                return getQuery(paramStr);
            case "sourceInfo":
                return getExtraInfo(paramStr);
        }
        return "";
    }

    /**
     * Only "apk_download_state" reads param. An unknown infoType returns "" instead of a JSON
     * envelope, and a null infoType throws from the string switch.
     */
    @Override
    public String getInfo(String infoType, String param) {

        switch (infoType) {
            case "userInfo":
                // 用户态信息获取
                return getUserInfo();
            case "appInfo":
                // 获取设备及App信息
                return getAppInfo(ApplicationConfig.getAppContext());
            case "domain":
                // 获取域名列表
                return getDomain();
            case "serverEnv":
                // 获取服务器环境
                return getServerEnv();
            case "login":
                // 获取登录状态
                return getLoginfo();
            case "last_login":
                // 获取上次登录的状态
                return getLastLoginfo();
            case "msgInfo":
                // 获取消息状态
                return getMsgInfo();
            case "quaInfo":
                // 获取App的qua信息
                return getQuaInfo();
            case "apk_download_state":
                // 获取Apk下载状态
                return getApkDownloadState(param);
            case "privacy":
                return getPrivacyInfo();
            case "doubleCheckInfo":
                return getDoubleCheckInfo();
            case "attrPg":
                return getAttrPgInfo();
            case "networkAvailable":
                //获取网络是否可用状态
                return getNetworkAvailable();
            default:
                break;
        }
        return "";
    }


    @Override
    public void setInfo(String infoType, JSONObject params) {
        // 保存信息
        switch (infoType) {
            case "login":
                setLoginInfo(params);
                break;
            case "pay":
                setPayInfo(params);
                break;
            case "doubleCheckInfo":
                setDoubleCheckInfo(params);
                break;
            // VIP rows are stored against the current vuserid, so they are applied only while a
            // login is live and unexpired. Otherwise the params are dropped without any signal to
            // the caller.
            case "vipInfo":
                // 刷新vip信息
                AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                if (accountInfo != null && !accountInfo.is_expired && accountInfo.is_login) {
                    setVipInfo(params, accountInfo.vuserid);
                }
                break;
            // setPrivacyInfo is the only setter here that checks for null params.
            case "privacy":
                setPrivacyInfo(params);
                break;
            default:
                break;

        }
    }

    @Override
    public String openTelemetry(JSONObject bodys, String url) {

        return "";
    }

    public static View getViewById(int id) {
       return  EvvivoPerformer.getViewById(id);

    }
    /**
     * A null CharSequence is turned into "", so callers never receive null from this method.
     */
    public static String getViewTextById(int id) {
        CharSequence text = EvvivoPerformer.getViewTextById(id);
        return text != null ? text.toString() : "";

    }

    public static HashMap<String, Object> getNodeInfoByRef(String ref) {
        return EvvivoPerformer.getNodeInfoByRef(ref);
    }

    public static Set<String> getNodeRefs() {
        return EvvivoPerformer.getNodeRefs();
    }

    public static void closePage() {
        EvvivoPerformer.closePage();
    }

    /**
     * Copies every cached attribute entry into a JSON object under "attrPg". A null or empty cache
     * gives an empty object, not an error. For example, the cache {a=1} yields attrPg {"a":"1"}.
     * If a put fails partway, the entries copied before the failure are kept and the code is still
     * 0.
     */
    public static String getAttrPgInfo() {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        try {

            Map<String, String> cachedPgs = AttrPgUtils.getAttrMap();
            if(cachedPgs != null && !cachedPgs.isEmpty()) {
                Set<Map.Entry<String, String>> entries = cachedPgs.entrySet();
                for(Map.Entry<String, String> entry : entries) {
                    obj_data.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infos.put("attrPg", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getAttrPgInfo success", infos);
    }

    public static String getNetworkAvailable() {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("networkAvailable", NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext()));
        return H5Utils.getJSAPIReturnMsg(0, "getNetworkAvailable success", infos);
    }

    /**
     * The incoming string is returned unchanged under "sourceInfo". The TVCommonLog.isDebug()
     * result is not used.
     */
    public static String getExtraInfo(String sourceinfo) {
        HashMap<String, Object> infos = new HashMap<>();
        TVCommonLog.isDebug();
        infos.put("sourceInfo", sourceinfo);
        return H5Utils.getJSAPIReturnMsg(0, "getExtraInfo success", infos);
    }

    /**
     * Collects device and app identifiers into one JSON object under "appInfo". A JSONException
     * stops the filling but keeps the fields already written, and the envelope still reports
     * success, so callers should not assume every key is present.
     */
    public static String getAppInfo(Context context) {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        try {
            obj_data.put("appversion", TenVideoGlobal.getAppVersion());
            obj_data.put("app_name", ApplicationConfig.getAppName());
            obj_data.put("macaddress", TenVideoGlobal.getMACAdress());
            obj_data.put("channelid", TenVideoGlobal.getChannelID());
            obj_data.put("androidid", TenVideoGlobal.getGUID());
            obj_data.put("guid", DeviceHelper.getGUID());
            obj_data.put("qua", DeviceHelper.getTvAppQua(true));
            obj_data.put("uuid", DeviceHelper.getUUID());
            obj_data.put("tv_name", DeviceNameHelper.getTvName());
            obj_data.put("tvskey", LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));

        } catch (JSONException e) {
            TVCommonLog.isDebug();
        }
        infos.put("appInfo", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getAppInfo success", infos);
    }

    /**
     * The envelope code is 0 whether or not a user is logged in, so callers must read "state". A
     * logged-in user gets state 0 with nick, face, openid and access_token. Otherwise the object
     * holds state 1 and a message and no profile fields.
     */
    public static String getUserInfo() {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        try {
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                obj_data.put("nick", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
                obj_data.put("face", UserAccountInfoServer.getInstance().getUserInfo().getFace());
                obj_data.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
                obj_data.put("access_token", UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
                obj_data.put("state", 0);//已登录
            } else {
                obj_data.put("msg", "未登录");//提示检查用户态用户是否登录
                obj_data.put("state", 1);//未登录
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infos.put("userInfo", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getUserfo success", infos);
    }

    public static String getQuaInfo(){
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("quaInfo", DeviceHelper.getTvAppQua(true));
        return H5Utils.getJSAPIReturnMsg(0, "getQuaInfo success", infos);
    }

    public static String getServerEnv() {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("serverEnv", GlobalCompileConfig.getSverEnv());
        return H5Utils.getJSAPIReturnMsg(0, "getServerEnv success", infos);
    }

    public static String getQuery(String query) {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("query", EvvivoQueryParser.addCommQuery(query));
        return H5Utils.getJSAPIReturnMsg(0, "getQuery success", infos);
    }

    public static String getDomain() {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("domain", DeviceHelper.getVideoDomain());
        return H5Utils.getJSAPIReturnMsg(0, "getDomain success", infos);

    }

    /**
     * Unlike getUserInfo, this copies the stored AccountInfo fields without checking login state,
     * and is_expired is left for the caller to judge. is_vip comes from the VIP provider rather
     * than from the account record. The license account is read with a default of "" and written
     * under two keys.
     */
    public static String getLoginfo() {
        HashMap<String, Object> infos = new HashMap<>();
        AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        JSONObject obj_data = new JSONObject();
        try {
            obj_data.put("nick", accountInfo.kt_nick_name);
            obj_data.put("kt_nick_name", accountInfo.kt_nick_name);
            obj_data.put("face", accountInfo.logo);
            obj_data.put("kt_login", accountInfo.kt_login);
            obj_data.put("main_login", accountInfo.main_login);
            obj_data.put("vuserid", accountInfo.vuserid);
            obj_data.put("vusession", accountInfo.vusession);
            obj_data.put("openid", accountInfo.open_id);
            obj_data.put("access_token", accountInfo.access_token);
            obj_data.put("kt_userid", accountInfo.kt_userid);
            obj_data.put("is_expired", accountInfo.is_expired);
            obj_data.put("oauth_consumer_key", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            obj_data.put("is_vip", UserAccountInfoServer.getInstance().getVipProvider().isVip());
            obj_data.put("appid", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            obj_data.put("kt_license_account", DeviceHelper.getStringForKey("license_account", ""));
            obj_data.put("license_account", DeviceHelper.getStringForKey("license_account", ""));
            obj_data.put("kt_func_flag", com.lanvenex.video.util.CommonUtils.getKtFuncFlag());
            obj_data.put("vip_infos", accountInfo.vip_infos);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        infos.put("login", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getLoginInfo success", infos);
    }

    /**
     * param must be a JSON object text. The whole string goes to ApkDownloadLogic, not just
     * packageName. If parsing fails, the result object stays empty but the code is still 0. A
     * missing packageName becomes "" through optString.
     */
    public static String getApkDownloadState(String param) {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        String pkgName = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            pkgName = jsonObject.optString("packageName");
            obj_data.put("apkStatus", ApkDownloadLogic.getApkDownloadStatus(param));
            obj_data.put("packageName",pkgName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infos.put("apk_download_state", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getApkDownloadState success", infos);
    }


    /**
     * Reports under "hasNew" whether the message red dot is set.
     */
    public static String getMsgInfo() {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        try {
            obj_data.put("hasNew", RedDotManager.getMsgRedDotStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infos.put("msgInfo", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getMsgInfo success", infos);
    }

    /**
     * Builds the same kind of record as getLoginfo from the stored last account, but is_vip here
     * is true only when the vip field equals the exact string "true". For example, "TRUE" or null
     * both give false. Only JSONException is caught, and vip_infos is passed on as the stored
     * string.
     */
    public static String getLastLoginfo() {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject obj_data = new JSONObject();
        try {
            LastAccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
            obj_data.put("openid", accountInfo.open_id);
            obj_data.put("kt_nick_name", accountInfo.kt_nick_name);
            obj_data.put("kt_login", accountInfo.kt_login);
            obj_data.put("vuserid", accountInfo.vuserid);
            obj_data.put("vusession", accountInfo.vusession);
            obj_data.put("access_token", accountInfo.access_token);
            obj_data.put("kt_userid", accountInfo.kt_userid);
            obj_data.put("main_login", accountInfo.main_login);
            obj_data.put("uin", accountInfo.uin);
            obj_data.put("vip_infos", accountInfo.vip_infos); //json
            obj_data.put("appid", accountInfo.app_id);
            obj_data.put("nick", accountInfo.kt_nick_name);
            // TextUtils.equals is null-safe and case-sensitive.
            obj_data.put("is_vip", TextUtils.equals(accountInfo.vip, "true"));
            obj_data.put("face", accountInfo.logo);
            obj_data.put("oauth_consumer_key", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            obj_data.put("kt_license_account", DeviceHelper.getStringForKey("license_account", ""));
            obj_data.put("license_account", DeviceHelper.getStringForKey("license_account", ""));
            obj_data.put("kt_func_flag", com.lanvenex.video.util.CommonUtils.getKtFuncFlag());

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        infos.put("last_login", obj_data);
        return H5Utils.getJSAPIReturnMsg(0, "getLastLoginfo success", infos);
    }

    /**
     * The "agree" flag reflects the current state of PrivacyManager.
     */
    public static String getPrivacyInfo() {
        HashMap<String, Object> infos = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isAgree = PrivacyManager.getInstance().isPrivacyAgreed();
            jsonObject.put("agree", isAgree);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        infos.put("privacy", jsonObject);
        return H5Utils.getJSAPIReturnMsg(0, "getPrivacyInfo success", infos);
    }

    /**
     * Builds a new AccountInfo marked as logged in and not expired. Only keys present in obj
     * overwrite its defaults, and the two nickname fields pass through
     * filterSpecialAndControlCharacter. The login is recorded through LoginLogic, using the "from"
     * value of the current intent parameters, before setVipInfo runs on the same JSON. That way
     * the VIP rows are saved against the vuserid just set.
     */
    private void setLoginInfo(JSONObject obj) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.is_login = true;
        accountInfo.is_expired = false;
        if (obj.has("nick")) {
            accountInfo.nick = com.lanvenex.video.util.CommonUtils.filterSpecialAndControlCharacter(obj.optString("nick"));
        }
        if (obj.has("kt_nick_name")) {
            accountInfo.kt_nick_name = com.lanvenex.video.util.CommonUtils.filterSpecialAndControlCharacter(obj.optString("kt_nick_name"));
        }
        if (obj.has("face")) {
            accountInfo.logo = obj.optString("face");
        }
        if (obj.has("kt_login")) {
            accountInfo.kt_login = obj.optString("kt_login");
        }
        if (obj.has("main_login")) {
            accountInfo.main_login = obj.optString("main_login");
        }
        if (obj.has("vuserid")) {
            accountInfo.vuserid = obj.optString("vuserid");
        }
        if (obj.has("vusession")) {
            accountInfo.vusession = obj.optString("vusession");
        }
        if (obj.has("openid")) {
            accountInfo.open_id = obj.optString("openid");
        }
        // The md5 is computed only when a token arrives, so it always matches the access_token set
        // on this object.
        if (obj.has("access_token")) {
            accountInfo.access_token = obj.optString("access_token");
            accountInfo.md5 = MD5Util.md5ForString(accountInfo.access_token);
        }
        if (obj.has("kt_userid")) {
            accountInfo.kt_userid = obj.optString("kt_userid");
        }
        // A missing is_acc_switch counts as false, meaning the login is not treated as an account
        // switch.
        boolean isAccSwitch = false;
        if (obj.has("is_acc_switch")) {
            isAccSwitch = obj.optBoolean("is_acc_switch");
        }
        if (obj.has("appid")) {
            accountInfo.appid = obj.optString("appid");
        }
        if (obj.has("vip_infos")) {
            accountInfo.vip_infos = obj.optString("vip_infos");
        }
        LoginLogic.onLoginInfo(accountInfo, isAccSwitch, EvvivoIntentPara.getCurrentEvvivoIntentPara().getFrom(), false, "");
        setVipInfo(obj, accountInfo.vuserid);
    }

    /**
     * If vipbid is missing or not numeric, getInt throws and the caught path passes -1 to
     * PayLogic.onPay. A numeric string such as "2" is accepted and becomes 2.
     */
    private void setPayInfo(JSONObject obj) {
        int vipBid = -1;
        try {
            vipBid = obj.getInt("vipbid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayLogic.onPay(vipBid);
    }

    /**
     * Does nothing when vip_infos is missing or empty. Otherwise each array element becomes a
     * VipInfo, and absent fields take the opt defaults of false, 0 or "".
     */
    private void setVipInfo(JSONObject obj, String vuserId) {
        String vipInfoJson = obj.optString("vip_infos");
        String vipUpdateUrl = "";
        String vipUpdateText = "";
        if (!TextUtils.isEmpty(vipInfoJson)) {
            ArrayList<VipInfo> vipInfos = new ArrayList<>();
            try {
                JSONArray vipinfoArray = new JSONArray(vipInfoJson);
                for (int i = 0; i < vipinfoArray.length(); i++) {
                    JSONObject infoObj = vipinfoArray.getJSONObject(i);
                    VipInfo vipInfo = new VipInfo();
                    vipInfo.isVip = infoObj.optBoolean("isVip");
                    vipInfo.vip_bid = infoObj.optInt("vip_bid");
                    vipInfo.start = infoObj.optInt("start");
                    vipInfo.end = infoObj.optInt("end");
                    vipInfo.isOpended = infoObj.optBoolean("isOpended");
                    vipInfo.start_s = infoObj.optString("start_s");
                    vipInfo.end_s = infoObj.optString("end_s");
                    vipInfo.isBasic = infoObj.optBoolean("isBasic");
                    vipInfo.bidtype = infoObj.optInt("bidtype");
                    vipInfo.isRenewal = infoObj.optBoolean("isRenewal");
                    vipInfo.highlight = infoObj.optBoolean("highlight");
                    vipInfo.show_end_s = infoObj.optString("show_end_s");
                    vipInfos.add(vipInfo);
                    // Entries with vip_bid 3 or 0 supply the upgrade URL and text, and a later
                    // matching entry overwrites an earlier one. For example, with [bid 3, bid 0]
                    // the values come from the bid 0 entry.
                    if (vipInfo.vip_bid == 3) {
                        vipUpdateUrl = infoObj.optString("update_url");
                        vipUpdateText = infoObj.optString("update_text");
                    }
                    if (vipInfo.vip_bid == 0) {
                        vipUpdateUrl = infoObj.optString("update_url");
                        vipUpdateText = infoObj.optString("update_text");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even after a parse error. onVipInfo receives only the rows parsed before
            // the failure, while both stores receive the raw vip_infos string unchanged, together
            // with the appid taken from the same JSON.
            String appid = obj.optString("appid");
            LoginLogic.onVipInfo(vipInfos, vipUpdateUrl, vipUpdateText);
            AccountStatusHelper.updateVipInfos(vipInfoJson, appid);
            AccountDbHelper.updateAccountVipInfos(vipInfoJson, appid, vuserId);
        }
    }

    /**
     * A missing "agree" counts as false and is written as not agreed. A missing or false
     * "popupSuccess" resets the popup-shown flag, while true leaves that flag as it was.
     */
    private void setPrivacyInfo(JSONObject obj) {
        if (obj != null) {
            boolean popupSuccess = obj.optBoolean("popupSuccess", false);
            boolean isAgree = obj.optBoolean("agree", false);
            PrivacyManager.getInstance().setPrivacyAgreed(isAgree);
            if (!popupSuccess) {
                PrivacyManager.getInstance().setPrivacyPopupShown(false);
            }
        }

    }

    /**
     * This pairs with getDoubleCheckInfo. Both read and write the same DoubleCheckRecorder
     * singleton, so a value set here is what a later get returns, in that recorder's JSON array
     * form.
     */
    public void setDoubleCheckInfo(JSONObject params) {
        DoubleCheckRecorder.getInstance().loadFromJson(params);
    }

    private String getDoubleCheckInfo() {
        HashMap<String, Object> infos = new HashMap<>();
        infos.put("doubleCheckInfo", DoubleCheckRecorder.getInstance().toJsonArray());
        return H5Utils.getJSAPIReturnMsg(0, "getDoubleCheckInfo success", infos);
    }

}
