/*
 * Exposes methods to JavaScript in an Android WebView, one per @JavascriptInterface method, so H5
 * pages can read account, device and app data, push login and payment results into the native
 * account store, and open native player, detail, filter and pay screens. Login data arrives
 * through onlogin or setInfo. It is built into an AccountInfo, saved through AccountProxy, and
 * then the play manager's charge video info is cleared. Payment callbacks read the pending
 * ChargeInfo from H5Helper and route by its from value. Many handlers end with
 * H5Utils.finish(mActivity), and mIsChildMode set through setChildMode is passed on to player,
 * detail and open launches.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.accountcenter.AccountUtils;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.open.LoginStateSyncManager;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the two context references and the child-mode flag. Every bridge call
 * reads account, VIP and device data from static helpers, so two instances see the same account.
 */
public class H5lClientImpl {
    private static String TAG = H5lClientImpl.class.getSimpleName();
    private Context mContext = null;
    /**
     * Only the Activity constructor sets this. After the Context constructor it stays null, and
     * every H5Utils.finish call here receives that null as is.
     */
    private Activity mActivity = null;
    /**
     * Starts false and changes only through setChildMode. It is read by startPlayer(String,
     * String), startDetail and open, so a change applies to later calls only.
     */
    private boolean mIsChildMode = false;

    /**
     * mContext is the application context, so broadcasts, preferences and package lookups here use
     * it rather than the activity itself.
     */
    public H5lClientImpl(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public H5lClientImpl(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void log(String message) {
        // Null or empty messages are dropped rather than logged.
        if (!TextUtils.isEmpty(message)) {
            TVCommonLog.i(TAG, message);
        }
    }

    /**
     * Returns a JSON string. When AccountProxy.isLoginNotExpired() is true it holds state 0 with
     * nick, face, openid and access_token; otherwise it holds state 1 and a msg. If a put throws,
     * the partly filled object is still returned.
     */
    @JavascriptInterface
    public String getUserInfo() {
        TVCommonLog.i(TAG, "jsapi getUserInfo");
        JSONObject userInfo = new JSONObject();
        if (AccountProxy.isLoginNotExpired()) {
            try {
                userInfo.put("nick", AccountProxy.getNick());
                userInfo.put("face", AccountProxy.getLogo());
                userInfo.put("openid", AccountProxy.getOpenID());
                userInfo.put("access_token", AccountProxy.getAccessToken());
                userInfo.put("state", 0);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "jsapi getUserInfo json exception: " + e.toString());
            }
        } else {
            try {
                userInfo.put("msg", "未登录");
                userInfo.put("state", 1);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "jsapi getUserInfo json exception: " + e.toString());
            }
        }
        String info = userInfo.toString();
        // Only the state value is logged, so the access token never reaches the log.
        TVCommonLog.i(TAG, "jsapi getUserInfo state: " + userInfo.optInt("state"));
        return info;
    }

    @JavascriptInterface
    public String getQUA() {
        String qua = TvBaseHelper.getTvAppQUA(true);
        TVCommonLog.i(TAG, "jsapi getQUA QUA = " + qua);
        return qua;
    }

    @JavascriptInterface
    public String getAppInfo() {
        TVCommonLog.i(TAG, "jsapi getAppInfo ");
        JSONObject personalInfo = new JSONObject();
        try {
            // The "androidid" key takes TenVideoGlobal.getGUID() while "guid" takes
            // TvBaseHelper.getGUID(), so the reply carries values from two sources.
            personalInfo.put("appversion", TenVideoGlobal.getAppVersion());
            personalInfo.put("macaddress", TenVideoGlobal.getMACAdress());
            personalInfo.put("channelid", TenVideoGlobal.getChannelID());
            personalInfo.put("androidid", TenVideoGlobal.getGUID());
            personalInfo.put("guid", TvBaseHelper.getGUID());
            personalInfo.put("qua", TvBaseHelper.getTvAppQUA(true));
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "jsapi getAppInfo json exception: " + e.toString());
        }
        String info = personalInfo.toString();
        TVCommonLog.i(TAG, "jsapi getAppInfo: " + info);
        return info;
    }

    /**
     * SDK版本<=17时读取配置的webkeyFlag（默认2），否则返回0
     */
    @JavascriptInterface
    public int getWebkeyFlag() {
        int webkeyFlag = 0;
        if (TvBaseHelper.getSdkVersion() <= 17) {
            webkeyFlag = TvBaseHelper.getIntegerForKey("webkeyFlag", 2);
        }
        TVCommonLog.i(TAG, "jsapi, getWebkeyFlag: " + webkeyFlag);
        return webkeyFlag;
    }

    /**
     * Stores a login pushed by the page as a new account whose kt_login and main_login are both
     * "qq". The access token is hashed into md5, and the account is flagged logged in and not
     * expired.
     */
    @JavascriptInterface
    public void onlogin(String nick, String logo, String openid, String access_token, int isFromGame,
                        String thdAccountId, String thdAccountName) {
        TVCommonLog.i(TAG, "jsapi onlogin" + ".face=" + logo + ", nick = " + nick + ", openid = " + openid
                + ", loginMode = " + isFromGame
                + ", thdAccountName = " + thdAccountName + ", thdAccountId = " + thdAccountId);

        // An empty nick is only logged and is still saved. A non-empty nick is first passed
        // through filterSpecialAndControlCharacter.
        if (TextUtils.isEmpty(nick)) {
            TVCommonLog.e(TAG, "jsapi onlogin, nick is EMPTY!!!");
        } else {
            nick = CommonUtils.filterSpecialAndControlCharacter(nick);
        }

        // Channel id 13042 gets an extra broadcast with status 0, sent before the account is
        // saved.
        if (TvBaseHelper.getChannelID() == 13042) {
            TVCommonLog.i(TAG, "onlogin com.tencent.gamestation.login.GotGameAccessToken");
            Intent intent1 = new Intent("com.tencent.gamestation.login.GotGameAccessToken");
            intent1.putExtra("status", 0);
            mContext.sendBroadcast(intent1);
        }

        // This pt check is case-sensitive ("CH" or "CHIQ"), unlike the equalsIgnoreCase check in
        // onPay.
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
            QQLiveTV.getInstance().updateMTAPublicField("openid", openid);
        }

        AccountInfo account = new AccountInfo();
        account.access_token = access_token;
        account.kt_login = "qq";
        account.logo = logo;
        account.main_login = "qq";
        account.md5 = MD5.md5ForString(access_token);
        account.nick = nick;
        account.open_id = openid;
        account.thd_account_id = thdAccountId;
        account.thd_account_name = thdAccountName;
        account.is_login = true;
        account.is_expired = false;

        // The charge video info is cleared only after the new account is saved, so the play
        // manager's next lookup runs against the new login.
        AccountProxy.saveAccount(account, false);
        StatUtil.reportLoginSucceed(getClass().getName(), false);
        FactoryManager.getPlayManager().clearChargeVideoInfo();

        // Only isFromGame == 0 closes the page; any other value leaves it open.
        if (isFromGame == 0) {
            H5Utils.finish(mActivity);
        }
    }

    /**
     * isFromGame is logged as "month" and not otherwise used. openid is only logged.
     */
    @JavascriptInterface
    public void onPay(String openid, int isFromGame, int vipbid) {
        TVCommonLog.i(TAG, "jsapi onPay: openId = " + openid + ", month = " + isFromGame + ", vipbid="
                + vipbid);

        // The bid is recorded before the ChargeInfo check, so it is kept even when no charge is
        // pending and the method returns early.
        VipManagerProxy.onPayVipBid(vipbid);
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            H5Utils.finish(mActivity);
            return;
        }
        int from = chargeInfo.from;
        String cid = chargeInfo.cid;
        String vid = chargeInfo.vid;
        Bundle extra = chargeInfo.bundle;

        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
            InformationReportCH.getInstance().payVideo(vid);
        }

        if (!TextUtils.isEmpty(cid)) {
            VipManagerProxy.setPaid(cid);
        }

        FactoryManager.getPlayManager().clearChargeVideoInfo();

        // Routing by chargeInfo.from: 201 restarts the player with the stored bundle, 205 starts
        // live play with cid as pid, 206 marks cid paid again, and 207 saves vipbid as a string
        // for the current openid. Any other value only finishes. For example, from 205 with cid
        // "p1" and vid "v1" calls startLivePlayer("p1", "v1").
        if (from == 201) {
            TVCommonLog.i(TAG, "jspai onPay: go to play");
            startPlayer(extra);
        } else if (from == 205) {
            TVCommonLog.i(TAG, "jspai onPay: go to live play");
            startLivePlayer(cid, vid);
        } else if (from == 206) {
            TVCommonLog.i(TAG, "jspai onPay: go to livedetail");
            VipManagerProxy.setPaid(cid);
        } else if (from == 207) {
            TVCommonLog.i(TAG, "jspai onPay: go to sportdetail");
            MatchCollectionHelper.saveVipForVipBid(mContext.getApplicationContext(), AccountProxy.getOpenID(), String.valueOf(vipbid));
        }
        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void Try() {
        TVCommonLog.i(TAG, "jsapi try");

        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            return;
        }

        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void Play() {
        TVCommonLog.i(TAG, "jsapi Play");

        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            return;
        }
        int from = chargeInfo.from;

        // The from value only chooses the log line; both branches run the same steps below.
        if (from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to SportMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }

        String cid = chargeInfo.cid;
        // An empty cid skips setPaid but still clears charge info and finishes.
        if (!TextUtils.isEmpty(cid)) {
            VipManagerProxy.setPaid(cid);
        }
        FactoryManager.getPlayManager().clearChargeVideoInfo();
        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void Play(String errorMessage) {
        TVCommonLog.i(TAG, "jsapi Play tips : " + errorMessage);

        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            return;
        }
        int from = chargeInfo.from;

        if (from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to SportMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }

        String cid = chargeInfo.cid;
        if (!TextUtils.isEmpty(cid)) {
            VipManagerProxy.setPaid(cid);
        }
        FactoryManager.getPlayManager().clearChargeVideoInfo();
        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void startPlayer(String sVid, String title) {
        TVCommonLog.i(TAG, "jsapi startPlayer: videoId = " + sVid + ", videoTitle = " + title);

        Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
        intent.putExtra("video_id", sVid);
        intent.putExtra("video_name", title);
        intent.putExtra("isFromSingleInstance", true);
        intent.putExtra("is_child_mode", mIsChildMode);
        intent.putExtra("startSingleInstanceIntent", H5Helper.getNativeStackIntent(false));
        QQLiveTV.getInstance().startActivity(intent);
    }

    @JavascriptInterface
    public void startDetail(String coverId) {
        TVCommonLog.i(TAG, "jsapi startDetail: coverId = " + coverId);
        // The returned intent is not used here; the call runs for whatever H5Helper does inside it
        // before the detail frame starts.
        H5Helper.getNativeStackIntent(false);
        NativeActivityStackTools.getInstance().startDetailFrame(QQLiveTV.getInstance(), 0, coverId, mIsChildMode);
    }

    @JavascriptInterface
    public void startBind(int module) {
        TVCommonLog.i(TAG, "jsapi startBind: type = " + module);
        // startBind passes true here, while the detail, live detail and filter jumps pass false.
        H5Helper.getNativeStackIntent(true);
        NativeActivityStackTools.getInstance().startBindFrame(QQLiveTV.getInstance(), module);
    }

    @JavascriptInterface
    public void startLiveDetail(String pid) {
        TVCommonLog.i(TAG, "jsapi startLiveDetail: pid = " + pid);
        H5Helper.getNativeStackIntent(false);
        NativeActivityStackTools.getInstance().startLiveDetailFrame(QQLiveTV.getInstance(), pid);
    }

    @JavascriptInterface
    public void notifySyncFollowList() {
        TVCommonLog.i(TAG, "jsapi notifySyncFollowList");
        FollowManager.syncLocalRecords();
    }

    @JavascriptInterface
    public void startSportsMatchActivity(String competitionID, String matchID, String cateID, String vID) {
        TVCommonLog.i(TAG, "jsapi startSportsMatchActivity: competitionID = " + competitionID
                + ", matchID" + matchID + ", cateID" + cateID + ", vID" + vID);
        Intent intent = new Intent(QQLiveTV.getInstance(), DetailMatchActivity.class);
        // CLEAR_TOP makes an existing DetailMatchActivity in the task take the new extras instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("competition_id", competitionID);
        intent.putExtra("match_id", matchID);
        intent.putExtra("cateid", cateID);
        intent.putExtra("vid", vID);
        // The match page reads its ids from the "extra_data" action map.
        ActionValueMap extraData = new ActionValueMap();
        // Values are copied back out of the intent, so a null argument stays null in the map. For
        // example, vID null gives extraData "vid" -> null.
        for (String key : new String[]{"competition_id", "match_id", "cateid", "vid"}) {
            extraData.put(key, intent.getStringExtra(key));
        }
        intent.putExtra("extra_data", extraData);
        FrameManager.getInstance().startActivity(QQLiveTV.getInstance(), intent);
    }

    @JavascriptInterface
    public void h5PageReport(String event, String reportJson) {
        TVCommonLog.i(TAG, "jsapi h5PageReport: event = " + event + ", reportJson = " + reportJson);
        if (TextUtils.isEmpty(reportJson)) {
            TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson is null or empty!");
            return;
        }

        Gson gson = new Gson();
        Map<String, String> dataMap;
        try {
            // Gson parses into string values only, so nested objects or arrays throw. The catch
            // below logs the error and nothing is reported.
            dataMap = gson.fromJson(reportJson, new TypeToken<Map<String, String>>() {
            }.getType());
            Properties properties = new Properties();
            if (dataMap != null) {
                Set<String> keySet = dataMap.keySet();
                for (String key : keySet) {
                    // Properties is a Hashtable, so a JSON null value makes put throw
                    // NullPointerException. That is also caught below and skips both reports.
                    properties.put(key, dataMap.get(key));
                }
            }

            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData(UniformStatConstants.Page.PAGE_H5_PAGE_ACTIVITY.pageName, null, null, null, null, null);
            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                    "show", null);
            StatUtil.reportUAStream(uniformStatData);
            StatUtil.reportCustomEvent(event, properties);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson analysis error! e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public int writePayInfo(String openid, int isFromGame, String vipbids) {

        TVCommonLog.i(TAG, "jsapi writePayInfo openID = " + openid + ", month" + isFromGame
                + ", vipBids" + vipbids);
        if (!TextUtils.isEmpty(vipbids)) {
            // Bids are joined by "_". For example, "1_3_x_5" records 1 and 3, then "x" throws
            // NumberFormatException, which ends the loop, so 5 is never recorded while 1 and 3
            // stay recorded.
            String[] arry = vipbids.split("_");
            try {
                for (String vipbid : arry) {
                    VipManagerProxy.onPayVipBid(Integer.parseInt(vipbid));
                }
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "NumberFormatException: " + e.getMessage());
            }
        }
        return 1;
    }

    @JavascriptInterface
    public void jumpAppPage(int iType, String sParam) {
        TVCommonLog.i(TAG, "jsapi jumpAppPage iType = " + iType + ", sParam" + sParam);
        if (TextUtils.isEmpty(sParam)) {
            return;
        }

        // Type 3 opens the filter page and type 100 opens an in-app URI. Every other type does
        // nothing.
        if (iType == 3) {
            H5Helper.getNativeStackIntent(false);
            String channelName = null;
            String channelId = sParam;
            // Splits on the first "&channel_name=". For example, "ch1&channel_name=News" gives
            // channelId "ch1" and channelName "News". A trailing "ch1&channel_name=" leaves
            // channelName null, and text without the marker is used whole as the id.
            if (sParam.contains("&channel_name=")) {
                channelId = sParam.substring(0, sParam.indexOf("&channel_name="));
                int index = sParam.indexOf("&channel_name=") + "&channel_name=".length();
                if(index < sParam.length()) {
                    channelName = sParam.substring(index);
                }
            }
            NativeActivityStackTools.getInstance().startFilterFrame(null, channelId, channelName);
        } else if (iType == 100) {
            Intent intent = new Intent();
            TvVideoUtils.setQQLiveTVJumpUriData(intent, sParam);
            TvVideoUtils.setQQLiveTvAction(intent, "com.tencent.qqlivetv.open");
            intent.putExtra("from_package_name", mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage restricts the open action to this app's own package. NEW_TASK is needed
            // because the start goes through the application instance, not an activity.
            intent.setPackage(mContext.getPackageName());
            TvVideoUtils.setQQLiveTvParams(intent);
            QQLiveTV.getInstance().startActivity(intent);
        }
    }

    @JavascriptInterface
    public void setInfo(String action, String jsonVal, String extParams) {
        TVCommonLog.i(TAG, "jsapi setInfo actionId: " + action + ", extend:" + extParams);

        TvBaseHelper.setStringForKey("kt_extend", TextUtils.isEmpty(extParams) ? "" : extParams);

        if ("pay".equals(action) || "login".equals(action) || "AccountInfo".equals(action)) {
            // A fresh AccountInfo is filled, so any key absent from jsonVal is not carried over
            // from the saved account. It replaces that account as a whole.
            AccountInfo account = new AccountInfo();
            try {
                JSONObject value = new JSONObject(jsonVal);
                if (value.has("nick")) {
                    account.nick = value.optString("nick");
                }
                if (value.has("kt_nick_name")) {
                    account.kt_nick_name = value.optString("kt_nick_name");
                }
                if (value.has("face")) {
                    account.logo = value.optString("face");
                }
                if (value.has("kt_login")) {
                    account.kt_login = value.optString("kt_login");
                }
                if (value.has("main_login")) {
                    account.main_login = value.optString("main_login");
                }
                if (value.has("vuserid")) {
                    account.vuserid = value.optString("vuserid");
                }
                if (value.has("vusession")) {
                    account.vusession = value.optString("vusession");
                }
                if (value.has("openid")) {
                    account.open_id = value.optString("openid");
                }
                if (value.has("access_token")) {
                    account.access_token = value.optString("access_token");
                    // md5 is derived from the new token only when access_token is present,
                    // matching how onlogin fills it.
                    account.md5 = MD5.md5ForString(account.access_token);
                }
                if (value.has("kt_userid")) {
                    account.kt_userid = value.optString("kt_userid");
                }
                account.is_login = true;
                account.is_expired = false;
                AccountProxy.saveAccount(account, false);
                StatUtil.reportLoginSucceed(H5lClientImpl.this.getClass().getName(), false);
                // The inner try keeps a failure in clearChargeVideoInfo from skipping the CHIQ
                // report below.
                try {
                    FactoryManager.getPlayManager().clearChargeVideoInfo(); // 清除上一次的标记
                    TVCommonLog.i(TAG, "### setInfo p2p clearChargeVideoInfo.");
                } catch (Exception e1) {
                    TVCommonLog.e(TAG, "### setInfo p2p clearChargeVideoInfo err:" + e1.toString());
                }

                // 上报登录U会员
                if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
                    if (!TextUtils.isEmpty(account.open_id)) {
                        InformationReportCH.getInstance().loginUVip(account.open_id);
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "jsapi setInfo error," + e.getMessage());
            }

            // jsonVal is parsed a second time, and onPay runs only when both "month" and "vipbid"
            // are present. onPay may finish the page before the later steps run, and it gets an
            // empty openid.
            if (TextUtils.equals("pay", action)) {
                try {
                    JSONObject value = new JSONObject(jsonVal);
                    if (value != null && value.has("month")) {
                        int isFromGame = value.optInt("month");
                        if (value.has("vipbid")) {
                            onPay("", isFromGame, value.optInt("vipbid"));
                        }

                    }
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "jsapi setInfo error," + e.getMessage());
                }
            }

            // 同步qq登录信息给其他进程
            if (TextUtils.equals("qq", account.kt_login)) {
                if (!TextUtils.isEmpty(account.open_id) && (TvBaseHelper.getPt().equals("CH")
                        || TvBaseHelper.getPt().equals("CHIQ"))) {
                    QQLiveTV.getInstance().updateMTAPublicField("openid", account.open_id);
                }

                // Channel id 13052 also writes a shared account-center record and broadcasts it.
                // Its md5 is taken over account.toString(), not the token, and the token is passed
                // through AccountUtils.init with the same app name.
                if (TvBaseHelper.getChannelID() == 13052) {
                    com.tencent.qqlivetv.accountcenter.AccountInfo info = new com.tencent.qqlivetv.accountcenter.AccountInfo();
                    info.appName = "tv.video.kj";
                    info.isExpired = false;
                    info.openId = account.open_id;
                    info.accessToken = AccountUtils.init(account.access_token, "tv.video.kj");
                    info.nick = account.nick;
                    info.logo = account.logo;
                    info.md5 = MD5.md5ForString(account.toString());
                    info.thirdAccountName = account.thd_account_name;
                    info.thirdAccountId = account.thd_account_id;
                    info.timestamp = System.currentTimeMillis();
                    LoginStateSyncManager.getInstance().saveLoginInfoAndBroadcast(info);
                }
            }
        } else if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(jsonVal)) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(action, jsonVal);
            editor.commit();
        }

        // This check runs for every action, so a pending auth-refresh bundle closes the page even
        // after a plain preference write.
        if (H5Helper.getBundleForAuthRefresh() != null) {
            H5Utils.finish(mActivity);
        }
    }

    @JavascriptInterface
    public String getInfo(String action) {
        TVCommonLog.i(TAG, "jsapi getInfo key : " + action);
        if ("pay".equals(action) || "login".equals(action) || "AccountInfo".equals(action)) {
            AccountInfo account = AccountProxy.getAccount();
            String jsonAccountInfo = new Gson().toJson(account);
            TVCommonLog.i(TAG, "getInfo: account info");
            return jsonAccountInfo;
        } else {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
            if (sharedPreferences.contains(action)) {
                return sharedPreferences.getString(action, "");
            }
        }
        return null;
    }

    @JavascriptInterface
    public void startPay(int bidType) {
        TVCommonLog.i(TAG, "jsapi startPay bidtype = " + bidType);
        int vipBid = VipManagerProxy.findBidByType(bidType);
        // payFrom is 203 when the user is already VIP for the bid, else 202. For example, a
        // non-VIP user starts pay with 202.
        int payFrom = 203;
        if (!VipManagerProxy.isVipForVipBid(vipBid)) {
            payFrom = 202;
        }
        QQLiveTV.getInstance().startPay(vipBid, 1, "", "", "", payFrom, "", "");
        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void open(String sParam) {
        TVCommonLog.i(TAG, "jsapi open uri = " + sParam);
        if (!TextUtils.isEmpty(sParam)) {
            Intent intent = new Intent(mContext, QQLiveTV.CLASS);
            // The flag is appended as is, so sParam should already hold a query. For example,
            // "a?b=1" becomes "a?b=1&is_child_mode=1".
            if (mIsChildMode) {
                sParam = sParam + "&is_child_mode=1";
                TVCommonLog.i(TAG, "hsjch jsapi open uri = " + sParam);
            }
            TvVideoUtils.setQQLiveTVJumpUriData(intent, sParam);
            intent.putExtra("from_package_name", mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TvVideoUtils.setQQLiveTvParams(intent);
            QQLiveTV.getInstance().startActivity(intent);
        }
    }

    @JavascriptInterface
    public String getDeviceInfo(String time, String flag) {
        TVCommonLog.d(TAG, "jsapi getDeviceInfo");
        ArrayList<String> devInfo = new ArrayList<String>();
        // 设备信息
        try {
            // If a call throws, the entries added before it are kept and the rest are skipped, so
            // the reply can be partial.
            devInfo.add(this.generateValue("devInfo", "设备信息", this.getDevice()));
            devInfo.add(this.generateValue("ethMac", "有线MAC地址", TenVideoGlobal.getMACAdress()));
            devInfo.add(this.generateValue("IpAddr", "IP地址", NetworkUtils.getLocalIpAddress()));
            devInfo.add(this.generateValue("wifiMac", "无线MAC地址", TvBaseHelper.getWifiMacAddress()));
            devInfo.add(this.generateValue("guid", "GUID", TvBaseHelper.getGUID()));
            devInfo.add(this.generateValue("appInfo", "版本信息", TenVideoGlobal.getAppVersion()));
            devInfo.add(this.generateValue("resolution", "分辨率", TvBaseHelper.getScreenResolution()));
            devInfo.add(this.generateValue("appStartTm", "启动时间", ""));
            // sdk信息
            devInfo.add(this.generateValue("platform", "平台号", TVK_SDKMgr.getPlatform()));
            devInfo.add(this.generateValue("playerSdkVr", "播放器SDK", TVK_SDKMgr.getSdkVersion()));
            devInfo.add(this.generateValue("p2pSdkVr", "下载组件SDK", DownloadFacade.instance().getVersion()));
            devInfo.add(this.generateValue("uniSdkVr", "统一SDK版本", ""));
            // core信息
            devInfo.add(this.generateValue("playerCoreVr", "PlayerCore版本", PlayerNative.getPlayerVersion()));
            devInfo.add(this.generateValue("cpuInfo", "CPU核数", String.valueOf(TvBaseHelper.getCPUNumCores())));
            devInfo.add(this.generateValue("memoryInfo", "内存大小(M)", String.valueOf((TvBaseHelper.getTotalMemory() / 1024))));
        } catch (Exception ex) {
            TVCommonLog.d(TAG, "getDeviceInfo, ex: " + ex.toString());
        }
        // ArrayList.toString gives "[a, b]". Replacing the brackets with braces turns the list
        // into a JSON object such as {"guid":{...}, "ip":{...}}. The replace also hits any bracket
        // inside a value.
        return "{\"ret\":0,\"msg\":\"\",\"data\":" + devInfo.toString().replace("[", "{").replace("]", "}") + "}";
    }

    @JavascriptInterface
    public String uploadLog(String time, String flag) {
        TVCommonLog.i(TAG, "jsapi uploadLog");
        LogUploadManager.getInstance().doUploadLog(mContext, true, 102, 31, null, true);
        return H5Utils.getJSAPIReturnMsg(0, "uploadLog call", new HashMap<>());
    }

     @JavascriptInterface
     public String getTvskey(String appid) {
     TVCommonLog.i(TAG, "getTvskey");
     String TVSkey = LanmeVan.getTVSKey(mContext);
     return TVSkey;
     }

    @JavascriptInterface
    public void logout() {
        TVCommonLog.i(TAG, "H5 logout");
        AccountProxy.logout();
    }

    /**
     * With a null bundle the player starts with no extras.
     */
    private void startPlayer(Bundle extra) {
        Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        QQLiveTV.getInstance().startActivity(intent);
    }

    /**
     * In onPay the cid is passed as pid, and isLive marks the start as live play.
     */
    private void startLivePlayer(String pid, String vid) {
        Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("video_id", vid);
        intent.putExtra("isLive", true);
        QQLiveTV.getInstance().startActivity(intent);
    }

    private String getDevice() {
        // Joins board, model and device with underscores, for example "b_m_d".
        return TvBaseHelper.getBoard() + "_" + TvBaseHelper.getModel() + "_" + TvBaseHelper.getDevice();
    }

    /**
     * For key "guid", tit "GUID" and val "x" this gives "guid":{"tit":"GUID","val":"x"}. val is
     * not escaped, and a null val is written as the text null.
     */
    private String generateValue(String key, String tit, String val) {
        return "\"" + key + "\":{\"tit\":\"" + tit + "\",\"val\":\"" + val + "\"}";
    }

    @JavascriptInterface
    public String getCommonCookie() {
        return AccountProxy.getCommonCookie();
    }

    public void setChildMode(boolean isChildMode) {
        this.mIsChildMode = isChildMode;
    }
}
