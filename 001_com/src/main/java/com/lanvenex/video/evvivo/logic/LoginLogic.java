/*
 * Applies account events reported by pages to the local user state. onLoginInfo marks the account
 * as logged in and returns early when nothing changed. Otherwise it saves the login, starts a
 * pending player launch, stores and reports the open id, saves login info for some channels and
 * reports success on a pool thread. onVipInfo stores the VIP list and may broadcast a local VIP
 * recommendation push built by sendLoginHvipPushMsg; onLogout refreshes the stored user info.
 */
package com.lanvenex.video.evvivo.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TVUtils;

import app.galdazo.SchemeUtils;

import app.account2.AccountInfoUtils;

import app.bootstrap2.AppBootstrap;

import app.report3.EventReporter;

import partner.ChannelFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic {
    /**
     * accountInfo is modified and must not be null; bUpdateVipInfo, sFlag, bAlwaysDone and from
     * are only passed through to saveLoginState.
     */
    public static void onLoginInfo(AccountInfo accountInfo,
                                   boolean bUpdateVipInfo,
                                   String sFlag,
                                   boolean bAlwaysDone,
                                   String from) {
        // The flags are forced before the comparison, so an incoming record with a stale expired
        // or logged-out flag still counts as an active login when compared with the stored one.
        accountInfo.is_expired = false;
        accountInfo.is_login = true;
        AccountInfo oldInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        boolean isChanged = AccountInfoUtils.isAccountInfoChanged(oldInfo, accountInfo);
        // An unchanged account returns before any save, player start, openid record or report, so
        // repeated identical callbacks have no side effects.
        if (!isChanged) {
            TVCommonLog.i("LoginLogic", "onLoginInfo login not changed, ignore!");
            return;
        }
        UserAccountInfoServer.getInstance().getUserInfo().saveLoginState(accountInfo, bUpdateVipInfo, sFlag, bAlwaysDone, from);

        // When H5Helper holds an auth-refresh bundle, the player activity is started with its
        // extras.
        Bundle authRefreshBundle = H5Helper.getBundleForAuthRefresh();
        if (authRefreshBundle!=null){
            startPlayer(authRefreshBundle);
        }

        // 单独保存QQ登录的openid
        if (TextUtils.equals("qq", accountInfo.kt_login)
                && !TextUtils.isEmpty(accountInfo.open_id)) {
            AppBootstrap.getPlayerConfig().saveRecord(ApplicationConfig.getAppContext(), "openid", accountInfo.open_id, DeviceHelper.getTvAppQua(true));
        }

        // 上报用户UV
        if (!TextUtils.isEmpty(accountInfo.open_id)) {
            EventReporter.getInstance().reportEncryptedEvent("loginUVip", accountInfo.open_id);
        }

        // Login info is saved through TVUtils only when the logout-on-login flag is set or
        // ChannelFilter reports the current channel as disabled.
        if (TvBaseHelper.isLogoutWhenLogin() || ChannelFilter.isDisabled(DeviceHelper.getChannelID())) {
            TVUtils.saveLoginInfo(accountInfo);
        }

        // The success report runs on the thread pool rather than on the caller's thread.
        ThreadPoolUtils.execTask(() -> StatUtil.reportLoginSucceed(LoginLogic.class.getName(), false));
    }

    /**
     * The top activity is the starting context; paramBundle is already non-null from the caller in
     * this class.
     */
    private static void startPlayer(Bundle paramBundle) {
        Activity currentActivity = FrameManager.getInstance().getTopActivity();
        Intent intent = new Intent(currentActivity, TVPlayerActivity.class);
        if (paramBundle != null) intent.putExtras(paramBundle);
        ContextOptimizer.startActivity(currentActivity, intent);
    }

    public static void onLogout() {
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
    }

    /**
     * The list is stored before it is checked, so the provider is updated even when no push
     * follows; list must be non-null because checkLoginHvip calls size().
     */
    public static void onVipInfo(ArrayList<VipInfo> list, String url, String text) {
        UserAccountInfoServer.getInstance().getVipProvider().setVipInfos(list);

        checkLoginHvip(list, url, text);
    }

    /**
     * Sends the push only when an entry with vip_bid 3 exists, that entry or an entry with vip_bid
     * 0 has isVip set, and both url and text are non-empty. Later entries with the same bid
     * overwrite earlier ones. Example: [bid 3 isVip false, bid 0 isVip true] sends, while [bid 0
     * isVip true] alone does not.
     */
    private static void checkLoginHvip(ArrayList<VipInfo> list, String url, String text) {
        int count = list.size();
        boolean hasMasterVipInfo = false;
        boolean isShowTipVip = false;
        boolean isBid0Expired = false;

        for (int i = 0; i < count; i++) {
            VipInfo vipInfo = list.get(i);

            if (vipInfo.vip_bid == 3) {
                hasMasterVipInfo = true;
                isShowTipVip = vipInfo.isVip;
            }

            if (vipInfo.vip_bid == 0) {
                isBid0Expired = vipInfo.isVip;
            }
        }

        if (hasMasterVipInfo && (isShowTipVip || isBid0Expired)) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(text)) {
                sendLoginHvipPushMsg(url, text);
            }
        }
    }

    private static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 发送本地会员推荐推送消息广播
     */
    public static void sendLoginHvipPushMsg(String actionUrl, String text) {
        TVCommonLog.i("LoginLogic", "sendLoginHvipPushMsg , updateUrl : " + actionUrl + ", updateText : " + text);
        try {
            actionUrl = SchemeUtils.buildUri("action=13&actionurl=", URLEncoder.encode(actionUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // All fields are filled inside one try, so a JSONException leaves the later fields out,
        // but the partial object is still broadcast.
        JSONObject pushData = new JSONObject();
        try {
            pushData.put("action_name", "vip_recommend_msg");
            pushData.put("badge", 1);
            pushData.put("jumpuri", actionUrl);
            pushData.put("msg_id", "local_vip_msg_001");
            pushData.put("msgtype", 6);
            JSONArray highBands = new JSONArray();
            JSONObject highBandsChild = new JSONObject();
            highBandsChild.put("pushplat", "video");
            highBands.put(highBandsChild);
            pushData.put("push_scope", highBands);
            JSONObject pushFlags = new JSONObject();
            pushFlags.put("marquee_flag", "on");
            pushFlags.put("inmc", 1);
            pushFlags.put("rt", 1);
            pushFlags.put("showtime", 120);
            pushFlags.put("tipsinapp", 0);
            pushData.put("push_flags", pushFlags);
            JSONObject data = new JSONObject();
            JSONArray vidInfos = new JSONArray();
            JSONObject vidInfo = new JSONObject();
            vidInfo.put("c_logo_url", "");
            vidInfo.put("c_pic_url", "");
            vidInfo.put("context", text);
            vidInfo.put("name", text);
            vidInfo.put("clicktext", "立即查看");
            vidInfo.put("exittext", "立即退出");
            vidInfos.put(vidInfo);
            data.put("vidinfo", vidInfos);
            // pushtime is in seconds: the synchronized millisecond clock divided by 1000, so
            // 1700000000123 becomes 1700000000.
            data.put("pushtime", currentTimeMillis() / 1000);
            pushData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pushDataStr = pushData.toString();
        Intent intent = new Intent("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("push_data", pushDataStr);
        intent.putExtras(bundle);
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
    }

}
