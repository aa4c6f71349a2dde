/*
 * Acts as the native side of a bridge that script pages call into. open and doAction turn page
 * requests into app actions, and setInfo stores login, VIP, pay, privacy and double-check data the
 * page sends. getInfo and getModuleInfo answer queries by key: each getter puts its payload into a
 * HashMap under a single key and passes it to H5Utils.getJSAPIReturnMsg with code 0, so every
 * reply has the same envelope. Unmatched keys or actions do nothing, and the getters return an
 * empty string for them. The static helpers at the end forward to EvvivoPerformer to look up the
 * rendered page's nodes and views.
 */
package com.lanvenex.video.evvivo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import account.db.AccountDbHelper;

import app.account.AccountStatusHelper;

import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;

import app.feedback.ErrorInfo;
import app.feedback.FeedbackExtendManager;

import event.HomeDataNeedRefreshEvent;

import app.util.AttrPgUtils;
import app.util.IpConfigFetcher;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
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
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoNativeModleDelegateProxy;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.UnlockAdEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DoubleCheckRecorder;

import device.DeviceNameHelper;

import app.privacy.ui.PrivacyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EvvivoNativeModuleDelegateEntity implements IEvvivoNativeModleDelegateProxy {

    @Override
    public void play(int playStatus, String playData) {
        // Only status 1 triggers a VIP list refresh through the VIP provider; every other status
        // does nothing here.
        if (playStatus == 1) {
            UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
        }
    }

    @Override
    public void open(String url, int openStyle, String isFirstPage, String title) {
        // Opening is posted to the main thread rather than run on the caller's thread, and only
        // url, isFirstPage and title are passed on.
        ThreadPoolUtils.postRunnableOnMainThread(() -> GaldaZoLogic.open(url, isFirstPage, title));
    }

    @Override
    public void doAction(String actionStr, int actionType, String actionData) {
        // Actions not listed fall through with no effect. actionData is read only by the
        // showToast, report, doMonitorReport, startDownload and unlock_ad branches.
        switch (actionStr) {
            case "logout":
                LoginLogic.onLogout();
                break;
            case "feedback":
                FeedbackLogic.doFeedback(null);
                break;
            case "log_upload":
                // Starts a log upload with the application context; the numeric arguments are
                // passed exactly as written.
                LogUploadManager.getInstance().doUploadLog(ApplicationConfig.getAppContext(),
                        true, 102, 255, null, true);
                break;
            case "showToast":
                ToastLogic.showToast(actionData);
                break;
            case "doMonitorReport":
                WebReportLogic.doMonitorReport(actionData);
                break;
            case "report":
                WebReportLogic.doWebReport(actionData);
                break;
            case "signSuc":
                // Posts a home refresh event tagged SignSuc on the shared event bus, so home data
                // listeners reload after a sign-in.
                InterfaceTools.getEventBus().post(new HomeDataNeedRefreshEvent("SignSuc"));
                break;
            case "exitApp":
                InterfaceTools.appRun().exitApp(true);
                break;
            case "startDownload":
                ApkDownloadLogic.startDownload(actionData);
                break;
            case "unlock_ad":
                UnlockAdEvent.broadcast(actionData);
                break;
        }
    }

    @Override
    public String openTelemetry(JSONObject span, String inject) {
        // 无需实现
        return "";
    }

    @Override
    public String getInfo(String key, String extra) {
        String resultInfo = "";
        // An unmatched key leaves resultInfo as the empty string, so the caller gets "" instead of
        // an error reply. key must not be null, because switching on a null String throws
        // NullPointerException.
        switch (key) {
            case "login":
                resultInfo = getLoginfo();
                break;
            case "last_login":
                resultInfo = getLastLoginfo();
                break;
            case "appInfo":
                resultInfo = getAppInfo(ApplicationConfig.getAppContext());
                break;
            case "networkAvailable":
                resultInfo = getNetworkAvailable();
                break;
            case "privacy":
                resultInfo = getPrivacyInfo();
                break;
            case "userInfo":
                resultInfo = getUserInfo();
                break;
            case "msgInfo":
                resultInfo = getMsgInfo();
                break;
            case "attrPg":
                resultInfo = getAttrPgInfo();
                break;
            case "domain":
                resultInfo = getDomain();
                break;
            case "apk_download_state":
                // This is the only branch that passes extra on; it is expected to be a JSON object
                // string carrying packageName.
                resultInfo = getApkDownloadState(extra);
                break;
            case "fallback_pay_page_config":
                resultInfo = getFallbackPayPageCfg();
                break;
            case "quaInfo":
                resultInfo = getQuaInfo();
                break;
            case "doubleCheckInfo":
                resultInfo = getDoubleCheckInfo();
                break;
            case "feedback_extend":
                resultInfo = getFeedbackExtendInfo();
                break;
            case "serverEnv":
                resultInfo = getServerEnv();
                break;
        }
        return resultInfo;
    }

    @Override
    public String getModuleInfo(String key, String extra) {
        String resultInfo = "";
        // Same fallback as getInfo: any key other than sourceInfo or query yields an empty string.
        switch (key) {
            case "sourceInfo":
                resultInfo = getExtraInfo(extra);
                break;
            case "query":
                resultInfo = getQuery(extra);
                break;
        }
        return resultInfo;
    }

    @Override
    public void setInfo(String key, JSONObject argsJson) {
        switch (key) {
            case "login":
                setLoginInfo(argsJson);
                break;
            case "vipInfo":
                AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                // VIP data is stored only for a logged-in, unexpired account, keyed by that
                // account's vuserid. Otherwise the arguments are dropped with no reply or log.
                if (accountInfo != null && !accountInfo.is_expired && accountInfo.is_login) {
                    setVipInfo(argsJson, accountInfo.vuserid);
                }
                break;
            case "pay":
                setPayInfo(argsJson);
                break;
            case "privacy":
                setPrivacyInfo(argsJson);
                break;
            case "doubleCheckInfo":
                setDoubleCheckInfo(argsJson);
                break;
        }
    }

    /**
     * Login and VIP data arrive in one payload. The account is parsed first and reported to
     * LoginLogic together with the entry source from the current intent parameters. setVipInfo
     * then processes vip_infos for the same vuserid.
     */
    private void setLoginInfo(JSONObject argsJson) {
        AccountInfo accountInfo = AccountInfoUtils.parseAccountInfo(argsJson);
        // 用于直接识别当前是否是账号切换流程
        boolean isAccSwithNow = false;
        // A missing is_acc_switch key keeps false, so the login is handled as a normal login
        // rather than an account switch.
        if (argsJson.has("is_acc_switch")) {
            isAccSwithNow = argsJson.optBoolean("is_acc_switch");
        }
        // On this path the last two arguments are fixed as false and an empty string.
        LoginLogic.onLoginInfo(accountInfo, isAccSwithNow,
                EvvivoIntentPara.getCurrentEvvivoIntentPara().getFrom(), false, "");

        // 都要处理好vipInfo
        setVipInfo(argsJson, accountInfo.vuserid);
    }

    private void setPayInfo(JSONObject argsJson) {
        int vipBusiness = -1;
        try {
            // A missing or non-integer vipbid leaves -1, and PayLogic.onPay is still called with
            // that value.
            vipBusiness = argsJson.getInt("vipbid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayLogic.onPay(vipBusiness);
    }

    private void setPrivacyInfo(JSONObject argsJson) {
        // A null argument object changes nothing.
        if (argsJson != null) {
            boolean popupSuccess = argsJson.optBoolean("popupSuccess", false);
            boolean agree = argsJson.optBoolean("agree", false);

            // A missing agree key counts as false, so a payload without it records the privacy
            // terms as not agreed.
            PrivacyManager.getInstance().setPrivacyAgreed(agree);

            // A failed popup clears the shown flag. A successful popup leaves the flag as it was.
            if (!popupSuccess) {
                PrivacyManager.getInstance().setPrivacyPopupShown(false);
            }
        }
    }

    /**
     * vip_infos must be a JSON array string; an empty or missing value makes the method do nothing
     * at all.
     */
    private void setVipInfo(JSONObject argsJson, String userId) {
        String vipInfos = argsJson.optString("vip_infos");
        if (!TextUtils.isEmpty(vipInfos)) {
            ArrayList<VipInfo> vipInfoList = new ArrayList<>();
            String updateUrl = "";
            String updateText = "";
            try {
                JSONArray jsonInfos = new JSONArray(vipInfos);

                for (int i = 0; i < jsonInfos.length(); i++) {
                    JSONObject vipObject = jsonInfos.getJSONObject(i);
                    VipInfo vipInfo = VipInfoUtils.parseVipInfo(vipObject);
                    vipInfoList.add(vipInfo);
                    // Entries with vip_bid 3 and entries with vip_bid 0 both overwrite updateUrl
                    // and updateText, so the last such entry in array order wins. For [bid 0, bid
                    // 3] the texts come from the bid 3 entry; for [bid 3, bid 0] they come from
                    // the bid 0 entry. No other bid sets them.
                    if (vipInfo.vip_bid == 3) {
                        updateUrl = vipObject.optString("update_url");
                        updateText = vipObject.optString("update_text");
                    }
                    if (vipInfo.vip_bid == 0) {
                        updateUrl = vipObject.optString("update_url");
                        updateText = vipObject.optString("update_text");
                    }
                }

            } catch (JSONException e) {
                // A parse error stops the loop but keeps the entries parsed so far. The three
                // calls below still run, with that partial list and the full raw string.
                e.printStackTrace();
            }

            String appId = argsJson.optString("appid");
            // LoginLogic receives the parsed list. The status helper and the account database both
            // store the raw JSON string with appid, and the database entry is tied to userId.
            LoginLogic.onVipInfo(vipInfoList, updateUrl, updateText);
            AccountStatusHelper.updateVipInfos(vipInfos, appId);
            AccountDbHelper.updateAccountVipInfos(vipInfos, appId, userId);
        }
    }

    public void setDoubleCheckInfo(JSONObject args) {
        // The page's JSON is loaded into the recorder singleton; getDoubleCheckInfo reads the same
        // recorder back as an array.
        DoubleCheckRecorder.getInstance().loadFromJson(args);
    }

    /**
     * 获得登录信息
     **/
    public static String getLoginfo() {
        // Returns the current account as a string map inside the standard reply envelope.
        HashMap<String, String> object = AccountInfoUtils.getAccountInfoMap();
        return H5Utils.getJSAPIReturnMsg(0, "getLoginInfo success", object);
    }

    /**
     * 获得上次登录账号信息
     **/
    public static String getLastLoginfo() {
        HashMap<String, String> lastAccount = AccountInfoUtils.getLastAccountInfoMap();
        return H5Utils.getJSAPIReturnMsg(0, "getLastLoginfo success", lastAccount);
    }

    /**
     * The fields go into a nested JSONObject under appInfo. If a put fails, the fields put before
     * it stay and the reply still carries code 0.
     */
    public static String getAppInfo(Context context) {
        HashMap<String, Object> appInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("appversion", TenVideoGlobal.getAppVersion());
            obj.put("app_name", ApplicationConfig.getAppName());
            obj.put("macaddress", TenVideoGlobal.getMACAdress());
            obj.put("channelid", TenVideoGlobal.getChannelID());
            obj.put("androidid", TenVideoGlobal.getGUID());
            obj.put("guid", DeviceHelper.getGUID());
            obj.put("qua", DeviceHelper.getTvAppQua(true));
            obj.put("uuid", DeviceHelper.getUUID());
            obj.put("tv_name", DeviceNameHelper.getDeviceName());
            obj.put("tvskey", LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));
            // getIpAddress turns a missing client IP into an empty string, so ip_address is never
            // null.
            obj.put("ip_address", getIpAddress());
        } catch (JSONException e) {
            TVCommonLog.isDebug();
        }
        appInfo.put("appInfo", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getAppInfo success", appInfo);
    }

    /**
     * Collects the last recorded error, along with page list, user, running, play, custom and
     * extra details from FeedbackExtendManager, into one object under feedback_extend.
     */
    private String getFeedbackExtendInfo() {
        HashMap<String, Object> feedback = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            ErrorInfo errorInfo = FeedbackExtendManager.getInstance().getLastError();
            String cause = "";
            String causeType = "";
            String errorCode = "";
            String errorDes = "";
            // With no recorded error, the four dcl_err fields are sent as empty strings rather
            // than left out.
            if (errorInfo != null) {
                cause = errorInfo.getActionId();
                causeType = errorInfo.getType();
                errorCode = errorInfo.getCode();
                errorDes = errorInfo.getTips();
            }
            // 页面列表信息
            JSONArray errorPageList = FeedbackExtendManager.getInstance().getErrorList();

            // 用户信息
            JSONObject userInfo = FeedbackExtendManager.getInstance().getUserInfo();

            JSONObject otherStatus1 = FeedbackExtendManager.getInstance().getRunningInfo();
            JSONArray otherStatus2 = FeedbackExtendManager.getInstance().getPlayInfo();
            JSONObject otherStatus3 = FeedbackExtendManager.getInstance().getCustomInfo();

            JSONObject multiEngine = FeedbackExtendManager.getInstance().getExtraInfo();
            obj.put("dcl_err_activity", cause);
            obj.put("dcl_err_type", causeType);
            obj.put("dcl_err_code", errorCode);
            obj.put("dcl_err_tips", errorDes);

            obj.put("dcl_err_page_list", errorPageList);
            obj.put("dcl_user_info", userInfo);
            obj.put("dcl_info_ext1", otherStatus1);
            obj.put("dcl_info_ext2", otherStatus2);
            obj.put("dcl_info_ext3", otherStatus3);
            obj.put("dcl_info_ext4", multiEngine);
        } catch (JSONException e) {
            // The exception is only logged. The reply still reports success and holds whatever
            // fields were put before the failure.
            TVCommonLog.e("EvvivoNativeModuleDelegateEntity", "getFeedbackExtendInfo ex:", e);
        }

        feedback.put("feedback_extend", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getFeedbackExtend success", feedback);
    }

    /**
     * 当前IP地址
     **/
    private static String getIpAddress() {
        String ipAddress = IpConfigFetcher.getClientIp(false);
        TVCommonLog.isDebug();

        // Null and empty both become an empty string, after an info log.
        if (TextUtils.isEmpty(ipAddress)) {
            TVCommonLog.i("EvvivoNativeModuleDelegateEntity", "getIpAddress empty");
            return "";
        }

        return ipAddress;
    }

    public static String getDomain() {
        HashMap<String, Object> domainInfo = new HashMap<>();
        domainInfo.put("domain", DeviceHelper.getVideoDomain());
        return H5Utils.getJSAPIReturnMsg(0, "getDomain success", domainInfo);
    }

    public static String getNetworkAvailable() {
        HashMap<String, Object> networkAvailableInfo = new HashMap<>();
        // The value is stored as a boolean, not a string, in the reply map.
        networkAvailableInfo.put("networkAvailable", NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext()));
        return H5Utils.getJSAPIReturnMsg(0, "getNetworkAvailable success", networkAvailableInfo);
    }

    public static String getPrivacyInfo() {
        HashMap<String, Object> privacyInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            // Only the agreed flag is returned; the popup-shown state that setPrivacyInfo can
            // clear is not part of this reply.
            obj.put("agree", PrivacyManager.getInstance().isPrivacyAgreed());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        privacyInfo.put("privacy", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getPrivacyInfo success", privacyInfo);
    }

    /**
     * 用户信息
     */
    public static String getUserInfo() {
        HashMap<String, Object> userInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            // A logged-in user gets profile fields and state 0. Otherwise only a msg text and
            // state 1 are sent, so nick, face, openid and access_token exist only when state is 0.
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                obj.put("nick", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
                obj.put("face", UserAccountInfoServer.getInstance().getUserInfo().getFace());
                obj.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
                obj.put("access_token", UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
                obj.put("state", 0);
            } else {
                obj.put("msg", "未登录");
                obj.put("state", 1);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        userInfo.put("userInfo", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getUserfo success", userInfo);
    }

    /**
     * 消息信息
     */
    public static String getMsgInfo() {
        HashMap<String, Object> msgInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("hasNew", RedDotManager.getMsgRedDotStatus());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        msgInfo.put("msgInfo", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getMsgInfo success", msgInfo);
    }

    public static String getAttrPgInfo() {
        HashMap<String, Object> attrPgInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            Map<String, String> attrMap = AttrPgUtils.getAttrMap();
            // A null or empty attribute map yields an empty attrPg object rather than an error.
            if (attrMap != null && !attrMap.isEmpty()) {
                Set<Map.Entry<String, String>> entrys = attrMap.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        attrPgInfo.put("attrPg", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getAttrPgInfo success", attrPgInfo);
    }

    public static String getApkDownloadState(String extra) {
        HashMap<String, Object> apkDownloadInfo = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            // extra is parsed here only to echo packageName, and the whole string is also passed
            // to ApkDownloadLogic. If extra is not valid JSON, the constructor throws first, so
            // apk_download_state is an empty object that still comes with code 0. For
            // {"packageName":"x"} the object holds apkStatus and packageName x.
            String pkgName = new JSONObject(extra).optString("packageName");
            obj.put("apkStatus", ApkDownloadLogic.getApkDownloadStatus(extra));
            obj.put("packageName", pkgName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        apkDownloadInfo.put("apk_download_state", obj);
        return H5Utils.getJSAPIReturnMsg(0, "getApkDownloadState success", apkDownloadInfo);
    }

    private String getDoubleCheckInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("doubleCheckInfo",  DoubleCheckRecorder.getInstance().toJsonArray());
        return H5Utils.getJSAPIReturnMsg(0, "getDoubleCheckInfo success", info);
    }

    private static String getFallbackPayPageCfg() {
        HashMap<String, Object> fallbackPayPageCfg = new HashMap<>();
        // Whatever PayPageFallbackMgr returns is placed under fallback_pay_page_config without
        // change.
        fallbackPayPageCfg.put("fallback_pay_page_config", PayPageFallbackMgr.getInstance().getFallbackPayPageCfg());
        return H5Utils.getJSAPIReturnMsg(0, "getFallbackPayPageCfg success", fallbackPayPageCfg);
    }

    public static String getQuaInfo() {
        HashMap<String, Object> quaInfo = new HashMap<>();
        quaInfo.put("quaInfo", DeviceHelper.getTvAppQua(true));
        return H5Utils.getJSAPIReturnMsg(0, "getQuaInfo success", quaInfo);
    }

    public static String getServerEnv() {
        HashMap<String, Object> serverEnv = new HashMap<>();
        serverEnv.put("serverEnv", GlobalCompileConfig.getSverEnv());
        return H5Utils.getJSAPIReturnMsg(0, "getServerEnv success", serverEnv);
    }

    /**
     * 原样返回来源信息
     */
    public static String getExtraInfo(String extra) {
        String sourceInfo;
        HashMap<String, Object> sourceInfoMap = new HashMap<>();
        TVCommonLog.isDebug();
        // extra is echoed back unchanged under sourceInfo, including when it is null.
        sourceInfo = extra;
        sourceInfoMap.put("sourceInfo", sourceInfo);
        return H5Utils.getJSAPIReturnMsg(0, "getExtraInfo success", sourceInfoMap);
    }

    /**
     * 公共参数查询
     */
    public static String getQuery(String value) {
        HashMap<String, Object> resultMap = new HashMap<>();
        // The page's query string is passed to EvvivoQueryParser.addCommQuery, and that result is
        // what is returned under query.
        String resultInfo = EvvivoQueryParser.addCommQuery(value);
        resultMap.put("query", resultInfo);
        return H5Utils.getJSAPIReturnMsg(0, "getQuery success", resultMap);
    }

    /**
     * This helper and the ones below only forward to EvvivoPerformer, which works on the page of
     * the current engine.
     */
    public static void closePage() {
        EvvivoPerformer.closePage();
    }

    public static HashMap<String, Object> getNodeInfoByRef(String refId) {
        return EvvivoPerformer.getNodeInfoByRef(refId);
    }

    public static Set<String> getNodeRefs() {
        return EvvivoPerformer.getNodeRefs();
    }

    public static View getViewById(int id) {
        return EvvivoPerformer.getViewById(id);
    }

    public static String getViewTextById(int id) {
        // A null text becomes an empty string, so callers always receive a String.
        CharSequence viewText = EvvivoPerformer.getViewTextById(id);
        if (viewText != null) {
            return viewText.toString();
        }
        return "";
    }
}
