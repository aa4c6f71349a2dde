/*
 * Fetches the user's membership status for the status bar, turns it into a JSON string, stores it
 * under "svip_info" and posts it on the event bus. setLoading chooses the request extras and calls
 * requestUserInfo. That call sends only when forced or when a timer has re-armed forceRefresh.
 * sendUserInfoReq keeps at most one request in flight through userInfoRequestIdle.
 * SvipUserInfoResponse stores the result in userInfo and updates account level icons off the main
 * thread; it then either waits for an auth-refresh broadcast or rebuilds, saves and posts the
 * JSON. getPageTitle builds that JSON from userInfo, or reloads the stored copy while userInfo is
 * still null.
 */
package account2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import account.db.AccountDbHelper;
import app.follow.event.ModelHolder;
import app.follow.event.StateHolder;
import app.follow.event.TagHolder;
import app.statusbar2.LastLoginManager;
import app.svip.LoginButtonInfo;
import app.svip.SvipRequest;
import app.svip.SvipResponseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class SvipUserInfoManager implements PageCallbacks {

    private static final String TAG = "SvipModule";

    /**
     * Floor for the configured refresh interval, one minute in milliseconds. A smaller configured
     * value is replaced by the ten-minute default, not raised to this floor.
     */
    private static final int MIN_REF_FREQ = 60 * 1000;

    //默认刷新频率10分钟
    private int refreshIntervalMs = 10 * 60 * 1000;

    /**
     * Last successful response. It stays null until the first onSuccess, and while it is null
     * getPageTitle falls back to the stored JSON.
     */
    public SvipResponseInfo userInfo = null;
    /**
     * Latest published JSON. onPageHidden empties it, so a later onPageShown posts an empty string
     * unless a refresh or a failure has refilled it in between.
     */
    public String svipInfoJson = "";

    /**
     * Set only by getPageTitle and returned by getTopicId (actionUrl) and getVideoId
     * (actEvvivoConfig), so both are only as fresh as the last getPageTitle call.
     */
    private String actionUrl = "";
    private String actEvvivoConfig = "";

    /**
     * Starts false, so the first requestUserInfo sends only when the caller passes true.
     * resetForceRefreshTask sets it back to true after each refresh interval.
     */
    private boolean forceRefresh = false;
    private Handler mainHandler;
    //登录返回监听，账号刷新SvipInfo
    private SvipAuthRefreshReceiver authRefreshReceiver = null;


    /**
     * False from the moment sendUserInfoReq sends until a response callback runs; both callbacks
     * set it back to true first.
     */
    public boolean userInfoRequestIdle = true;

    public VipStateManager host;

    /**
     * The interval is loaded before any request can schedule resetForceRefreshTask with it. Bus
     * registration lets onAccountChangedEvent receive StateHolder events.
     */
    public SvipUserInfoManager(VipStateManager host) {
        this.host = host;
        mainHandler = new Handler(Looper.getMainLooper());
        loadRefreshInterval();
        InterfaceTools.getEventBus().register(this);
    }

    /**
     * Decodes percent escapes as UTF-8, so "a%2Fb" becomes "a/b". If decoding throws
     * UnsupportedEncodingException, the input is returned unchanged.
     */
    private String urlDecode(String url) {
        String url2 = url;
        try {
            url2 = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "error: " + e.getMessage());
        }
        return url2;
    }

    private boolean isForceRefresh(boolean resetRetryCount) {
        return resetRetryCount || forceRefresh;
    }


    private void enableForceRefresh() {
        forceRefresh = true;
    }


    /**
     * Once a fresh request goes out, a receiver registered for an earlier loginStatus 7 response
     * is dropped in the same step.
     */
    private void requestAndUnregister(ActionValueMap extraParamsMap) {
        sendUserInfoReq(extraParamsMap);
        unregisterAuthRefreshReceiver();
    }

    /**
     * Gate for refreshes: a call sends only if resetRetryCount is true or the timer has re-armed
     * forceRefresh. With the default of 600000 ms, an unforced call within ten minutes of the last
     * send is dropped, and the first unforced call after the timer fires goes through. Removing
     * the callback before postDelayed keeps a single pending timer, so each send restarts the
     * interval.
     */
    private void requestUserInfo(boolean resetRetryCount, ActionValueMap extraParamsMap) {
        TVCommonLog.isDebug();
        if (isForceRefresh(resetRetryCount)) {
            // The send and the receiver cleanup run on the main thread, whichever thread called
            // setLoading.
            mainHandler.post(() -> requestAndUnregister(extraParamsMap));
            forceRefresh = false;
            mainHandler.removeCallbacks(resetForceRefreshTask);
            mainHandler.postDelayed(resetForceRefreshTask, refreshIntervalMs);
        }

    }

    /**
     * Only re-arms the flag; nothing is sent until the next setLoading call.
     */
    private Runnable resetForceRefreshTask = this::enableForceRefresh;

    /**
     * Calls made while a request is outstanding are dropped, not queued. The request carries the
     * last login from LastLoginManager plus the optional extras.
     */
    private void sendUserInfoReq(ActionValueMap extraParamsMap) {
        TVCommonLog.i(TAG, "sendUserInfoReq");
        if (!userInfoRequestIdle) {
            TVCommonLog.i(TAG, "sendUserInfoReq last request not back, Ignore!");
            return;
        }
        userInfoRequestIdle = false;
        BaseTvRequest request = new SvipRequest(LastLoginManager.getInstance().getLastLogin(), extraParamsMap);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new SvipUserInfoResponse());
    }

    /**
     * 加载刷新频率
     */
    private void loadRefreshInterval() {
        // The config gives the interval in seconds, so {"userinfo_refresh_interval":300} yields
        // 300000 ms. A missing key reads as 0 and a value of 30 gives 30000; both are under
        // MIN_REF_FREQ, so both become 600000. Invalid JSON leaves the previous value in place.
        String config = ConfigManager.getInstance().getConfig("statusbar_svip_refresh_interval");
        try {
            if (!TextUtils.isEmpty(config) && !TextUtils.equals(config, "{}")) {
                JSONObject jsonObject = new JSONObject(config);
                refreshIntervalMs = jsonObject.optInt("userinfo_refresh_interval");
                refreshIntervalMs *= 1000;
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "save JSONException:" + e.toString());
        }
        if (refreshIntervalMs < MIN_REF_FREQ) {
            refreshIntervalMs = 10 * 60 * 1000;
        }
        TVCommonLog.i(TAG, "mUserInfoRefreshInterval = " + refreshIntervalMs);
    }

    /**
     * Both callbacks mark the manager idle before doing anything else, so the next sendUserInfoReq
     * is accepted.
     */
    public class SvipUserInfoResponse extends ITVResponse<SvipResponseInfo> {
        /**
         * 对于登录用户，将数据同步到数据库中
         */
        private static void updateAccountLevel(boolean oldAccountLogin, SvipResponseInfo response) {
            // Runs on the thread pool. It writes only when the caller saw a login and in-memory
            // account info exists; the response's icon URLs go into memory and into the old
            // account table.
            AccountInfo oldInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            if (oldAccountLogin && oldInfo != null) {
                // 更新内存中的levelPic
                oldInfo.levelPic = response.levelIconUrl;
                UserAccountInfoServer.getInstance().getUserInfo().setUserId(response.levelIconUrl);
                //更新内存中的levelMiniIconUrl
                oldInfo.levelMiniPic = response.levelMiniIconUrl;
                UserAccountInfoServer.getInstance().getUserInfo().setLevelMiniPic(response.levelMiniIconUrl);
                // 更新老账号表
                AccountDbHelper.updateAccount(oldInfo, null);
                // 更新新账号表
                if (AccountDbHelper.findNewAccount(oldInfo.vuserid) != null) {
                    // An existing row in the new table is updated; no row is created when
                    // findNewAccount returns null.
                    AccountDbHelper.updateNewAccount(AccountDbHelper.toNewAccountInfo(oldInfo));
                }
            }
        }

        @Override
        public void onSuccess(SvipResponseInfo svipResponseInfo, boolean fromCache) {
            userInfoRequestIdle = true;
            if (svipResponseInfo != null) {
                // Captured on the callback, so the background update uses the login state at
                // response time rather than whenever the pool runs it.
                boolean oldAccountLogin = host.isLogin();
                TVCommonLog.isDebug();

                userInfo = svipResponseInfo;
                ThreadPoolUtils.execTask(() -> updateAccountLevel(oldAccountLogin, svipResponseInfo));

                // Subscribers receive the response's login button, which may itself be null.
                ModelHolder modelHolder = new ModelHolder();
                modelHolder.model = getPanelInfo();
                InterfaceTools.getEventBus().post(modelHolder);

                // For loginStatus 7 with a logged-in host, the JSON is not rebuilt now;
                // SvipAuthRefreshReceiver decides what to do once the account auth refresh
                // finishes.
                if (userInfo.loginStatus == 7 && host.isLogin()) {
                    registerAuthRefreshReceiver();

                    host.hasVipFlag("vip_status_line", 1002);
                } else {
                    refreshSvipInfo();
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            userInfoRequestIdle = true;
            if (errData != null) {
                TVCommonLog.e("AppResponseHandler", "SvipResponse onFailure errMsg="
                        + errData.toString());
            }
            // Logged in: republish whatever getPageTitle yields from the previous userInfo or the
            // stored copy, without saving it. Logged out: overwrite the stored copy with an empty
            // string and post that empty string.
            if (host.isLogin()) {
                svipInfoJson = getPageTitle();
            } else {
                //未登录，清空并保存
                svipInfoJson = "";
                saveSvipInfo();
            }
            postSvipInfoEvent(svipInfoJson);
        }
    }

    @Override
    public void setLoading(boolean resetRetryCount) {
        // Extras come only from the intent of a DetailMatchActivity on top; any other top activity
        // leaves them null.
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        ActionValueMap extraParamsMap = null;
        if (topActivity instanceof DetailMatchActivity) {
            extraParamsMap = TvVideoUtils.getActionValueMapExtra(topActivity.getIntent(), "extra_data");
        }
        requestUserInfo(resetRetryCount, extraParamsMap);
    }

    /**
     * With userInfo null, this reloads the stored string into svipInfoJson and returns it. If that
     * text is not valid JSON, actionUrl and actEvvivoConfig keep their previous values, but the
     * text is still returned. Otherwise it builds a new string without assigning svipInfoJson;
     * callers do that themselves.
     */
    @Override
    public String getPageTitle() {
        if (userInfo == null) {
            svipInfoJson = DeviceHelper.getStringForKey("svip_info", "");
            JSONObject svipInfo = null;
            try {
                svipInfo = new JSONObject(svipInfoJson);
                actionUrl = svipInfo.optString("actionUrl");
                actEvvivoConfig = svipInfo.optString("act_evvivo_config");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, e.getMessage());
            }
            TVCommonLog.i(TAG, "getSharedPreferences mSvipUserInfo = " + svipInfoJson);
            return svipInfoJson;
        }
        // Both fields are kept URL-decoded. The JSON below carries actionUrl decoded but takes
        // act_evvivo_config from the raw field.
        actionUrl = urlDecode(userInfo.actUrl);
        actEvvivoConfig = urlDecode(userInfo.actEvvivoConfig);

        String tag = userInfo.tag;
        String variableUnfocusedBackground = userInfo.variableUnfocusedBackground;
        String variableFocusedBackground = userInfo.variableFocusedBackground;
        String vipFocusedBackground = userInfo.vipFocusedBackground;
        String specialFocusedBackground = userInfo.specialFocusedBackground;
        int backgroundHeight = userInfo.backgroundHeight;
        int backgroundWidth = userInfo.backgroundWidth;

        // TextUtils.isEmpty treats null and "" alike, so a missing level icon falls back to
        // iconUrl.
        String userVipTypeLogo = TextUtils.isEmpty(userInfo.levelIconUrl) ?
                userInfo.iconUrl : userInfo.levelIconUrl;
        String tips = userInfo.tips.isEmpty() ? "" : userInfo.tips;

        String loginUrl = userInfo.loginUrl;
        String evvivoConfig = userInfo.evvivoConfig;
        String act = userInfo.actEvvivoConfig;
        String bubbleTex = userInfo.bubbleText;
        int loginStatus = userInfo.loginStatus;

        // The login flag, token and login type come from the host at build time, not from the
        // response.
        boolean userLogin = host.isLogin();
        String userLogo = host.getVipToken();
        String userType = host.getKtLogin();
        String reportInfo = userInfo.reportInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userLogo", userLogo);
            jsonObject.put("userType", userType);
            jsonObject.put("userVipTypeLogo", userVipTypeLogo);
            jsonObject.put("userTips", tips);
            jsonObject.put("userLogin", userLogin);
            jsonObject.put("tag", tag);
            jsonObject.put("actionUrl", actionUrl);
            jsonObject.put("variable_unfocused_background", variableUnfocusedBackground);
            jsonObject.put("variable_focused_background", variableFocusedBackground);
            jsonObject.put("vip_focused_background", vipFocusedBackground);
            jsonObject.put("special_focused_background", specialFocusedBackground);
            jsonObject.put("background_height", backgroundHeight);
            jsonObject.put("background_width", backgroundWidth);
            jsonObject.put("login_url", loginUrl);
            jsonObject.put("evvivo_config", evvivoConfig);
            jsonObject.put("act_evvivo_config", act);
            jsonObject.put("act_evvivo_config", act);
            jsonObject.put("bubble_text", bubbleTex);
            jsonObject.put("login_status", loginStatus);
            // report_info is nested as an object. If it fails to parse, the catch logs the error,
            // and the returned string still holds every key put before it.
            if (reportInfo != null) {
                jsonObject.put("report_info", new JSONObject(reportInfo));
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "updateUserInfo json error");
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "updateUserInfo userinfo:" + jsonObject.toString());
        }
        return jsonObject.toString();
    }


    /**
     * Reposts the cached string without sending a request.
     */
    @Override
    public void onPageShown() {
        postSvipInfoEvent(svipInfoJson);
    }

    @Override
    public String getVideoId() {
        return actEvvivoConfig;
    }

    @Override
    public String getTopicId() {
        return actionUrl;
    }

    /**
     * Clears only the in-memory copy; the stored "svip_info" value stays.
     */
    @Override
    public void onPageHidden() {
        svipInfoJson = "";
    }

    /**
     * At most one receiver is registered; calls made while one exists do nothing.
     */
    public void registerAuthRefreshReceiver() {
        TVCommonLog.isDebug();
        if (authRefreshReceiver == null) {
            authRefreshReceiver = new SvipAuthRefreshReceiver();

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("accountManager_authRefresh_finish");
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(
                    authRefreshReceiver, mFilter);
        }

    }

    /**
     * The field is nulled only when unregistering succeeds; on an exception, the error is logged
     * and the field is kept.
     */
    public void unregisterAuthRefreshReceiver() {
        TVCommonLog.i(TAG, "authRefresUnReceiver mAuthRefreshReceiver:" + authRefreshReceiver);
        if (authRefreshReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(
                        authRefreshReceiver);
                authRefreshReceiver = null;
            } catch (IllegalArgumentException e) {
                TVCommonLog.i(TAG, "mAuthRefreshReceiver not register, unregister err");

            } catch (Throwable throwable) {
                TVCommonLog.i(TAG, "mAuthRefreshReceiver not register1, unregister err");
            }
        }
    }

    /**
     * Builds, saves asynchronously and posts, in that order, so storage and subscribers get the
     * same string.
     */
    public void refreshSvipInfo() {
        svipInfoJson = getPageTitle();
        saveSvipInfo();
        postSvipInfoEvent(svipInfoJson);
    }

    /**
     * Returns null before the first successful response.
     */
    public LoginButtonInfo getPanelInfo(){
        if (userInfo == null){
            return null;
        }
        return userInfo.loginButton;
    }


    /**
     * One-shot receiver that unregisters itself before acting. It republishes the current userInfo
     * only if the last response had loginStatus 7, host.isVipFlagged() was true and the host is no
     * longer logged in. Every other case forces a new request through setLoading(true).
     */
    class SvipAuthRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean lastLogin = host.isVipFlagged();
            boolean nowLogin = host.isLogin();
            TVCommonLog.isDebug();
            unregisterAuthRefreshReceiver();

            if (userInfo != null && userInfo.loginStatus == 7 && lastLogin && !nowLogin) {
                TVCommonLog.isDebug();
                refreshSvipInfo();
            } else {
                setLoading(true);
            }
        }
    }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, and hands the refresh to StatusbarHelper
     * instead of calling setLoading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i(TAG, "onAccountChangedEvent");
        StatusbarHelper.getInstance().reqUserInfo(true, true);
    }

    public void postSvipInfoEvent(String svipInfo) {
        TagHolder holder = new TagHolder();
        holder.tag = svipInfo;
        InterfaceTools.getEventBus().post(holder);
    }

    /**
     * Written asynchronously under "svip_info", the key getPageTitle reads while userInfo is null.
     */
    public void saveSvipInfo() {
        TvBaseHelper.setStringForKeyAsync("svip_info", svipInfoJson);
    }


}
