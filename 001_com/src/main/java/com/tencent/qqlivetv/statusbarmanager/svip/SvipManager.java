/*
 * Fetches the member (SVIP) info from a server, turns it into a JSON string for the status bar,
 * saves it under the "svip_info" preference key and hands it to one UpdateUserInfoListener.
 * reqUserInfo posts the fetch on a main-looper Handler and re-arms a timer. When the timer fires
 * it only sets mIsNeedRequestSvip, so the next unforced reqUserInfo call performs the fetch. If
 * the server reports an expired login while AccountProxy still says logged in, the response
 * handler registers AuthRefreshReceiver and asks AccountProxy to check expiry. The receiver then
 * either publishes the stored result or fetches again.
 */
package com.tencent.qqlivetv.statusbarmanager.svip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.statusbarmanager.StatusbarConst;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipManager {

    private static final String TAG = "SvipManager";
    // 服务器返回的login_status，表示登录已过期
    public static final int ISEXPIRED = 7;
    /**
     * Code passed to AccountProxy.checkLoginExpired when the server reports login_status ISEXPIRED
     * while the local login still looks valid.
     */
    public static final int STATUS_EXPIRED = 1002;

    // svip信息的存储key
    public static final String SVIP_INFO = "svip_info";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile SvipManager mInstance = null;
    private Context mContext;
    private Handler mHandler;
    /**
     * Milliseconds between allowed automatic fetches. It starts at the 600000 ms default and the
     * constructor may replace it from config.
     */
    private int mUserInfoRefreshInterval = StatusbarConst.SEND_REQUEST_INTERVAL;
    private UpdateUserInfoListener mUpdateUserInfoListener = null;
    /**
     * Latest server response. It stays null until the first success, and while null
     * getStatudbarSvipInfo reads the saved preference instead.
     */
    private SvipResponseInfo mSvipResponseInfo = null;
    private String mSvipUserInfo = "";
    private String mSvipActionUrl = "";
    /**
     * Set by mSyncUserInfoRunnable once the interval has passed, and cleared whenever reqUserInfo
     * schedules a fetch.
     */
    private boolean mIsNeedRequestSvip = false;
    /**
     * Non-null from registration after an expired-login response until the broadcast arrives or a
     * later fetch is sent.
     */
    private AuthRefreshReceiver mAuthRefresBroadcastReceiver = null;

    /**
     * 状态栏会员刷新的response
     */
    private class SvipResponseHandler extends AppResponseHandler {

        @Override
        public void onSuccess(Object obj, boolean isCache) {
            SvipResponseInfo response = (SvipResponseInfo) obj;
            handleSvipResponse(response, isCache);
        }

        @Override
        public void onFailure(RespErrorData error) {
            if (error != null) {
                TVCommonLog.e(TAG, "SvipManager SvipResponse onFailure errMsg=" + error.toString());
            }
            // After a failed fetch, a still-valid login keeps the last known info (from the
            // response or the saved preference). A logged-out user gets empty info, which is also
            // saved. The listener, if set, is told the result in both cases.
            if (AccountProxy.isLoginNotExpired()) {
                mSvipUserInfo = getStatudbarSvipInfo();
            } else {
                mSvipUserInfo = "";
                saveSvipInfo();
            }
            if (mUpdateUserInfoListener != null) {
                mUpdateUserInfoListener.updateSvip(mSvipUserInfo);
            }
        }

        /**
         * 处理会员刷新的返回
         */
        public void handleSvipResponse(SvipResponseInfo response, boolean isCache) {
            // A null response is ignored and no listener is called.
            if (response != null) {
                boolean isLogin = AccountProxy.isLoginNotExpired();
                TVCommonLog.d(TAG, "svipResponseInfo = " + response.toString() + ",loginNotExpired="
                        + isLogin);

                mSvipResponseInfo = response;
                // The server says expired but the local login looks valid, so publishing is
                // deferred. The receiver is registered before the check is triggered, so the
                // refresh broadcast is not missed.
                if (mSvipResponseInfo.login_status == ISEXPIRED && isLogin) {
                    authRefresReceiver();
                    AccountProxy.checkLoginExpired(STATUS_EXPIRED);
                } else {
                    doSvipRespnseSuccess();
                }
            }
        }
    }

    /**
     * 成功获得会员返回后做相应处理
     */
    private void doSvipRespnseSuccess() {
        // Rebuilds the JSON from the current response, saves it and notifies the listener. This is
        // used for a normal success and for the confirmed-expired case from the receiver.
        mSvipUserInfo = getStatudbarSvipInfo();
        saveSvipInfo();

        if (mUpdateUserInfoListener != null) {
            mUpdateUserInfoListener.updateSvip(mSvipUserInfo);
        }
    }

    /**
     * 处理监听刷新账号广播
     */
    class AuthRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean expired = AccountProxy.isExpired();
            boolean isLogin = AccountProxy.isLoginNotExpired();
            TVCommonLog.d(TAG, "mAuthRefreshReceiver onReceive AccountProxy.isExpired():" + expired
                    + " AccountProxy.isLoginNotExpired():" + isLogin);
            // Unregisters first, so each registration handles a single broadcast.
            authRefresUnReceiver();
            // If the refresh confirmed the account is expired and logged out, the stored response
            // is published as it is. Otherwise the login may have been renewed, so a forced fetch
            // runs again.
            if (mSvipResponseInfo != null
                    && mSvipResponseInfo.login_status == ISEXPIRED && expired
                    && !isLogin) {
                TVCommonLog.d(TAG, "mAuthRefreshReceiver onReceive login_status=expired");
                doSvipRespnseSuccess();
            } else {
                reqUserInfo(true);
            }
        }
    }

    private SvipManager() {
        mContext = QQLiveApplication.getAppContext();
        // Main-looper Handler, so the fetch and the refresh timer run on the main thread whichever
        // thread calls reqUserInfo.
        mHandler = new Handler(Looper.getMainLooper());
        setUserInfoRefreshFrequency();
    }

    /**
     * 单例模式
     */
    public static SvipManager getInstance() {
        if (mInstance == null) {
            synchronized (SvipManager.class) {
                if (mInstance == null) {
                    mInstance = new SvipManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 生成状态栏会员获取请求
     */
    private void sendUserInfoReq() {
        TVCommonLog.i(TAG, "sendUserInfoReq");
        SvipRequest request = new SvipRequest();
        request.setRequestMode(3);
        // A new SvipResponseHandler is used per request; the outcome returns through its onSuccess
        // or onFailure.
        GlobalManager.getInstance().getAppEngine().get(request, new SvipResponseHandler());
    }

    public SvipResponseInfo getSvipResponseInfo() {
        return mSvipResponseInfo;
    }

    /**
     * 注册账号刷新广播
     */
    private void authRefresReceiver() {
        TVCommonLog.d(TAG, "registerReceiver mAuthRefreshReceiver:" + mAuthRefresBroadcastReceiver);
        // Registering only when no receiver is held prevents a double registration if several
        // expired responses arrive before the broadcast.
        if (mAuthRefresBroadcastReceiver == null) {
            mAuthRefresBroadcastReceiver = new AuthRefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("accountManager_authRefresh_finish");

            LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).registerReceiver(
                    mAuthRefresBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 注销账号刷新广播
     */
    private void authRefresUnReceiver() {
        TVCommonLog.i(TAG, "authRefresUnReceiver mAuthRefreshReceiver:"
                + mAuthRefresBroadcastReceiver);
        if (mAuthRefresBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext())
                        .unregisterReceiver(mAuthRefresBroadcastReceiver);
                // The field is cleared only after a successful unregister. If unregister throws,
                // the reference stays and later calls try again.
                mAuthRefresBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                TVCommonLog.i(TAG, "mAuthRefreshReceiver not register, unregister err");
            } catch (Throwable e) {
                TVCommonLog.i(TAG, "mAuthRefreshReceiver not register1, unregister err");
            }
        }
    }

    /**
     * 获取会员信息
     */
    public String getStatudbarSvipInfo() {
        String mUserInfo = "";
        // With no response yet, the saved preference string is returned unchanged and actionUrl is
        // taken from it. With a response, a fresh JSON is built from the response fields plus the
        // current AccountProxy login state, logo and type.
        if (mSvipResponseInfo == null) {
            mSvipUserInfo = TvBaseHelper.getStringForKey("svip_info", "");
            // If the saved string is not valid JSON, the error is logged and mSvipActionUrl keeps
            // its previous value, but the raw string is still returned.
            try {
                mSvipActionUrl =
                        new JSONObject(mSvipUserInfo).optString("actionUrl");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, e.getMessage());
            }
            TVCommonLog.i(TAG, "getSharedPreferences mSvipUserInfo = " + mSvipUserInfo);

            mUserInfo = mSvipUserInfo;
        } else {
            // act_url is URL-decoded before it is stored and put into the JSON; for example
            // "a%3Db" becomes "a=b".
            mSvipActionUrl = changeUrl(mSvipResponseInfo.act_url);
            String tag = mSvipResponseInfo.tag;
            String variable_unfocused_background = mSvipResponseInfo.variable_unfocused_background;
            String variable_focused_background = mSvipResponseInfo.variable_focused_background;
            String vip_focused_background = mSvipResponseInfo.vip_focused_background;
            String special_focused_background = mSvipResponseInfo.special_focused_background;
            int background_height = mSvipResponseInfo.background_height;
            int background_width = mSvipResponseInfo.background_width;
            String icon_url = mSvipResponseInfo.icon_url;
            String tips = "";
            // Copies tips only when it is non-empty. For responses built by SvipRequest.parse,
            // optString fills a missing key with an empty string, so this check does not meet
            // null.
            if (!mSvipResponseInfo.tips.isEmpty()) {
                tips = mSvipResponseInfo.tips;
            }
            String login_url = mSvipResponseInfo.login_url;
            String evvivo_config = mSvipResponseInfo.evvivo_config;
            boolean login = AccountProxy.isLoginNotExpired();
            String userLogo = AccountProxy.getLogo();
            String userType = AccountProxy.getKtLogin();

            // These keys are what the status bar receives. userLogin, userLogo and userType come
            // from AccountProxy at build time, not from the response.
            JSONObject json = new JSONObject();

            try {
                json.put("userLogo", userLogo);
                json.put("userType", userType);
                json.put("userVipTypeLogo", icon_url);
                json.put("userTips", tips);
                json.put("userLogin", login);
                json.put("tag", tag);
                json.put("actionUrl", mSvipActionUrl);
                json.put("variable_unfocused_background", variable_unfocused_background);
                json.put("variable_focused_background", variable_focused_background);
                json.put("vip_focused_background", vip_focused_background);
                json.put("special_focused_background", special_focused_background);
                json.put("background_height", background_height);
                json.put("background_width", background_width);
                json.put("login_url", login_url);
                json.put("evvivo_config", evvivo_config);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "updateUserInfo json error");
            }
            TVCommonLog.i(TAG, "updateUserInfo userinfo:" + json.toString());

            mUserInfo = json.toString();

        }
        return mUserInfo;
    }

    public String getActionUrl() {
        return mSvipActionUrl;
    }

    /**
     * url转译
     */
    private String changeUrl(String actionUrl) {
        try {
            // On UnsupportedEncodingException the input is returned unchanged. Java platforms must
            // support UTF-8, so the decoded string is what comes back.
            actionUrl = URLDecoder.decode(actionUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "error: " + e.getMessage());
        }
        return actionUrl;
    }

    /**
     * 保存svip信息到sp
     */
    private void saveSvipInfo() {
        // Writes under SVIP_INFO, the same "svip_info" key that getStatudbarSvipInfo reads.
        TvBaseHelper.setStringForKeyAsync(SVIP_INFO, mSvipUserInfo);
    }

    /**
     * 设置用户信息刷新时间
     */
    private void setUserInfoRefreshFrequency() {

        String cfgValue = CommonCfgManager.getCommonCfg("statusbar_svip_refresh_interval");

        try {
            // An empty value or "{}" keeps the default. Otherwise the value is in seconds:
            // {"userinfo_refresh_interval": 120} gives 120000 ms. A missing key makes optInt
            // return 0, which gives 0 ms.
            if (!TextUtils.isEmpty(cfgValue) && !TextUtils.equals(cfgValue, "{}")) {
                JSONObject jsonObject = new JSONObject(cfgValue);
                mUserInfoRefreshInterval =
                        jsonObject.optInt(StatusbarConst.USERINFO_REFRESH_INTERVAL);
                mUserInfoRefreshInterval *= 1000;
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "save JSONException:" + e.toString());
        }
        // Any result below 60000 ms is replaced by the 600000 ms default rather than clamped to
        // the minimum. Example: a config of 30 seconds gives 30000 ms, which becomes 600000 ms.
        if (mUserInfoRefreshInterval < StatusbarConst.SEND_MIN_REQUEST_INTERVAL) {
            mUserInfoRefreshInterval = StatusbarConst.SEND_REQUEST_INTERVAL;
        }
        TVCommonLog.i(TAG, "mUserInfoRefreshInterval = " + mUserInfoRefreshInterval);
    }

    /**
     * 开始状态栏会员信息获取
     */
    public void reqUserInfo(boolean operate) {
        TVCommonLog.i(TAG, "userInfoReq operate = " + operate + ",mIsNeedRequestSvip ="
                + mIsNeedRequestSvip);
        // With operate false and the flag unset, the call does nothing. This limits automatic
        // fetches to one per interval.
        if (isNeedRequest(operate)) {
            // The fetch is posted rather than run inline. The receiver is dropped after sending
            // because the fresh response decides again whether to wait for an account refresh.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "userInfoReq send request");
                    sendUserInfoReq();
                    authRefresUnReceiver();
                }

            });
            mIsNeedRequestSvip = false;
            // Removing the runnable before posting keeps a single pending timer, so each scheduled
            // fetch restarts the interval. With 600000 ms, the flag is set 10 minutes after the
            // latest scheduled fetch.
            mHandler.removeCallbacks(mSyncUserInfoRunnable);
            mHandler.postDelayed(mSyncUserInfoRunnable, mUserInfoRefreshInterval);
        }
    }

    private boolean isNeedRequest(boolean operate) {
        // 主动请求或已超过刷新间隔时需要请求svip信息
        if (operate || mIsNeedRequestSvip) {
            return true;
        }
        return false;
    }

    /**
     * Only raises the flag; nothing is sent until reqUserInfo is called again.
     */
    private Runnable mSyncUserInfoRunnable = new Runnable() {

        @Override
        public void run() {
            TVCommonLog.i(TAG, "StatusbarManager mIsNeedRequestSvip  = " + mIsNeedRequestSvip);
            mIsNeedRequestSvip = true;
        }
    };

    public void setUpdateUserInfoListener(UpdateUserInfoListener listener) {
        // Holds a single listener; each call replaces the previous one.
        mUpdateUserInfoListener = listener;
    }

    /**
     * 会员信息更新的调用接口
     */
    public interface UpdateUserInfoListener {
        public void updateSvip(String userinfo);
    }

}
