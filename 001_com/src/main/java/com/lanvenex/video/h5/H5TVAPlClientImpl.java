/*
 * Lets H5 pages in a WebView call native app functions: each method marked @JavascriptInterface
 * takes a JSON string from page script, reads its fields with org.json, acts on the account, VIP,
 * playback, navigation, storage or statistics helpers, and most answer with a reply built by
 * H5Utils.getJSAPIReturnMsg with code 0. Payment and playback calls read the pending charge
 * context from H5Helper.getChargeInfo, mark content paid, clear the play manager's charge video
 * info and then finish the hosting page. Login calls build an AccountInfo and save it through
 * AccountProxy. setInfo and getInfo share the private SharedPreferences file h5_info_record as a
 * key-value store for page data. A few public methods without the annotation report page loads and
 * page lifecycle for native callers.
 */
package com.lanvenex.video.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.tvagent.remote.RemoteAgent2;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.accountcenter.AccountUtils;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.open.LoginStateSyncManager;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5TVAPlClientImpl {
    /**
     * Log tag shared by all instances; almost every JS entry point logs its raw argument under it
     * before parsing anything.
     */
    private static String TAG = "H5TVAPlClientImpl";
    /**
     * Compared with ChargeInfo.liveState in onPay; only this state reopens the live player after
     * payment for the origins 205 and 206.
     */
    private final int LIVE_STATE_LIVING = 2;
    /**
     * Application context when built from an Activity, otherwise the context passed in; used for
     * SharedPreferences, broadcasts and the package name.
     */
    private Context mContext = null;
    /**
     * Hosting page, set only by the Activity constructor; with the Context constructor it stays
     * null and is passed unchanged to every H5Utils.finish call.
     */
    private Activity mActivity = null;

    /**
     * Keeps the given context as it is, which may be an Activity or the application context;
     * mActivity is left null.
     */
    public H5TVAPlClientImpl(Context paramContext) {
        this.mContext = paramContext;
    }

    public H5TVAPlClientImpl(Activity paramActivity) {
        this.mActivity = paramActivity;
        // mContext holds the application context, so preference access and broadcasts do not
        // depend on the Activity still being alive.
        this.mContext = paramActivity.getApplicationContext();
    }

    /**
     * Logs the msg field at info level and skips an empty one; malformed JSON or a missing msg is
     * only printed, and the call still answers success with an empty data map.
     */
    @android.webkit.JavascriptInterface
    public String log(String paramString) {
        try {
            String msg = new JSONObject(paramString).getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                TVCommonLog.i(TAG, msg);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        HashMap localHashMap = new HashMap();
        return H5Utils.getJSAPIReturnMsg(0, "log success", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String getUserInfo(String paramString) {
        TVCommonLog.i(TAG, "jsapi getUserInfo json : " + paramString);
        HashMap localHashMap = new HashMap();
        if (AccountProxy.isLoginNotExpired()) {
            localHashMap.put("nick", AccountProxy.getNick());
            localHashMap.put("face", AccountProxy.getLogo());
            localHashMap.put("openid", AccountProxy.getOpenID());
            localHashMap.put("access_token", AccountProxy.getAccessToken());
            localHashMap.put("state", Integer.valueOf(0));
        } else {
            localHashMap.put("msg", "未登录");
            localHashMap.put("state", Integer.valueOf(1));
        }
        return H5Utils.getJSAPIReturnMsg(0, "getUserInfo succcess", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String getQUA(String paramString) {
        TVCommonLog.i(TAG, "jsapi getQUA json : " + paramString);
        HashMap localHashMap = new HashMap();
        localHashMap.put("qua", TvBaseHelper.getTvAppQUA(true));
        return H5Utils.getJSAPIReturnMsg(0, "getQUA success", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String getAppInfo(String paramString) {
        TVCommonLog.i(TAG, "jsapi getAppInfo json : " + paramString);
        HashMap localHashMap = new HashMap();
        localHashMap.put("appversion", TenVideoGlobal.getAppVersion());
        localHashMap.put("macaddress", TenVideoGlobal.getMACAdress());
        localHashMap.put("channelid", TenVideoGlobal.getChannelID());
        localHashMap.put("androidid", TenVideoGlobal.getGUID());
        localHashMap.put("guid", TvBaseHelper.getGUID());
        localHashMap.put("qua", TvBaseHelper.getTvAppQUA(true));

        return H5Utils.getJSAPIReturnMsg(0, "getAppInfo success", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String getWebkeyFlag(String paramString) {
        TVCommonLog.i(TAG, "jsapi getWebkeyFlag json : " + paramString);
        HashMap localHashMap = new HashMap();
        localHashMap.put("mWebVerKey", "0");
        // The flag defaults to the string 0; only on API level 17 or lower is it replaced by the
        // webkeyFlag capability value, whose own default is 2. On API 18 and up the page therefore
        // always sees 0.
        if (TvBaseHelper.getSdkVersion() <= 17) {
            localHashMap.put("mWebVerKey", String.valueOf(CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "webkeyFlag", 2)));
        }

        return H5Utils.getJSAPIReturnMsg(0, "getWebkeyFlag success", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String onlogin(String paramString) {
        TVCommonLog.i(TAG, "jsapi onlogin");
        try {
            // All seven fields are required: getString and getInt throw JSONException on any
            // missing key, which skips the whole account save and page finish but still runs the
            // charge clearing and the channel broadcast below.
            JSONObject jSONObject = new JSONObject(paramString);
            String face = jSONObject.getString("face");
            String nick = jSONObject.getString("nick");
            String openId = jSONObject.getString("openid");
            String accessToken = jSONObject.getString("token");
            int loginMode = jSONObject.getInt("loginMode");
            String thdAccountName = jSONObject.getString("thdAccountName");
            String thdAccountId = jSONObject.getString("thdAccountId");
            TVCommonLog.i(TAG, "jsapi onlogin" + ".face=" + face + ", nick = " + nick + ", " + "openid = " + openId
                    + ", loginMode = " + loginMode
                    + ", thdAccountName = " + thdAccountName
                    + ", thdAccountId = " + thdAccountId);
            // An empty nick is logged and saved as is; only a non-empty nick passes through the
            // special and control character filter.
            if (TextUtils.isEmpty(nick)) {
                TVCommonLog.e(TAG, "jsapi onlogin, nick is EMPTY!!!");
            } else {
                nick = CommonUtils.filterSpecialAndControlCharacter(nick);
            }
            // On the two listed platform codes the openid is also set as a public statistics
            // field.
            if ((TvBaseHelper.getPt().equals("CH")) || (TvBaseHelper.getPt().equals("CHIQ"))) {
                QQLiveTV.getInstance().updateMTAPublicField("openid", openId);
            }
            // The account is built as logged in and not expired; both login-type fields get the
            // same fixed value, and md5 is the hash of the access token, so a different token
            // gives a different md5.
            AccountInfo localAccountInfo = new AccountInfo();
            localAccountInfo.access_token = accessToken;
            localAccountInfo.kt_login = "qq";
            localAccountInfo.logo = face;
            localAccountInfo.main_login = "qq";
            localAccountInfo.md5 = MD5.md5ForString(accessToken);
            localAccountInfo.nick = nick;
            localAccountInfo.open_id = openId;
            localAccountInfo.thd_account_id = thdAccountId;
            localAccountInfo.thd_account_name = thdAccountName;
            localAccountInfo.is_login = true;
            localAccountInfo.is_expired = false;
            AccountProxy.saveAccount(localAccountInfo, false);
            StatUtil.reportLoginSucceed(getClass().getName(), false);

            // loginMode 0 closes the login page; any other mode leaves it open.
            if(loginMode == 0) {
                H5Utils.finish(mActivity);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // 登录后清除计费视频信息
        FactoryManager.getPlayManager().clearChargeVideoInfo();

        // Only for channel ID 13042, a broadcast with status 0 is sent after every onlogin call,
        // including calls whose JSON failed to parse.
        if (TvBaseHelper.getChannelID() == 13042) {
            TVCommonLog.i(TAG, "onlogin com.tencent.gamestation.login.GotGameAccessToken");
            Intent intent = new Intent("com.tencent.gamestation.login.GotGameAccessToken");
            intent.putExtra("status", 0);
            mContext.sendBroadcast(intent);
        }

        return H5Utils.getJSAPIReturnMsg(0, "onlogin success", new HashMap());
    }

    @android.webkit.JavascriptInterface
    public String onPay(String paramString) {
        TVCommonLog.i(TAG, "jsapi onPay json : " + paramString);
        int vipBid;
        try {
            JSONObject rootJson = new JSONObject(paramString);
            String key = rootJson.getString("key");
            JSONObject valueJson = rootJson.getJSONObject("value");
            // Only the key pay is acted on. value must be an object; otherwise getJSONObject
            // throws before the key is checked, and no bid is recorded.
            if ("pay".equals(key)) {
                vipBid = valueJson.getInt("vipbid");
                VipManagerProxy.onPayVipBid(vipBid);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        HashMap localHashMap = new HashMap();

        // The charge context is read whether or not the JSON above parsed.
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            H5Utils.finish(mActivity);
            return H5Utils.getJSAPIReturnMsg(0, "onPay no ChargeInfo", localHashMap);
        }

        int from = chargeInfo.from;
        String coverId = chargeInfo.cid;
        String pid = chargeInfo.pid;
        String vid = chargeInfo.vid;
        String title = chargeInfo.title;
        Bundle bundle = chargeInfo.bundle;
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
            InformationReportCH.getInstance().payVideo(vid);
        }
        // The cover ID wins over pid: with both set only the cover ID is marked paid, and with
        // neither set nothing is marked.
        if (!TextUtils.isEmpty(coverId)) {
            VipManagerProxy.setPaid(coverId);
        } else if (!TextUtils.isEmpty(pid)) {
            VipManagerProxy.setPaid(pid);
        }
        // 清除计费视频信息
        FactoryManager.getPlayManager().clearChargeVideoInfo();
        // Origins 201 and 207 only log; 205 and 206 start the live player only when the live state
        // equals LIVE_STATE_LIVING. Any other origin also just finishes the page, e.g. from 205
        // with liveState 1 closes the page without playing.
        switch (from) {
            case 201: {
                TVCommonLog.i(TAG, "jspai onPay: go to play");
                break;
            }
            case 205: {
                TVCommonLog.i(TAG, "jspai onPay: go to live play");
                if (chargeInfo.liveState == LIVE_STATE_LIVING) {
                    startLivePlayer(coverId, pid, vid, title);
                }
                break;
            }
            case 206: {
                TVCommonLog.i(TAG, "jspai onPay: go to livedetail");
                if (chargeInfo.liveState == LIVE_STATE_LIVING) {
                    startLivePlayer(coverId, pid, vid, title);
                }
                break;
            }
            case 207: {
                TVCommonLog.i(TAG, "jspai onPay: go to sportdetail");
                break;
            }
        }
        H5Utils.finish(mActivity);
        return H5Utils.getJSAPIReturnMsg(0, "onPay success", localHashMap);
    }

    /**
     * 试看播放
     */
    @android.webkit.JavascriptInterface
    public String tryPlay(String paramString) {
        // Tiny in-detail playback is chosen when it is supported and the static device level is
        // not 2; the ternary only restates the boolean.
        boolean detailTiny = AndroidNDKSyncHelper.isSupportDetailTinyPlay()
                && AndroidNDKSyncHelper.getDevLevelStatic() != 2
                    ? true : false;
        TVCommonLog.i(TAG, "jsapi Try json : " + paramString + ", detailtiny: " + detailTiny);
        HashMap localHashMap = new HashMap();

        // In tiny mode nothing is started here; the charge context only decides whether the page
        // is finished. With no charge context the method returns early and the page stays open.
        if(detailTiny) {
            ChargeInfo chargeInfo = H5Helper.getChargeInfo();
            if (chargeInfo == null) {
                return H5Utils.getJSAPIReturnMsg(0, "Try no ChargeInfo", localHashMap);
            }
        } else {
            // Full-screen path: no new player is started when the top Activity already is
            // TVPlayerActivity, so a preview opened from the player does not stack a second one.
            if (!isPreviousTvPlayerActivity()) {
                Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
                ChargeInfo chargeInfo = H5Helper.getChargeInfo();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cover_id", chargeInfo.cid);
                intent.putExtra("pid", chargeInfo.pid);
                intent.putExtra("video_id", chargeInfo.vid);
                intent.putExtra("isCanPlayPreview", true);
                // A stored play record for the cover ID, if any, goes to the player as play_data;
                // startLivePlayer looks records up by pid instead.
                String recordJsonData = DetailInfoManager.getInstance().getRecordPlayJsonData(chargeInfo.cid);
                if (!TextUtils.isEmpty(recordJsonData)) {
                    intent.putExtra("play_data", recordJsonData);
                }
                if (!TextUtils.isEmpty(chargeInfo.title)) {
                    intent.putExtra("video_name", chargeInfo.title);
                }
                FrameManager.getInstance().startActivity(QQLiveTV.getInstance(), intent);
            }
        }

        // Both the tiny path with a charge context and the full-screen path reach this finish.
        H5Utils.finish(mActivity);
        return H5Utils.getJSAPIReturnMsg(0, "onPay success", localHashMap);
    }

    /**
     * 播放
     */
    @android.webkit.JavascriptInterface
    public String play(String paramString) {
        TVCommonLog.i(TAG, "jsapi Play json : " + paramString);
        // Unlike onPay, play marks only the cover ID paid and starts nothing itself; origin 207
        // only changes the log line.
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        HashMap localHashMap = new HashMap();
        if (chargeInfo == null) {
            // Returns without finishing the page when there is no charge context.
            return H5Utils.getJSAPIReturnMsg(0, "play no ChargeInfo", localHashMap);
        }
        String cid = chargeInfo.cid;
        if (chargeInfo.from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to SportMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }
        if (!TextUtils.isEmpty(cid)) {
            VipManagerProxy.setPaid(cid);
        }
        // 清除计费视频信息
        FactoryManager.getPlayManager().clearChargeVideoInfo();
        H5Utils.finish(mActivity);
        return H5Utils.getJSAPIReturnMsg(0, "Play success", localHashMap);
    }

    @android.webkit.JavascriptInterface
    public String startPlayer(String paramString) {
        // Opens the player for videoId and videoTitle through
        // QQLiveTV.getInstance().startActivity, flagged as coming from a single instance and
        // carrying the native stack intent from H5Helper with false. Both keys are required; a
        // missing one skips the launch, but the reply still says success.
        TVCommonLog.i(TAG, "jsapi startPlayer json : " + paramString);
        String videoId, videoTitle;
        JSONObject rootJson;
        try {
            rootJson = new JSONObject(paramString);
            videoId = rootJson.getString("videoId");
            videoTitle = rootJson.getString("videoTitle");
            Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
            intent.putExtra("video_id", videoId);
            intent.putExtra("video_name", videoTitle);
            intent.putExtra("isFromSingleInstance", true);
            intent.putExtra("startSingleInstanceIntent", H5Helper.getNativeStackIntent(false));
            QQLiveTV.getInstance().startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startPlayer success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String startDetail(String paramString) {
        String pid;
        // The page sends coverId, which is passed as the pid argument of startDetailFrame with 0;
        // unlike startBind and startLiveDetail it does not call H5Helper.getNativeStackIntent
        // first.
        TVCommonLog.i(TAG, "jsapi startDetail json : " + paramString);
        JSONObject rootJson;
        try {
            rootJson = new JSONObject(paramString);
            pid = rootJson.getString("coverId");
            NativeActivityStackTools.getInstance().startDetailFrame(QQLiveTV.getInstance(), 0, pid, false);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startDetail success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String startBind(String paramString) {
        int type;
        TVCommonLog.i(TAG, "jsapi startBind json : " + paramString);
        JSONObject rootJson;
        try {
            rootJson = new JSONObject(paramString);
            type = rootJson.getInt("type");
            // getNativeStackIntent is called with true and its result discarded; the call comes
            // before the bind frame starts, while startLiveDetail makes the same call with false.
            H5Helper.getNativeStackIntent(true);
            NativeActivityStackTools.getInstance().startBindFrame(QQLiveTV.getInstance(), type);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startBind success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String startLiveDetail(String paramString) {
        String pid;
        TVCommonLog.i(TAG, "jsapi startLiveDetail json : " + paramString);
        JSONObject rootJson;
        try {
            rootJson = new JSONObject(paramString);
            pid = rootJson.getString("pid");
            H5Helper.getNativeStackIntent(false);
            NativeActivityStackTools.getInstance().startLiveDetailFrame(QQLiveTV.getInstance(), pid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startLiveDetail success", new HashMap<String, Object>());
    }

    /**
     * 通知同步收藏列表
     */
    @android.webkit.JavascriptInterface
    public String notifySyncFollowList(String json) {
        // Ignores its argument; every call triggers FollowManager.syncLocalRecords.
        TVCommonLog.i(TAG, "jsapi notifySyncFollowList json : " + json);
        FollowManager.syncLocalRecords();
        return H5Utils.getJSAPIReturnMsg(0, "notifySyncFollowList success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String startSportsMatchActivity(String json) {
        TVCommonLog.i(TAG, "jsapi startSportsMatchActivity json : " + json);
        String competitionID;
        String matchID;
        String cateID;
        String vID;
        JSONObject rootJson;
        try {
            // All four IDs are required strings and travel to DetailMatchActivity inside one
            // ActionValueMap under extra_data. CLEAR_TOP makes an existing DetailMatchActivity in
            // the task come forward with the activities above it closed.
            rootJson = new JSONObject(json);
            competitionID = rootJson.getString("competitionID");
            matchID = rootJson.getString("matchID");
            cateID = rootJson.getString("cateID");
            vID = rootJson.getString("vID");
            Intent intent = new Intent(QQLiveTV.getInstance(), DetailMatchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("competition_id", competitionID);
            actionValueMap.put("match_id", matchID);
            actionValueMap.put("cateid", cateID);
            actionValueMap.put("vid", vID);
            intent.putExtra("extra_data", actionValueMap);
            FrameManager.getInstance().startActivity(QQLiveTV.getInstance(), intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "startSportsMatchActivity success", new HashMap<String, Object>());
    }

    /**
     * h5页面上报
     */
    @android.webkit.JavascriptInterface
    public String h5PageReport(String json) {
        // Expects event plus reportJson, a JSON object encoded as a string whose values are
        // strings. It is flattened into Properties and sent twice: as a show record of the H5 page
        // with the recent path, and as a custom event named by event.
        TVCommonLog.i(TAG, "jsapi h5PageReport json : " + json);
        HashMap hashMap = new HashMap<String, Object>();
        try {
            JSONObject jSONObject = new JSONObject(json);
            String reportJson = jSONObject.getString("reportJson");
            String event = jSONObject.getString("event");
            if (TextUtils.isEmpty(reportJson)) {
                TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson is null or empty!");
                return H5Utils.getJSAPIReturnMsg(0, "h5PageReport reportJson empty", hashMap);
            }
            // Gson with a TypeToken gives a typed Map<String, String>; a reportJson of the text
            // null yields a null map, and the report then goes out with empty properties.
            Map<String, String> useStatMap = new Gson().fromJson(reportJson, new TypeToken<Map<String, String>>() {
            }.getType());
            Properties properties = new Properties();
            if (useStatMap != null) {
                Set<String> keySet = useStatMap.keySet();
                for (String key : keySet) {
                    properties.put(key, useStatMap.get(key));
                }
            }
            UniformStatData statData = StatUtil.getInitedStatData();
            // Element data carries only the H5 page name; every other element field is null.
            statData.setElementData(UniformStatConstants.Page.PAGE_H5_PAGE_ACTIVITY.pageName,
                    null,
                    null,
                    null,
                    null,
                    null);
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(statData);
            StatUtil.reportCustomEvent(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "h5PageReport success", hashMap);
    }

    @android.webkit.JavascriptInterface
    public String writePayInfo(String json) {
        // vipBids is an underscore-joined list, e.g. 1_3 records bid 1 then bid 3. A non-numeric
        // item stops the loop there: for 1_x_3, bid 1 is recorded, x is logged and 3 is skipped.
        // Charge info is cleared in every case, even on malformed JSON.
        String vipBidsStr;
        TVCommonLog.i(TAG, "jsapi writePayInfo json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            vipBidsStr = jSONObject.getString("vipBids");
            if (!TextUtils.isEmpty(vipBidsStr)) {
                String[] vipBids = vipBidsStr.split("_");
                try {
                    for (String vipBidStr : vipBids) {
                        int vipBid = Integer.parseInt(vipBidStr);
                        VipManagerProxy.onPayVipBid(vipBid);
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG, "NumberFormatException: " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FactoryManager.getPlayManager().clearChargeVideoInfo();
        return H5Utils.getJSAPIReturnMsg(0, "writePayInfo success", new HashMap<String, Object>());
    }

    /**
     * 跳转到应用内页面
     */
    @android.webkit.JavascriptInterface
    public String jumpAppPage(String paramString) {
        TVCommonLog.i(TAG, "jsapi jumpAppPage json : " + paramString);
        // Only iType 3 and 100 do anything; other types, and JSON without iType or sParam, still
        // return success.
        int iType;
        String param, jumpParam;
        String channelLabelParam;
        try {
            JSONObject rootJson = new JSONObject(paramString);
            iType = rootJson.getInt("iType");
            param = rootJson.getString("sParam");
            jumpParam = null;
            channelLabelParam = null;
            if (iType == 3) {
                H5Helper.getNativeStackIntent(false);

                if (param.contains("&channel_name=")) {
                    // channel_name 之前的部分作为跳转参数，之后的部分作为频道标签
                    jumpParam = param.substring(0, param.indexOf("&channel_name="));
                    // With a=1&channel_name=Movies, jumpParam is a=1 and the label is Movies. If
                    // the marker ends the string, labelStart equals the length and the label stays
                    // null, e.g. a=1&channel_name= gives jumpParam a=1 and no label.
                    int labelStart = param.indexOf("&channel_name=") + "&channel_name=".length();
                    if (labelStart < param.length()) {
                        channelLabelParam = param.substring(labelStart);
                    }
                } else {
                    jumpParam = param;
                }
                // The filter frame is started with a null first argument, unlike the other frame
                // starts here that pass QQLiveTV.getInstance().
                NativeActivityStackTools.getInstance().startFilterFrame(null, jumpParam, channelLabelParam);
            } else if (iType == 100) {
                Intent intent = new Intent();
                TvVideoUtils.setQQLiveTVJumpUriData(intent, param);
                TvVideoUtils.setQQLiveTvAction(intent, "com.tencent.qqlivetv.open");
                intent.putExtra("from_package_name", mContext.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(mContext.getPackageName());
                TvVideoUtils.setQQLiveTvParams(intent);
                QQLiveTV.getInstance().startActivity(intent);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "jumpAppPage success", new HashMap<String, Object>());
    }

    /**
     * 设置信息
     */
    @android.webkit.JavascriptInterface
    public String setInfo(String json) {
        TVCommonLog.i(TAG, "jsapi setInfo");
        // Every call needs a key and an object value; any other shape throws JSONException and
        // skips straight to the charge clearing and auth-refresh check after the catch.
        try {
            JSONObject rootJson = new JSONObject(json);
            String key = rootJson.getString("key");
            JSONObject valueJson = rootJson.getJSONObject("value");
            String valueStr = valueJson.toString();

            // Not part of the following else-if chain: a raldador_sign key also reaches the final
            // branch and is stored in preferences.
            if ("raldador_sign".equals(key)) {
                // 刷新状态栏签到提示
                StatusbarHelper.getInstance().notifySignShow();
            }

            if ("login".equals(key)) {
                // Only fields present in value are copied, so absent ones keep the AccountInfo
                // defaults. Nick values pass through the special and control character filter, and
                // md5 is recomputed whenever access_token is given.
                AccountInfo accountInfo = new AccountInfo();
                if (valueJson.has("nick"))
                    accountInfo.nick = CommonUtils.filterSpecialAndControlCharacter(valueJson.optString("nick"));
                if (valueJson.has("kt_nick_name"))
                    accountInfo.kt_nick_name = CommonUtils.filterSpecialAndControlCharacter(valueJson.optString("kt_nick_name"));
                if (valueJson.has("face"))
                    accountInfo.logo = valueJson.optString("face");
                if (valueJson.has("kt_login"))
                    accountInfo.kt_login = valueJson.optString("kt_login");
                if (valueJson.has("main_login"))
                    accountInfo.main_login = valueJson.optString("main_login");
                if (valueJson.has("vuserid"))
                    accountInfo.vuserid = valueJson.optString("vuserid");
                if (valueJson.has("vusession"))
                    accountInfo.vusession = valueJson.optString("vusession");
                if (valueJson.has("openid"))
                    accountInfo.open_id = valueJson.optString("openid");
                if (valueJson.has("access_token")) {
                    accountInfo.access_token = valueJson.optString("access_token");
                    accountInfo.md5 = MD5.md5ForString(accountInfo.access_token);
                }
                if (valueJson.has("kt_userid")) {
                    accountInfo.kt_userid = valueJson.optString("kt_userid");
                }
                // vip_infos is read with optString and then parsed as an array, so both a JSON
                // array and a string holding one are accepted.
                if (valueJson.has("vip_infos")) {
                    String vip_infos = valueJson.optString("vip_infos");
                    if (!TextUtils.isEmpty(vip_infos)) {
                        String update_url = "";
                        String update_text = "";
                        boolean hasVip3 = false;
                        boolean hasActiveVip3 = false;
                        boolean hasActiveVip0 = false;
                        JSONArray jSONArray = new JSONArray(vip_infos);
                        ArrayList<VipInfo> vipInfos = new ArrayList<VipInfo>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            VipInfo vipInfo = new VipInfo();
                            vipInfo.isVip = jSONObject.optBoolean("isVip");
                            vipInfo.vip_bid = jSONObject.optInt("vip_bid");
                            vipInfo.start = jSONObject.optInt("start");
                            vipInfo.end = jSONObject.optInt("end");
                            vipInfo.isOpended = jSONObject.optBoolean("isOpended");
                            vipInfo.start_s = jSONObject.optString("start_s");
                            vipInfo.end_s = jSONObject.optString("end_s");
                            vipInfo.isBasic = jSONObject.optBoolean("isBasic");
                            vipInfo.bidtype = jSONObject.optInt("bidtype");
                            vipInfo.isRenewal = jSONObject.optBoolean("isRenewal");
                            vipInfo.highlight = jSONObject.optBoolean("highlight");
                            vipInfo.show_end_s = jSONObject.optString("show_end_s");

                            // hasActiveVip3 takes isVip of the last bid-3 entry, and update_url
                            // and update_text come from whichever bid-0 or bid-3 entry appears
                            // last.
                            if (vipInfo.vip_bid == 3) {
                                hasVip3 = true;
                                hasActiveVip3 = vipInfo.isVip;
                                update_url = jSONObject.optString("update_url");
                                update_text = jSONObject.optString("update_text");
                            }
                            if (vipInfo.vip_bid == 0) {
                                hasActiveVip0 = vipInfo.isVip;
                                update_url = jSONObject.optString("update_url");
                                update_text = jSONObject.optString("update_text");
                            }
                            vipInfos.add(vipInfo);
                        }
                        VipManagerProxy.updateVipInfos(vipInfos);

                        // For [bid 0 active, bid 3 inactive with url u3 and text t3], hasVip3 is
                        // true, hasActiveVip0 is true and the texts come from the bid-3 entry, so
                        // a push with u3 and t3 is sent. Without any bid-3 entry no push is sent.
                        if (hasVip3 && (hasActiveVip3 || hasActiveVip0) && !TextUtils.isEmpty(update_url) && !TextUtils.isEmpty(update_text)) {
                            // 使用push通道发送系统消息
                            sendLoginHvipPushMsg(update_url, update_text);
                        }
                    }
                }

                // appid is written asynchronously even when absent, as an empty string.
                String appId = "";
                if (valueJson.has("appid")) {
                    appId = valueJson.optString("appid");
                }
                TvBaseHelper.setStringForKeyAsync("appid", appId);

                accountInfo.is_login = true;
                accountInfo.is_expired = false;
                AccountProxy.saveAccount(accountInfo, false);
                StatUtil.reportLoginSucceed(this.getClass().getName(), false);
                // 登录后清除计费视频信息
                try {
                    FactoryManager.getPlayManager().clearChargeVideoInfo();
                    TVCommonLog.i(TAG, "### setInfo p2p clearChargeVideoInfo.");
                } catch (Exception ex) {
                    TVCommonLog.e(TAG, "### setInfo p2p clearChargeVideoInfo err:" + ex.toString());
                } catch (Throwable thr) {
                    TVCommonLog.e(TAG, "### setInfo p2p clearChargeVideoInfo throwable:" + thr.toString());
                }
                // This condition and the channel 13052 check below can both hold, in which case
                // the login record is saved and broadcast twice.
                if (TextUtils.equals(TvBaseHelper.getLogoutTag(), "1")) {
                    // 退出登录标记为1时保存登录信息
                    saveLoginInfo(accountInfo);
                }

                // Runs only when kt_login equals the same fixed login type that onlogin writes.
                if (TextUtils.equals("qq", accountInfo.kt_login)) {
                    if (!TextUtils.isEmpty(accountInfo.open_id) && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
                        QQLiveTV.getInstance().updateMTAPublicField("openid", accountInfo.open_id);
                    }
                    if (TvBaseHelper.getChannelID() == 13052){
                        saveLoginInfo(accountInfo);
                    }
                }
            } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueStr)) {
                // Any other non-empty key is stored as the value object's JSON text. valueStr is
                // never empty because an object prints at least as {}, so only an empty key skips
                // the write; commit writes synchronously.
                SharedPreferences preferences = this.mContext.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, valueStr);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 清除计费视频信息
        FactoryManager.getPlayManager().clearChargeVideoInfo();

        // When H5Helper holds a bundle for an auth refresh, the player is started with it after
        // every setInfo call, login or not.
        Bundle bundle = H5Helper.getBundleForAuthRefresh();
        if (bundle != null) {
            startPlayer(bundle);
        }
        return H5Utils.getJSAPIReturnMsg(0, "setInfo success", new HashMap<String, Object>());
    }

    //保存登录信息
    private void saveLoginInfo(AccountInfo accountInfo){
        // Converts the stored account into the account-center record under a fixed app name and
        // broadcasts it through LoginStateSyncManager. The token goes through AccountUtils.init
        // with the same app name, md5 hashes the whole AccountInfo string rather than the token,
        // and the timestamp comes from RenbeLixManager's current time.
        com.tencent.qqlivetv.accountcenter.AccountInfo loginInfo = new com.tencent.qqlivetv.accountcenter.AccountInfo();
        loginInfo.appName = "tv.video.kj";
        loginInfo.isExpired = false;
        loginInfo.openId = accountInfo.open_id;
        loginInfo.accessToken = AccountUtils.init(accountInfo.access_token, "tv.video.kj");
        loginInfo.nick = accountInfo.nick;
        loginInfo.logo = accountInfo.logo;
        loginInfo.md5 = MD5.md5ForString(accountInfo.toString());
        loginInfo.thirdAccountName = accountInfo.thd_account_name;
        loginInfo.thirdAccountId = accountInfo.thd_account_id;
        loginInfo.timestamp = RenbeLixManager.getInstance().getCurrentTimeSync();
        LoginStateSyncManager.getInstance().saveLoginInfoAndBroadcast(loginInfo);
    }

    /**
     * H5向native获取 “存储”信息的接口
     */
    @android.webkit.JavascriptInterface
    public String getInfo(String json) {
        // Reads back what setInfo stored. For login with a live login, value is the Gson JSON of
        // the account as a string; otherwise value is the stored object, or an empty object when
        // the key is absent. The shown setInfo never writes login into preferences, so login
        // without an active login returns an empty object.
        TVCommonLog.i(TAG, "jsapi getInfo json : " + json);
        String key = null;
        HashMap hashMap = new HashMap<String, Object>();
        try {
            JSONObject jSONObject = new JSONObject(json);
            key = jSONObject.getString("key");
            if ("login".equals(key) && AccountProxy.isLoginNotExpired()) {
                AccountInfo accountInfo = AccountProxy.getAccount();
                String gJson = new Gson().toJson(accountInfo);
                TVCommonLog.i(TAG, "getInfo: login account");
                hashMap.put("value", gJson);
            } else {
                SharedPreferences preferences = mContext.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                if (preferences.contains(key)) {
                    hashMap.put("key", key);
                    hashMap.put("value", new JSONObject(preferences.getString(key, "")));
                } else {
                    hashMap.put("key", key);
                    hashMap.put("value", new JSONObject());
                }
            }
            // key is put again here, so every successful path carries it in the reply.
            hashMap.put("key", key);
        } catch (JSONException e) {
            // A malformed request leaves key null; a stored value that is not valid object JSON
            // also lands here, and both cases answer with an empty object.
            e.printStackTrace();
            hashMap.put("key", key);
            hashMap.put("value", new JSONObject());
        }

        return H5Utils.getJSAPIReturnMsg(0, "getInfo success", hashMap);
    }

    /**
     * 跳转支付界面
     */
    @android.webkit.JavascriptInterface
    public String startPay(String json) {
        TVCommonLog.i(TAG, "jsapi startPay json : " + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            // bidtype is mapped to a bid with findBidByType, then the native pay flow opens with
            // the fixed argument 1 and empty strings for the rest. from is 202, or 203 when the
            // user already holds that bid.
            int bidType = jSONObject.getInt("bidtype");
            int vipBid = VipManagerProxy.findBidByType(bidType);
            int from = 202;
            if (VipManagerProxy.isVipForVipBid(vipBid)) {
                // 标记是续费还是订购
                from = 203;
            }
            QQLiveTV.getInstance().startPay(vipBid, 1, "", "", "", from, "", "");
            // 收到支付请求后finish当前的h5页面
            H5Utils.finish(mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return H5Utils.getJSAPIReturnMsg(0, "startPay success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String open(String json) {
        TVCommonLog.i(TAG, "jsapi open json : " + json);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Without an application instance nothing is opened, yet the reply still says success.
        if (QQLiveTV.getInstance() == null) {
            TVCommonLog.e(TAG, "jsapi open QQLiveTV null ");
            return H5Utils.getJSAPIReturnMsg(0, "open success", hashMap);
        }

        try {
            JSONObject jSONObject = new JSONObject(json);
            String url = jSONObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                GaldaZoAction action = GaldaZoParser.parse(QQLiveTV.getInstance(), url);
                // A URL that GaldaZoParser maps to a nonzero action runs directly; otherwise the
                // URL goes to the main entry class through the stack-switch action.
                if (action != null && action.actionName != 0) {
                    TVCommonLog.i(TAG, "jsapi open JumpToActivity");
                    action.doAction(true);
                } else {
                    TVCommonLog.i(TAG, "jsapi open JumpToNative");
                    Intent jumpIntent = new Intent(mContext, QQLiveTV.CLASS);
                    TvVideoUtils.setQQLiveTvAction(jumpIntent, NativeActivityStackTools.SWITCH_STACK);
                    // 没有 stay_flag 时追加 stay_flag=1
                    if (!url.contains("stay_flag")) {
                        // e.g. x?a=1 becomes x?a=1&stay_flag=1; a URL already naming stay_flag is
                        // left untouched.
                        url += "&stay_flag=1";
                    }
                    TvVideoUtils.setQQLiveTVJumpUriData(jumpIntent, url);
                    jumpIntent.putExtra("from_package_name", mContext.getPackageName());
                    // The same URL travels both as the intent's jump data and as the uri extra.
                    jumpIntent.putExtra("uri", url);
                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TvVideoUtils.setQQLiveTvParams(jumpIntent);
                    Intent startSSPIntent = new Intent("com.tencent.video.h5.open");
                    startSSPIntent.setPackage(mContext.getPackageName());
                    startSSPIntent.putExtra("backIntent", true);
                    FrameManager.getInstance().startActivity(mContext, jumpIntent);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return H5Utils.getJSAPIReturnMsg(0, "open success", hashMap);
    }

    /**
     * 获取设备信息
     */
    @android.webkit.JavascriptInterface
    public String getDeviceInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getDeviceInfo json : " + json);
        // Builds the reply by hand instead of through H5Utils: each entry is a
        // "key":{"tit":..,"val":..} member, and the list is turned into one JSON object at the
        // end.
        ArrayList<String> varList = new ArrayList<String>();
        try {
            varList.add(generateValue("devInfo", "设备信息", getDevice()));
            varList.add(generateValue("ethMac", "有线MAC地址", TenVideoGlobal.getMACAdress()));
            varList.add(generateValue("IpAddr", "IP地址", NetworkUtils.getLocalIpAddress()));
            varList.add(generateValue("wifiMac", "无线MAC地址", TvBaseHelper.getWifiMacAddress()));
            // The SSID is shown only on a Wi-Fi connection and is looked up twice; an empty result
            // falls back to -, as does any other network state.
            String wifiName = "-";
            if(NetworkUtils.isWifiConnected(QQLiveApplication.getAppContext())) {
                String ssid;
                if (!TextUtils.isEmpty(NetworkUtils.getWifiSSID(mContext))) {
                    ssid = NetworkUtils.getWifiSSID(mContext);
                } else {
                    ssid = wifiName;
                }
                wifiName = ssid;
            }
            varList.add(generateValue("wifiName", "Wifi SSID", wifiName));
            varList.add(generateValue("wifiIp", "Wifi IP地址", NetworkUtils.getLocalIpAddress()));
            varList.add(generateValue("guid", "GUID", TvBaseHelper.getGUID()));
            varList.add(generateValue("appInfo", "版本信息", TenVideoGlobal.getAppVersion()));
            varList.add(generateValue("resolution", "分辨率", TvBaseHelper.getScreenResolution()));
            varList.add(generateValue("appStartTm", "启动时间", ""));
            varList.add(generateValue("platform", "平台号", TVK_SDKMgr.getPlatform()));
            varList.add(generateValue("playerSdkVr", "播放器SDK", TVK_SDKMgr.getSdkVersion()));
            varList.add(generateValue("p2pSdkVr", "下载组件SDK", DownloadFacade.instance().getVersion()));
            varList.add(generateValue("uniSdkVr", "统一SDK版本", ""));
            varList.add(generateValue("playerCoreVr", "PlayerCore版本", PlayerNative.getPlayerVersion()));
            varList.add(generateValue("cpuInfo", "CPU核数", String.valueOf(TvBaseHelper.getCPUNumCores())));
            // Integer division by 1024, e.g. 2097152 gives 2048.
            varList.add(generateValue("memoryInfo", "内存大小(M)", String.valueOf(TvBaseHelper.getTotalMemory() / 1024)));
            varList.add(generateValue("tmPort", "传输端口", String.valueOf(RemoteAgent2.getInstance(mContext).getPort())));
            String mTvGuid = AppUtils.getGUID(QQLiveApplication.getAppContext());
            String betterSettingDeviceName = SettingDeviceNameFinder.getSettingDeviceName();
            // With a GUID ABCDEF12 and device name Box the name becomes Box(EF12); a GUID of four
            // characters or fewer leaves the name unchanged.
            if (!TextUtils.isEmpty(mTvGuid) && mTvGuid.length() > 4) {
                StringBuilder builder = new StringBuilder(betterSettingDeviceName);
                builder.append("(").append(mTvGuid.substring(mTvGuid.length() - 4, mTvGuid.length())).append(")");
                betterSettingDeviceName = builder.toString();
            }
            String deviceName = betterSettingDeviceName;
            varList.add(generateValue("deviceName", "设备名称", deviceName));
            TVCommonLog.i(TAG, "jsapi deviceName : " + deviceName);
        } catch (Exception e) {
            TVCommonLog.d(TAG, "getDeviceInfo, ex: " + e.toString());
        }
        // ArrayList.toString gives [a, b]; swapping the brackets for braces turns it into {a, b},
        // e.g. {"ret":0,"msg":"","data":{"devInfo":{...}, "ethMac":{...}}}.
        return "{\"ret\":0,\"msg\":\"\",\"data\":" + varList.toString().replace("[", "{").replace("]", "}") + "}";
    }

    /**
     * 日志上传
     */
    @android.webkit.JavascriptInterface
    public String uploadLog(String json) {
        TVCommonLog.i(TAG, "jsapi uploadLog json : " + json);
        // Ignores its argument and starts a log upload with fixed numeric arguments; the reply is
        // built without checking any result of that call.
        LogUploadManager.getInstance().doUploadLog(mContext, true,
                102,
                31, null, true);
        return H5Utils.getJSAPIReturnMsg(0, "uploadLog success", new HashMap<String, Object>());
    }

    @android.webkit.JavascriptInterface
    public String getTvskey(String json) {
        TVCommonLog.i(TAG, "jsapi getTvskey json : " + json);
        // Returns LanmeVan.getTVSKey's string as it is, not wrapped in the usual ret, msg and data
        // reply.
        return LanmeVan.getTVSKey(mContext);
    }

    /**
     * 退出登录
     */
    @android.webkit.JavascriptInterface
    public String logout(String json) {
        TVCommonLog.i(TAG, "jsapi logout json : " + json);
        // The argument is only logged; every call logs out and answers success.
        AccountProxy.logout();
        return H5Utils.getJSAPIReturnMsg(0, "logout success", new HashMap<String, Object>());
    }

    /**
     * 获取jsapi信息
     */
    @android.webkit.JavascriptInterface
    public String getJsApiInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getJsapiInfo : " + json);
        // Both the lookup and the reply format are left to H5Utils.getJsApiInfo.
        return H5Utils.getJsApiInfo(json);
    }

    @android.webkit.JavascriptInterface
    public String getMsgInfo(String msgInfo) {
        TVCommonLog.i(TAG, "jsapi getMsgInfo : " + msgInfo);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // hasNew reports the message red-dot status from RedDotManager.
        hashMap.put("hasNew", RedDotManager.getMsgRedDotStatus());
        return H5Utils.getJSAPIReturnMsg(0, "getMsgInfo success", hashMap);
    }

    /**
     * 获取最近一次成功登录的账户信息
     */
    @android.webkit.JavascriptInterface
    public String getLastLoginInfo(String json) {
        TVCommonLog.i(TAG, "jsapi getLastLoginInfo : " + json);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Nine last-login values, each read by key from AccountProxy whether or not a login is
        // active now.
        hashMap.put("openid", AccountProxy.getLastLoginAccountValue("openid"));
        hashMap.put("kt_nick_name", AccountProxy.getLastLoginAccountValue("kt_nick_name"));
        hashMap.put("kt_login", AccountProxy.getLastLoginAccountValue("kt_login"));
        hashMap.put("vuserid", AccountProxy.getLastLoginAccountValue("vuserid"));
        hashMap.put("vusession", AccountProxy.getLastLoginAccountValue("vusession"));
        hashMap.put("access_token", AccountProxy.getLastLoginAccountValue("access_token"));
        hashMap.put("kt_userid", AccountProxy.getLastLoginAccountValue("kt_userid"));
        hashMap.put("main_login", AccountProxy.getLastLoginAccountValue("main_login"));
        hashMap.put("uin", AccountProxy.getLastLoginAccountValue("uin"));
        return H5Utils.getJSAPIReturnMsg(0, "getLastLoginInfo succcess", hashMap);
    }

    /**
     * 启动乐视支付页面
     */
    @android.webkit.JavascriptInterface
    public String openLETVPay(String str) {
        TVCommonLog.i(TAG, "jsapi openLETVPay : " + str);
        // The argument is only logged, and success is returned right after the call.
        QQLiveTV.getInstance().openLePay();
        return H5Utils.getJSAPIReturnMsg(0, "openLETVPay success", new HashMap<String, Object>());
    }

    /**
     * h5页面加载完成
     * 上报代码
     */
    public void onPageLoadFinish(String url, int loadResult, long firstFrameMs, long loadFinishMs,
                                 long memoryOccupy, long memoryAvailable, long responseSize,
                                 long loadResourceNumber, String ipType, boolean isFrameComboRequest, boolean isRunOnMediaThread) {
        // Called by native code, not page script, since it has no JavascriptInterface annotation.
        // A result other than 200 is also reported as an error built from 2080 and the result,
        // tagged Login and carrying the URL; load statistics are reported in every case.
        if (loadResult != 200) {//h5网页加载失败时上报
            TVErrorUtil.TVErrorData tvErrData = TVErrorUtil.getWebViewErrData(2080, loadResult);
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4
                    , "Login"
                    , tvErrData.errType
                    , tvErrData.errCode
                    , url);
        }
        StatUtil.reportH5loadFinish(url, loadResult, firstFrameMs, loadFinishMs, memoryOccupy, memoryAvailable, responseSize, loadResourceNumber, ipType, isFrameComboRequest, isRunOnMediaThread);
    }

    public void onPageLoadCancle(String url, long loadFinishMs, long memoryOccupy, long memoryAvailable, long loadResourceNumber) {
        // Passes the cancel figures straight to StatUtil.
        StatUtil.reportH5loadCancle(url, loadFinishMs, memoryOccupy, memoryAvailable, loadResourceNumber);
    }

    /**
     * 通知FrameManager页面生命周期
     */
    public void disPatchActivityStatus(String pageName, int totalTime, int way) {
        // The argument order differs from notifyActivityLife, which takes totalTime first and
        // pageName second.
        FrameManager.getInstance().notifyActivityLife(totalTime, pageName, way);
    }

    private void startPlayer(Bundle bundle) {
        // With a bundle its entries become the player's extras; without one the player opens with
        // none.
        Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        QQLiveTV.getInstance().startActivity(intent);
    }

    private void startLivePlayer(String coverId, String pid, String videoId, String title) {
        //设备等级低或不支持小窗播放时，启动播放器页面
        if((AndroidNDKSyncHelper.getDevLevel() == 2)
                || (!AndroidNDKSyncHelper.isSupportDetailTinyPlay())) {
            // On devices that support tiny play at a level other than 2 nothing is started here,
            // and an existing player on top also blocks a second one.
            if (!isPreviousTvPlayerActivity()) {
                Intent intent = new Intent(QQLiveTV.getInstance(), TVPlayerActivity.class);
                intent.putExtra("isLive", true);
                intent.putExtra("cover_id", coverId);
                intent.putExtra("pid", pid);
                intent.putExtra("video_id", videoId);

                // The play record is looked up by pid here, while tryPlay uses the cover ID.
                String recordJsonData = DetailInfoManager.getInstance().getRecordPlayJsonData(pid);
                if (!TextUtils.isEmpty(recordJsonData)) {
                    intent.putExtra("play_data", recordJsonData);
                }
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("video_name", title);
                }
                QQLiveTV.getInstance().startActivity(intent);
            }
        }
    }

    private boolean isPreviousTvPlayerActivity() {
        // Decides from the topmost Activity known to FrameManager; a null top counts as not the
        // player.
        Activity activity = FrameManager.getInstance().getTopActivity();
        TVCommonLog.d(TAG, "isPreviousTvPlayerActivity " + activity);
        if (activity != null && activity instanceof TVPlayerActivity) {
            return true;
        }

        return false;
    }

    private String getDevice() {
        // Joins board, model and device with underscores, e.g. b_m_d.
        return TvBaseHelper.getBoard() + "_" + TvBaseHelper.getModel() + "_" + TvBaseHelper.getDevice();
    }

    private String generateValue(String type, String tit, String val) {
        // Produces one member of the getDeviceInfo object, e.g. (guid, GUID, abc) gives
        // "guid":{"tit":"GUID","val":"abc"}.
        return "\"" + type + "\":{\"tit\":\"" + tit + "\",\"val\":\"" + val + "\"}";
    }

    /**
     * 发送登录HVIP推送消息
     */
    private void sendLoginHvipPushMsg(String update_url, String update_text) {
        // Builds a push message locally and broadcasts it to this app's own push-receive action,
        // so the VIP upgrade text is delivered as if it came from the push channel.
        TVCommonLog.i(TAG, "sendLoginHvipPushMsg , update_url : " + update_url + ", update_text : " + update_text);

        String showText = update_text;
        String jumpUri = update_url;
        try {
            // The update URL is URL-encoded and wrapped into a fixed app scheme URI with action
            // 13; if UTF-8 encoding failed, jumpUri would stay the raw URL.
            jumpUri = "tenvideo2://?action=13&actionurl=" + URLEncoder.encode(update_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 构造模拟push数据
        JSONObject msg = new JSONObject();
        try {
            msg.put("action_name", "vip_recommend_msg");
            msg.put("badge", 1);
            msg.put("jumpuri", jumpUri);
            // msgid is fixed, so every such message carries the same ID.
            msg.put("msgid", "local_vip_msg_001");
            msg.put("msgtype", 6);

            //pushScope
            JSONArray pushScopeArr = new JSONArray();
            JSONObject pushScopeJson = new JSONObject();
            pushScopeJson.put("pushplat", "video");
            pushScopeArr.put(pushScopeJson);

            msg.put("push_scope", pushScopeArr);

            // push_flags
            JSONObject pushFlagsJson = new JSONObject();
            pushFlagsJson.put("marquee_flag", "on");
            pushFlagsJson.put("inmc", 1);
            pushFlagsJson.put("rt", 1);
            pushFlagsJson.put("showtime", 120);
            pushFlagsJson.put("tipsinapp", 0);
            msg.put("push_flags", pushFlagsJson);

            // data
            JSONObject dataJson = new JSONObject();
            JSONArray vidinfo = new JSONArray();
            JSONObject vidInfoJson = new JSONObject();
            vidInfoJson.put("c_logo_url", "");
            vidInfoJson.put("c_pic_url", "");

            // The update text is used both as the message content and as its name.
            vidInfoJson.put("context", showText);
            vidInfoJson.put("name", showText);
            vidInfoJson.put("clicktext", "立即查看");
            vidInfoJson.put("exittext", "立即退出");

            vidinfo.put(vidInfoJson);
            dataJson.put("vidinfo", vidinfo);

            long time = System.currentTimeMillis();
            // Milliseconds become seconds by integer division, e.g. 12345678 ms gives 12345.
            time = time / 1000;
            dataJson.put("pushtime", time);// 本地发送消息的时间，以秒为单位
            msg.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发广播说有消息来了
        String push_data = msg.toString();
        Intent intent = new Intent("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("push_data", push_data);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }
}
