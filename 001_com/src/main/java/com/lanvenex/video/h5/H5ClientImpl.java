/*
 * Serves as the bridge that a web page calls into through methods marked @JavascriptInterface. It
 * reads the pending charge info from H5Helper, reads and writes account state through
 * UserAccountInfoServer, keeps page values in the "h5_info_record" preferences and sends report
 * events. It also opens native screens, using the top activity from FrameManager as the launch
 * context. mContext, mActivity and mIsChildMode are set outside the bridge calls: mActivity only
 * by the Activity constructor, and mIsChildMode only through setChildMode, which changes how
 * startPlayer, startDetail and open build their requests. Many calls end by passing mActivity to
 * H5Utils.finish to close the page.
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
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.h5.H5Utils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import app.account2.AccountInfoUtils;
import app.bootstrap2.AppBootstrap;
import app.config5.CommonCfgUtils;
import app.itemevent.VipPrefs;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import app.report3.EventReporter;
import app.util.IpConfigFetcher;
import com.tencent.qqlivetv.utils.Md5Utils;
import partner.ChannelFilter;
import storage.SharedPrefsPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前端JS接口
 * 通过此类向前端提供一些接口供前端调用
 */
public class H5ClientImpl {
    private static String TAG = "H5lClientImpl";

    /**
     * Holds the application context when built from an Activity, or the given context otherwise;
     * used for preferences, broadcasts and the package name.
     */
    private Context mContext = null;
    /**
     * Stays null when the Context constructor is used; it is still passed to H5Utils.finish by
     * several methods.
     */
    private Activity mActivity = null;
    /**
     * False until setChildMode is called; read by startPlayer(String, String), startDetail and
     * open.
     */
    private boolean mIsChildMode = false;

    public H5ClientImpl(Activity mActivity) {
        this.mActivity = mActivity;
        // Keeps the application context rather than the activity for preference, broadcast and
        // package-name calls.
        this.mContext = mActivity.getApplicationContext();
    }

    public H5ClientImpl(Context context) {
        // mActivity is left null on this path.
        this.mContext = context;
    }

    //=============================================================================
    // JAVASCRIPT INTERFACE
    //=============================================================================

    @JavascriptInterface
    public void log(String message) {
        // Null or empty messages are dropped without logging.
        if (TextUtils.isEmpty(message)) return;
        TVCommonLog.i(TAG, message);
    }


    /**
     * The tips argument is only logged. The flow is the same as the no-argument Play.
     */
    @JavascriptInterface
    public void Play(String tips) {
        TVCommonLog.i(TAG, "jsapi Play tips : " + tips);
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        // With no charge info the method returns before finish, so the page stays open.
        if (chargeInfo == null) {
            return;
        }
        // The two branches differ only in log text; in both cases the page is finished next.
        if (chargeInfo.from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to DetailMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }
        H5Utils.finish(mActivity);
    }

    /**
     * Same flow as Play(String) without the tips value.
     */
    @JavascriptInterface
    public void Play() {
        TVCommonLog.i(TAG, "jsapi Play");
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            return;
        }
        if (chargeInfo.from == 207) {
            TVCommonLog.i(TAG, "jspai Play: go to DetailMatchActivity");
        } else {
            TVCommonLog.i(TAG, "jspai Play: go to PlayerActivity");
        }
        H5Utils.finish(mActivity);
    }

    @JavascriptInterface
    public void Try() {
        TVCommonLog.i(TAG, "jsapi try");
        // The page is finished only when charge info exists; otherwise nothing happens.
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        if (chargeInfo == null) {
            return;
        }
        H5Utils.finish(mActivity);
    }



    /**
     * 根据pid和videoid启动直播播放器
     *
     * @param pid
     * @param videoid
     */
    private void startLivePlayer(final String pid, final String videoid) {
        // If FrameManager reports no top activity, no player is started and no error is raised.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null){
            Intent intent = new Intent(topActivity, TVPlayerActivity.class);
            // 直播使用pid
            intent.putExtra("pid", pid);
            intent.putExtra("video_id", videoid);
            // Marks the launch as live, so the player gets pid and video_id together with
            // isLive=true.
            intent.putExtra("isLive", true);
            FrameManager.getInstance().startActivity(topActivity, intent);
        }

    }

    /**
     * 提供接口根据videoid和videoname启动播放器
     *
     * @param videoId
     * @param videoTitle
     */
    @JavascriptInterface
    public void startPlayer(final String videoId, final String videoTitle) {
        // Launches the player for a single video id, using the current top activity as the
        // context.
        TVCommonLog.i(TAG, "jsapi startPlayer: videoId = " + videoId + ", videoTitle = " + videoTitle);
        // Does nothing when there is no top activity.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null){
            Intent intent = new Intent(topActivity, TVPlayerActivity.class);
            intent.putExtra("video_id", videoId);
            intent.putExtra("video_name", videoTitle);
            // 从h5中进入播放器时标记为独立启动
            intent.putExtra("isFromSingleInstance", true);
            intent.putExtra("is_child_mode", mIsChildMode); // 儿童模式下，进入播放页进行单独标记

            // Attaches the native stack intent that H5Helper builds with false, as an extra for
            // the player.
            intent.putExtra("startSingleInstanceIntent", H5Helper.getNativeStackIntent(false));
            ContextOptimizer.startActivity(topActivity, intent);
        }

    }



    /**
     * 提供接口根据cid启动详情页面
     *
     * @param cid
     */
    @JavascriptInterface
    public void startDetail(final String cid) {
        TVCommonLog.i(TAG, "jsapi startDetail: coverId = " + cid);
        // The top activity is passed through even if it is null; this method does no null check,
        // unlike startPlayer.
        NativeActivityStackTools.getInstance().startDetailFrame(FrameManager.getInstance().getTopActivity(), 0, cid, mIsChildMode);
    }

    /**
     * 提供接口根据pid启动直播详情页
     *
     * @param pid
     */
    @JavascriptInterface
    public void startLiveDetail(final String pid) {
        TVCommonLog.i(TAG, "jsapi startLiveDetail: pid = " + pid);
        // Passes the top activity and pid straight to NativeActivityStackTools.
        NativeActivityStackTools.getInstance().startLiveDetailFrame(FrameManager.getInstance().getTopActivity(), pid);
    }

    /**
     * 提供接口启动绑定页面
     * @param pageType 页面类型
     */
    @JavascriptInterface
    public void startBind(final int pageType) {
        TVCommonLog.i(TAG, "jsapi startBind: type = " + pageType);
        // pageType is forwarded unchanged; its values are decided by startBindFrame.
        NativeActivityStackTools.getInstance().startBindFrame(FrameManager.getInstance().getTopActivity(), pageType);
    }

    /**
     * 打开运动赛事界面
     * @param competitionID
     * @param matchID
     * @param cateID
     * @param vID
     */
    @JavascriptInterface
    public void startSportsMatchActivity(String competitionID, String matchID, String cateID, String vID) {
        // Opens DetailMatchActivity with four ids, each stored under its own extra key.
        TVCommonLog.i(TAG, "jsapi startSportsMatchActivity: competitionID = " + competitionID + ", matchID" + matchID + ", cateID" + cateID + ", vID" + vID);
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, DetailMatchActivity.class);
            // With CLEAR_TOP, an existing DetailMatchActivity in the task has the activities above
            // it removed instead of getting a second copy stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("competition_id", competitionID);
            intent.putExtra("match_id", matchID);
            intent.putExtra("cateid", cateID);
            intent.putExtra("vid", vID);

            FrameManager.getInstance().startActivity(topActivity, intent);
        }
    }

    /**
     * 支付
     * @param openid 已没有使用，可以为空
     * @param month 开通月数，已没有使用
     */
    @JavascriptInterface
    public void onPay(String openid, int month, int vipbid) {
        // Only vipbid is used; openid and month are logged. vipbid reaches VipManagerProxy before
        // the charge-info check, so it is recorded even when no charge info exists.
        TVCommonLog.i(TAG, "jsapi onPay: openId = " + openid + ", month = " + month + ", vipbid=" + vipbid);
        VipManagerProxy.onPayVipBid(vipbid);
        ChargeInfo chargeInfo = H5Helper.getChargeInfo();
        // With no charge info the page is closed at once, unlike Play, which leaves it open.
        if (chargeInfo == null) {
            H5Utils.finish(mActivity);
            return;
        }
        int type = chargeInfo.from;
        String pid = chargeInfo.pid;
        String videoId = chargeInfo.vid;
        Bundle bundle = chargeInfo.bundle;
        // The event carries the vid from the charge info.
        EventReporter.getInstance().reportEncryptedEvent("payVideo", videoId);
        // Routes on chargeInfo.from. 201 starts the player with the saved bundle, 205 starts the
        // live player with pid and vid, 206 only logs, 207 saves VIP info, and any other value
        // skips straight to finish.
        if (type == 201) {
            TVCommonLog.i(TAG, "jspai onPay: go to play");
            startPlayer(bundle);
        } else if (type == 205) {
            TVCommonLog.i(TAG, "jspai onPay: go to live play");
            startLivePlayer(pid, videoId);
        } else if (type == 206) {
            TVCommonLog.i(TAG, "jspai onPay: go to livedetail");
        } else if (type == 207) {
            TVCommonLog.i(TAG, "jspai onPay: go to sportdetail");
            // The saved VIP info is keyed by the open id of the account that is current now, with
            // vipbid as a string.
            VipPrefs.saveVipInfo(mContext.getApplicationContext(), UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId(), String.valueOf(vipbid));
        }
        // Reached for every value of from, so the page closes after any routing.
        H5Utils.finish(mActivity);
    }

    /**
     * 获取应用相关信息
     *
     * @return String 字符串
     */
    @JavascriptInterface
    public String getAppInfo() {
        TVCommonLog.i(TAG, "jsapi getAppInfo ");
        // If a put throws, the keys added before it stay and the partial object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("appversion", TenVideoGlobal.getAppVersion());
            json.put("macaddress", TenVideoGlobal.getMACAdress());
            json.put("channelid", TenVideoGlobal.getChannelID());
            // The "androidid" key takes TenVideoGlobal.getGUID(), while "guid" takes
            // DeviceHelper.getGUID(); the two come from different sources.
            json.put("androidid", TenVideoGlobal.getGUID());
            json.put("guid", DeviceHelper.getGUID());
            json.put("qua", DeviceHelper.getTvAppQua(true));
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "jsapi getAppInfo json exception: " + e.toString());
        }

        String jsonStr = json.toString();
        TVCommonLog.i(TAG, "jsapi getAppInfo: " + jsonStr);
        return jsonStr;
    }


    @JavascriptInterface
    public String getUserInfo() {
        TVCommonLog.i(TAG, "jsapi getUserInfo");
        JSONObject json = new JSONObject();
        // A logged-in user gets state 0 with nick, face, openid and access_token. Anyone else gets
        // state 1 and a message.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            //登录
            try {
                json.put("nick", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
                json.put("face", UserAccountInfoServer.getInstance().getUserInfo().getFace());
                json.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
                json.put("access_token", UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
                json.put("state", 0);

            } catch (JSONException e) {
                TVCommonLog.e(TAG, "jsapi getUserInfo json exception: " + e.toString());
            }
        } else {
            //未登录
            try {
                json.put("msg", "未登录");
                json.put("state", 1);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "jsapi getUserInfo json exception: " + e.toString());
            }
        }

        String jsonStr = json.toString();
        // Only the state value is written to the log, not the returned fields.
        TVCommonLog.i(TAG, "jsapi getUserInfo: state = " + json.optInt("state"));
        return jsonStr;
    }

    /**
     * 获取信息，账号相关的key返回账号信息，其余从本地记录中读取
     */
    @JavascriptInterface
    public String getInfo(String id) {
        // The keys "pay", "login" and "AccountInfo" return the current account as JSON. Any other
        // key is read from the h5_info_record store.
        TVCommonLog.i(TAG, "jsapi getInfo key : " + id);
        if (!"pay".equals(id) && !"login".equals(id) && !"AccountInfo".equals(id)) {
            // Uses the same store name that setInfo writes to, so values saved by setInfo can be
            // read back here.
            SharedPreferences preferences = getSharedPreferences(mContext, "h5_info_record", Context.MODE_PRIVATE);
            if (preferences.contains(id)) {
                return preferences.getString(id, "");
            }
            // An absent key returns null, while a key that is present returns its string, falling
            // back to "".
            return null;
        }
        AccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        // Gson serializes the AccountInfo fields into the returned JSON text.
        String jsonStr = JsonParser.GSON().toJson(info);
        TVCommonLog.i(TAG, "getInfo: account info");
        return jsonStr;
    }

    @JavascriptInterface
    public void setInfo(String id, String data, String extend) {
        TVCommonLog.i(TAG, "jsapi setInfo actionId: " + id + ", extend:" + extend);
        // Overwritten on every call; a null or empty extend stores "".
        TvBaseHelper.setStringForKey("kt_extend", TextUtils.isEmpty(extend) ? "" : extend);

        // Any key other than the three reserved ones is stored as plain page data.
        if (!"pay".equals(id) && !"login".equals(id) && !"AccountInfo".equals(id)) {
            // Stores only when both id and data are non-empty, so empty data never clears an
            // existing value. apply writes in the background.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(data)) {
                SharedPreferences.Editor editor = getSharedPreferences(mContext, "h5_info_record", Context.MODE_PRIVATE).edit();
                editor.putString(id, data);
                editor.apply();
            }
        } else {
            try {
                // All three reserved ids, including "pay", first parse data as account JSON and
                // save it.
                JSONObject json = new JSONObject(data);
                AccountInfo info = AccountInfoUtils.parseAccountInfo(json);

                // 是否切换账号
                boolean isAccountSwitch = json.has("is_acc_switch") ? json.optBoolean("is_acc_switch") : false;
                UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(info, isAccountSwitch, "");

                StatUtil.reportLoginSucceed(this.getClass().getName(), false);

                // The login event is reported only for a non-empty open id.
                if (!TextUtils.isEmpty(info.open_id)) {
                    EventReporter.getInstance().reportEncryptedEvent("loginUVip", info.open_id);
                }

                // Extra handling applies only when kt_login is "qq": the open id is recorded when
                // non-empty, and the login is saved through TVUtils when the channel filter
                // returns true.
                if (TextUtils.equals("qq", info.kt_login)) {
                    if (!TextUtils.isEmpty(info.open_id)) {
                        AppBootstrap.getPlayerConfig().saveRecord(mContext, "openid", info.open_id, DeviceHelper.getTvAppQua(true));
                    }
                    if (ChannelFilter.isDisabled(DeviceHelper.getChannelID())) {
                        TVUtils.saveLoginInfo(info);
                    }
                }
            } catch (JSONException e) {
                // Invalid JSON skips the account save. For "pay", the block below parses data
                // again and lands in its own catch.
                TVCommonLog.e(TAG, "jsapi setInfo error," + e.getMessage());
            }


            //购买
            if (TextUtils.equals("pay", id)) {
                try {
                    JSONObject json = new JSONObject(data);
                    // onPay runs only when both "month" and "vipbid" are present; onPay itself
                    // finishes the page.
                    if (json.has("month")) {
                        int month = json.optInt("month");
                        if (json.has("vipbid")) {
                            int vipbid = json.optInt("vipbid");
                            onPay("", month, vipbid);
                        }
                    }
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "jsapi setInfo error," + e.getMessage());
                }
            }
        }

        // 存在鉴权刷新参数时关闭h5页面
        if (H5Helper.getBundleForAuthRefresh() != null) {
            H5Utils.finish(mActivity);
        }
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void onlogin(String nick, String face, String openid, String token,
                        int loginMode, String thdAccountId, String thdAccountName) {
        // Builds an AccountInfo from the arguments and saves it as a non-switch login. The token
        // is left out of this log line.
        TVCommonLog.i(TAG, "jsapi onlogin."
                + "face=" + face
                + ", nick = " + nick
                + ", openid = " + openid
                + ", loginMode = " + loginMode
                + ", thdAccountName = " + thdAccountName
                + ", thdAccountId = " + thdAccountId);

        // An empty nick is only logged and saved unchanged. A non-empty nick has special and
        // control characters filtered out first.
        if (TextUtils.isEmpty(nick)) {
            TVCommonLog.e(TAG, "jsapi onlogin, nick is EMPTY!!!");
        } else {
            nick = CommonUtils.filterSpecialAndControlCharacter(nick);
        }

        int channelId = DeviceHelper.getChannelID();
        // Only for channel ids that ChannelFilter treats as special, a broadcast with status 0 is
        // sent.
        if (ChannelFilter.isSpecialCode(channelId)) {
            TVCommonLog.i(TAG, "onlogin com.tencent.gamestation.login.GotGameAccessToken");
            Intent intent = new Intent("com.tencent.gamestation.login.GotGameAccessToken");
            intent.putExtra("status", 0);// 获取游戏Key成功
            ContextOptimizer.sendBroadcast(mContext, intent);
        }
        // The open id is recorded without the emptiness check that setInfo applies.
        AppBootstrap.getPlayerConfig().saveRecord(mContext, "openid", openid, DeviceHelper.getTvAppQua(true));

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.access_token = token;
        // Both the kt_login and main_login fields are set to "qq".
        accountInfo.kt_login = "qq";
        accountInfo.logo = face;
        accountInfo.main_login = "qq";
        // md5 holds the hex MD5 of the token.
        accountInfo.md5 = Md5Utils.md5Hex(token);
        accountInfo.nick = nick;
        accountInfo.open_id = openid;
        accountInfo.thd_account_id = thdAccountId;
        accountInfo.thd_account_name = thdAccountName;

        // The account is marked logged in and not expired.
        accountInfo.is_login = true;
        accountInfo.is_expired = false;

        UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(accountInfo, false, "");
        StatUtil.reportLoginSucceed(this.getClass().getName(), false);

        // loginMode 为 0 时关闭当前h5页面
        if (loginMode == 0) {
            H5Utils.finish(mActivity);
        }
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void logout() {
        TVCommonLog.i(TAG, "H5 logout");
        // Delegates to refreshUserInfo and does not finish the page.
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
    }

    @JavascriptInterface
    public int getWebkeyFlag() {
        // Returns 0 on SDK versions above 17. At 17 or lower it returns the stored "webkeyFlag",
        // which defaults to 2; for example, SDK 16 with nothing stored gives 2, and SDK 21 gives
        // 0.
        int flag = 0;
        if (TvBaseHelper.getSdkVersion() <= 17) {
            flag = DeviceHelper.getIntegerForKey("webkeyFlag", 2);
        }
        TVCommonLog.i(TAG, "jsapi, getWebkeyFlag: " + flag);
        return flag;
    }

    /**
     * 提供上传日志接口
     */
    @JavascriptInterface
    public String uploadLog(String timeStamp, String validString) {
        TVCommonLog.i(TAG, "jsapi uploadLog");
        // Starts the log upload with fixed arguments. The return value below is code 0 with an
        // empty map whatever the upload does.
        LogUploadManager.getInstance().doUploadLog(mContext, true, 102, 255, null, true);
        HashMap<String, String> params = new HashMap<>();
        return H5Utils.getJSAPIReturnMsg(0, "uploadLog call", params);
    }

    /**
     * 获取QUA
     */
    @JavascriptInterface
    public String getQUA() {
        // Returns the same QUA string, built with true, that getAppInfo and setInfo use.
        String qua = DeviceHelper.getTvAppQua(true);
        TVCommonLog.i(TAG, "jsapi getQUA QUA = " + qua);
        return qua;
    }

    /**
     * 获取登录态
     */
    @JavascriptInterface
    public String getTvskey(String reserve) {
        TVCommonLog.i(TAG, "getTvskey");
        // Returns whatever LanmeVan.getTVSKey gives for mContext; reserve is not read.
        return LanmeVan.getTVSKey(mContext);
    }

    /**
     * 获取设备信息
     * @return {"ret":0,"msg":"","data":{...}} 格式的字符串，data中每项为 "key":{"tit":"标题","val":"值"}
     */
    @JavascriptInterface
    public String getDeviceInfo(String ts, String valid) {

        TVCommonLog.isDebug();
        List<String> deviceInfo = new ArrayList<String>();
        try {
            // Each entry is a ready-made "key":{"tit":...,"val":...} fragment from generateValue.
            deviceInfo.add(generateValue("devInfo", "设备信息", getDevice()));
            deviceInfo.add(generateValue("ethMac", "有线MAC地址", TenVideoGlobal.getMACAdress()));
            deviceInfo.add(generateValue("IpAddr", "IP地址", IpConfigFetcher.getClientIp(false)));
            deviceInfo.add(generateValue("wifiMac", "无线MAC地址", NetworkUtils.getWifiMacAddress(mContext)));
            deviceInfo.add(generateValue("guid", "GUID", DeviceHelper.getGUID()));
            deviceInfo.add(generateValue("appInfo", "版本信息", TenVideoGlobal.getAppVersion()));
            deviceInfo.add(generateValue("resolution", "分辨率", DeviceHelper.getScreenResolution()));
            // appStartTm and uniSdkVr are always sent with empty values.
            deviceInfo.add(generateValue("appStartTm", "启动时间", ""));
            deviceInfo.add(generateValue("platform", "平台号", TVKSDKMgr.getPlatform()));
            deviceInfo.add(generateValue("playerSdkVr", "播放器SDK", TVKSDKMgr.getSdkVersion()));
            deviceInfo.add(generateValue("p2pSdkVr", "下载组件SDK", TPDataTransportMgr.getNativeLibVersion()));
            deviceInfo.add(generateValue("uniSdkVr", "统一SDK版本", ""));
            deviceInfo.add(generateValue("playerCoreVr", "PlayerCore版本", TVKSDKMgr.getPlayerCoreVersion()));
            deviceInfo.add(generateValue("cpuInfo", "CPU核数", String.valueOf(TvProcessUtils.getCPUNumCores())));
            // Integer division by 1024; for example, 2097152 becomes 2048.
            deviceInfo.add(generateValue("memoryInfo", "内存大小(M)", String.valueOf(TvProcessUtils.getTotalMemory() / 1024)));
        } catch (Exception e) {
            TVCommonLog.isDebug();
        }
        // ArrayList.toString gives "[a, b]"; swapping the brackets for braces turns the fragments
        // into one object, so two entries become {"devInfo":{...}, "ethMac":{...}}.
        return "{\"ret\":0,\"msg\":\"\",\"data\":" + deviceInfo.toString().replace("[", "{").replace("]", "}") + "}";
    }

    /**
     * 提供上报接口
     * e 为事件ID，r 为 JSON 格式的上报参数键值对
     */
    @JavascriptInterface
    public void h5PageReport(String e, String r) {
        TVCommonLog.i(TAG, "jsapi h5PageReport: event = " + e + ", reportJson = " + r);
        // A null or empty report JSON returns before anything is reported.
        if (TextUtils.isEmpty(r)) {
            TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson is null or empty!");
            return;
        }
        Gson gson = JsonParser.GSON();
        try {
            // Gson parses r as a string map. The JSON text "null" yields a null map, which leaves
            // prop empty but still reported. A non-object input throws and is caught below.
            Map<String, String> reportMap = gson.fromJson(r, new TypeToken<Map<String, String>>() {
            }.getType());

            // Every map entry is copied into a NullableProperties instance.
            Properties prop = new NullableProperties();
            if (reportMap != null) {
                for (Map.Entry<String, String> entry : reportMap.entrySet()) {
                    prop.put(entry.getKey(), entry.getValue());
                }
            }

            UniformStatData data = StatHelper.getInitedStatData();
            // Tags the record with the H5 page name and leaves the other element fields null.
            data.setElementData(UniformStatConstants.Page.PAGE_H5_PAGE_ACTIVITY.pageName, null, null, null, null, null);
            // Fills the record with prop, the recent path JSON and "show". The UA stream is sent
            // first, then the custom event under id e.
            StatUtil.setUniformStatData(data, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(data);
            StatUtil.reportCustomEvent(e, prop);
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "jsapi h5PageReport: reportJson analysis error! e = " + ex.getMessage());
        }
    }

    /**
     * 提供通知刷新关注列表的接口
     *
     */
    @JavascriptInterface
    public void notifySyncFollowList() {
        TVCommonLog.i(TAG, "jsapi notifySyncFollowList");
        // Asks FollowManager to sync its local records; nothing is returned to the page.
        FollowManager.syncLocalRecords();
    }
    /**
     * 设置VIP bids
     * @param month 业务不使用	number
     * @param openID 业务不使用	string
     * @param bids 通知已购买bid,格式"bid1_bid2_bid3"	string
     */
    @JavascriptInterface
    public int writePayInfo(String openID, int month,String bids) {
        TVCommonLog.i(TAG, "jsapi writePayInfo openID = " + openID + ", month" + month + ", vipBids" + bids);
        // A null or empty bids string skips all work.
        if(!TextUtils.isEmpty(bids)) {
            // Splitting "1_x_3" applies bid 1 and then stops at "x", so 3 is never applied. "1__3"
            // stops the same way at the empty middle part.
            String[] bidArray = bids.split("_");

            try {
                for (String bid : bidArray) {
                    int vipbid = Integer.parseInt(bid);
                    VipManagerProxy.onPayVipBid(vipbid);
                }
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "NumberFormatException: " + e.getMessage());
            }
        }
        // Returns 1 whether or not any bid was parsed.
        return 1;
    }
    /**
     * 启动充值页
     * @param vipBid 开通的Vipbid号
     */
    @JavascriptInterface
    public void startPay(int vipBid) {
        TVCommonLog.i(TAG, "jsapi startPay bidtype = " + vipBid);
        int type;
        // The bid is first mapped to a bid type. A VIP bid type picks from value 203, and anything
        // else picks 202.
        int bidType = UserAccountInfoServer.getInstance().getVipProvider().getBidType(vipBid);
        if(UserAccountInfoServer.getInstance().getVipProvider().isVipType(bidType)) {
            type = 203;
        } else {
            type = 202; // 其他收费类型
        }

        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null) {
            // The charge screen opens only when a top activity exists, but the page below is
            // finished in either case.
            H5Helper.startPay(topActivity, bidType, 1, "", "", "", type, "", "", null);
        }
        H5Utils.finish(mActivity);

    }

    /**
     * 打开App页面,目前可跳转的页面分别为：
     * 直播（iType为3）、AppScheme（iType为100）
     * @param iType 跳转类型 number
     * @param sParam 直播页面：ssktqqlivetv://pushlive?livetype=news&priority=2&pid=xxxx...
     */
    @JavascriptInterface
    public void jumpAppPage(int iType, String sParam) {
        // Handles two types. Type 3 opens a filter frame from a URI that may carry a channel name,
        // type 100 sends an open intent into this app, and any other type does nothing.
        TVCommonLog.i(TAG, "jsapi jumpAppPage iType = " + iType + ", sParam" + sParam);
        if (TextUtils.isEmpty(sParam)) {
            return;
        }
        if(iType == 3) {
            String appUri = null;
            String channelName = null;
            // Splits at the first "&channel_name=". For "a?pid=1&channel_name=News", appUri is
            // "a?pid=1" and channelName is "News". When the marker ends the string, channelName
            // stays null.
            if(sParam.contains("&channel_name=")) {
                appUri = sParam.substring(0, sParam.indexOf("&channel_name="));
                int nameStart = sParam.indexOf("&channel_name=") + "&channel_name=".length();
                if(nameStart < sParam.length())
                channelName = sParam.substring(nameStart);
            } else {
                appUri = sParam;
            }
            // Passes null as the activity argument.
            NativeActivityStackTools.getInstance().startFilterFrame(null, appUri, channelName);
        } else if(iType == 100) {
            Intent serviceIntent = new Intent();
            TvVideoUtils.setUriToIntent(serviceIntent, sParam);
            TvVideoUtils.setActionToIntent(serviceIntent, "com.tencent.qqlivetv.open");
            serviceIntent.putExtra("from_package_name", mContext.getPackageName());
            // setFlags replaces any flags already on the intent with NEW_TASK alone; setHomeIntent
            // runs after it.
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the intent to this app's own package.
            serviceIntent.setPackage(mContext.getPackageName());
            TvVideoUtils.setHomeIntent(serviceIntent);

            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                ContextOptimizer.startActivity(topActivity, serviceIntent);
            }
        }

    }

    /**
     * 通过跳转代理页打开uri，儿童模式下追加儿童模式参数
     */
    @JavascriptInterface
    public void open(String uri) {
        // Opens the URI through GaldaZoProxyActivity. Nothing happens for an empty URI or when
        // there is no top activity.
        TVCommonLog.i(TAG, "jsapi open uri = " + uri);
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(mContext, GaldaZoProxyActivity.class);
            if (mIsChildMode) {
                uri = uri + "&is_child_mode=1";
                TVCommonLog.i(TAG, "hsjch jsapi open uri = " + uri);
            }
            TvVideoUtils.setUriToIntent(intent, uri);
            intent.putExtra("from_package_name", mContext.getPackageName());
            TvVideoUtils.setHomeIntent(intent);
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity != null) {
                FrameManager.getInstance().startActivity(topActivity, intent);
            }
        }
    }

    /**
     * 获取登录态 cookie 信息
     */
    @JavascriptInterface
    public String getCommonCookie() {
        // Returns the cookie string straight from the current user info.
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }


    /**************************************************************************/
    /* 以下私有方法
    /**************************************************************************/

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // Uses the pooled preferences when SharedPrefsPool supplies them, passing !hook as the
        // last argument. When the pool returns null, it falls back to the context's own
        // getSharedPreferences with the same name and mode.
        boolean hook = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sharedPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !hook);
        return sharedPreferences == null ? context.getSharedPreferences(name, mode) : sharedPreferences;
    }

    private String generateValue(String tag, String tit, String val) {
        // Builds one JSON member by concatenation: ("guid", "GUID", "abc") gives
        // "guid":{"tit":"GUID","val":"abc"}. A null val becomes the text "null" inside the quotes.
        return "\"" + tag + "\":{\"tit\":\"" + tit + "\",\"val\":\"" + val + "\"}";
    }

    private String getDevice() {
        // Joins board, model and device with underscores, as in board_model_device.
        return DeviceHelper.getBoard() + "_" + DeviceHelper.getModel() + "_" + DeviceHelper.getDevice();
    }

    /**
     * Used by onPay for from value 201. A null bundle starts the player without extras, and a
     * missing top activity starts nothing.
     */
    private void startPlayer(Bundle bundle) {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, TVPlayerActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ContextOptimizer.startActivity(topActivity, intent);
        }
    }

    /**
     * Affects only calls made after it; intents already started keep the old value.
     */
    public void setChildMode(boolean isChildMode){
        mIsChildMode = isChildMode;
    }
}
