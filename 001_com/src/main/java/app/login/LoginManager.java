/*
 * Runs the auth refresh, QR code URL and quick login network calls from one lazily created
 * singleton, and all three share a single requesting flag. refreshAuth first makes sure a tvskey
 * is valid, fetching one from the network if needed, and then doAuthRefresh sends the request with
 * the account's access token and cookie. Each response handler clears the flag before acting on
 * the result. Auth refresh success saves the refreshed account and broadcasts a finish intent,
 * while the two JSON requests pass the parsed object to a JsonCallback. While the flag is set, a
 * new call of any of the three kinds shows a toast and is dropped, not queued.
 */
package app.login;

import app.app.login.WebSocketManagerHelper;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshRet;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshSource;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.account2.AccountInfoUtils;
import app.config5.CommonCfgUtils;
import auth.refresh.AuthRefreshRequest;
import auth.refresh.AuthRefreshResponse;

import tvskey.TvskeyCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 登录管理器。
 */
public class LoginManager {
    /**
     * Set just before a request goes out and cleared by every response handler and by the tvskey
     * failure path. A refreshAuth, requestWxMapCodeUrl or requestWxQuickLogin call that sees it
     * true returns at once.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * 获取实例。
     */
    public static LoginManager getInstance() {
        // The holder class is only loaded on the first call, so the instance is created lazily and
        // the JVM's class initialisation makes this thread-safe without a lock.
        return LoginManager.InstanceHolder.INSTANCE;
    }

    /**
     * Gives an empty string, never null, when the account or its token is missing, so the request
     * constructor always gets a non-null token. Example: an account whose access_token is null
     * yields "".
     */
    public String getAccessToken(AccountInfo local) {
        return local != null && local.access_token != null ? local.access_token : "";
    }

    /**
     * 刷新账户信息。
     *
     * @param accountInfo 账户信息。
     * @param from        路径。
     * @param callback    请求返回值，允许为空。
     * @param extraParam  额外参数，允许为null，可用于其他判断。
     */
    public void refreshAuth(final AccountInfo accountInfo, final String from, final LoginCallback callback, final String extraParam) {
        // A busy call never reaches the callback. An extraParam of "157" shows the configured
        // role-change tip as a long toast; any other value, including null, shows the generic
        // requesting tip.
        if (requesting.get()) {
            if (TextUtils.equals(extraParam, "157")) {
                TipsToastManager.getInstance().showLong(LoginConfigManager.getInstance().getChangingRoleTips());
            } else {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.login_requesting_tips));
            }
            return;
        }

        // Set before the tvskey check so the guard also covers the async key fetch; onFailure
        // below and AuthRefreshCallback are the places that clear it.
        requesting.set(true);
        // With a valid key the refresh is sent right away; otherwise the forced key fetch
        // continues the same refresh from its onSuccess.
        if (LanmeVan.isTvSkeyValid()) {
            doAuthRefresh(accountInfo, from, callback, extraParam);
        } else {
            LanmeVan.requestTvskeyFromNetworkForce(new TvskeyCallback() {
                @Override
                public void onSuccess() {
                    doAuthRefresh(accountInfo, from, callback, extraParam);
                }

                @Override
                public void onFailure(String errMsg) {
                    LoginManager.getInstance().setRequesting(false);

                    if (callback != null) {
                        // No network response exists here, so an empty TVRespErrorData is wrapped
                        // with code 2720, the same code that AuthRefreshCallback.onFailure uses.
                        callback.onFailure(TVErrorUtil.getCgiErrorData(2720, new TVRespErrorData()));
                    }
                }
            });
        }
    }

    /**
     * Neither checks nor sets the requesting flag, yet AuthRefreshCallback clears it when the
     * response arrives. A caller other than refreshAuth therefore skips the busy check.
     */
    public void doAuthRefresh(final AccountInfo accountInfo, final String from, final LoginCallback callback, String extraParam) {
        // The first two constructor arguments are fixed at "" and 0. The token comes from
        // getAccessToken, so a null account gives an empty token and the source is always the
        // native-switch value.
        AuthRefreshRequest request = new AuthRefreshRequest("",
                0, getAccessToken(accountInfo), AuthRefreshSource.REFRESH_SOURCE_NATIVE_SWITCH.getValue());
        // The cookie is built from the account being refreshed, not from the currently stored
        // user.
        request.setCookie(UserAccountInfoServer.getInstance().getUserInfo().buildAccountKey(accountInfo, false));
        request.setRequestMode(3);

        InterfaceTools.netWorkService().get(request, new AuthRefreshCallback(accountInfo, callback, from, extraParam));
    }

    public void setRequesting(boolean requesting) {
        this.requesting.set(requesting);
    }

    /**
     * 请求微信QRCode数据。
     *
     * @param accountInfo 账户
     * @param qrCodeInfo  QRCode信息
     * @param callback    请求结果
     * @param from        该请求来源页
     */
    public void requestWxMapCodeUrl(AccountInfo accountInfo, QrCodeViewInfo qrCodeInfo, JsonCallback callback, String from) {
        // Same busy guard as refreshAuth, but it always shows the generic tip. The ws id looked up
        // for the source page goes into the request.
        if (requesting.get()) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.login_requesting_tips));
            return;
        }
        requesting.set(true);
        WxMapCodeRequest request = new WxMapCodeRequest(accountInfo, qrCodeInfo,
                WebSocketManagerHelper.getInstance().getWsId(from));
        request.setRequestMode(3);
        request.setCookie(UserAccountInfoServer.getInstance().getUserInfo().buildAccountKey(accountInfo, false));
        InterfaceTools.netWorkService().get(request, new WxMapCodeUrlResponse(callback));
    }

    /**
     * 快速登录。
     *
     * @param accountInfo 账户信息
     * @param qrCodeInfo  对应的QR码数据
     * @param callback    请求回调
     * @param from        该请求来源页
     */
    public void requestWxQuickLogin(AccountInfo accountInfo, QrCodeViewInfo qrCodeInfo,
                                    JsonCallback callback, String from) {
        // Same busy check, flag set, cookie and request mode as requestWxMapCodeUrl; only the
        // request and response types differ.
        if (requesting.get()) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.login_requesting_tips));
            return;
        }

        requesting.set(true);
        WxQuickLoginRequest quickLoginRequest = new WxQuickLoginRequest(accountInfo,
                qrCodeInfo, WebSocketManagerHelper.getInstance().getWsId(from));
        quickLoginRequest.setRequestMode(3);
        quickLoginRequest.setCookie(UserAccountInfoServer.getInstance().getUserInfo().
                buildAccountKey(accountInfo, false));
        InterfaceTools.netWorkService().get(quickLoginRequest,
                new WxQuickLoginResponse(callback));
    }

    /**
     * Private so that InstanceHolder holds the only instance.
     */
    private LoginManager() {

    }

    private static class InstanceHolder {
        public static final LoginManager INSTANCE = new LoginManager();
    }

    /**
     * Keeps the arguments of the original refreshAuth call so the async response can save state
     * and report to the right caller.
     */
    private static class AuthRefreshCallback extends ITVResponse<AuthRefreshResponse> {
        private LoginCallback callback;
        private String from;
        private String extraParam;

        private AccountInfo accountInfo;

        public AuthRefreshCallback(AccountInfo accountInfo, LoginCallback callback, String from, String extraParam) {
            this.accountInfo = accountInfo;
            this.callback = callback;
            this.from = from;
            this.extraParam = extraParam;
        }

        @Override
        public void onSuccess(AuthRefreshResponse response, boolean fromCache) {
            // Cleared first so that every branch below releases the busy guard, including the
            // invalid-response branch.
            LoginManager.getInstance().setRequesting(false);
            if (response != null && response.result != null) {
                TVCommonLog.i("AppResponseHandler", "authRefresh  onSuccess");
                // Only SUCCESS saves the refreshed account, and only when accountInfo is non-null.
                // The finish broadcast is sent after that check, so it still goes out when
                // accountInfo is null.
                if (response.result.ret == AuthRefreshRet.SUCCESS.getValue()) {
                    if (accountInfo != null) {
                        AccountInfo newAccount = AccountInfoUtils.updateAccountFromRefresh(accountInfo, response.data);
                        AccountInfo curAccount = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                        // The new account is saved as logged in only if the stored account is
                        // logged in and isThirdLoginOrPay is false. Example: stored account logged
                        // in and isThirdLoginOrPay true gives false.
                        boolean saveAsLogin = curAccount != null && curAccount.is_login;
                        saveAsLogin = saveAsLogin && !CommonCfgUtils.isThirdLoginOrPay();
                        UserAccountInfoServer.getInstance().getUserInfo().saveLoginState(
                                newAccount, saveAsLogin, extraParam, true, from);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // The login-success stat is reported on a pool thread, after the callback
                        // has already run.
                        ThreadPoolUtils.execTask(LoginManager.AuthRefreshCallback::reportLoginSucceed);
                    } else {
                        TVCommonLog.e("AppResponseHandler", "error: auth refresh success, but accountinfo is null");
                    }
                    Intent intent = new Intent();
                    intent.setAction("accountManager_authRefresh_finish");
                    LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
                    TVCommonLog.i("AppResponseHandler", "authRefresh onSuccess ret=SUCCESS");
                } else if (response.result.ret == AuthRefreshRet.CANCEL_ACCOUNT.getValue()) {
                    TVCommonLog.i("AppResponseHandler", "authRefresh cancel account");
                } else if (response.result.ret == AuthRefreshRet.FVIP_EXPIRED.getValue()) {
                    TVCommonLog.i("AppResponseHandler", "authRefresh fail ,FVIP expired " + response.result.ret);
                    TipsToastManager.getInstance().showLong(LoginConfigManager.getInstance().getFvipExpiredTips());
                } else if (response.result.ret == AuthRefreshRet.FAIL_NETWORK_ERROR.getValue()) {
                    // do nothing for network error
                } else {
                    // Any other code calls onFailure with null error data and still sends the
                    // finish broadcast.
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                    Intent intent = new Intent();
                    intent.setAction("accountManager_authRefresh_finish");
                    LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
                    TVCommonLog.i("AppResponseHandler", "authRefresh onSuccess ret=" + response.result.ret);
                }
            } else {
                // A null response or result is only logged; the callback is not called.
                TVCommonLog.e("AppResponseHandler", "authRefresh  onSuccess rsp invalid!");
            }
        }

        @Override
        public void onFailure(final TVRespErrorData tvRespErrorData) {
            // A network failure clears the flag and wraps the error data with code 2720 for the
            // callback.
            LoginManager.getInstance().setRequesting(false);
            TVCommonLog.e("AppResponseHandler", "authRefresh onFailure errMsg=" + tvRespErrorData.toString());
            if (callback != null) {
                callback.onFailure(TVErrorUtil.getCgiErrorData(2720, tvRespErrorData));
            }
        }

        private static void reportLoginSucceed() {
            StatUtil.reportLoginSucceed(LoginManager.class.getName(), false);
        }
    }

    /**
     * 快速登录
     */
    private static class WxQuickLoginResponse extends ITVResponse<JSONObject> {
        private JsonCallback callback;

        public WxQuickLoginResponse(JsonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, boolean cache) {
            // The callback receives the JSON only when both the JSON and the callback are
            // non-null; a null result is dropped without notice.
            LoginManager.getInstance().setRequesting(false);
            if (jsonObject != null && callback != null) {
                callback.onJsonResult(jsonObject);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // A failure is shown as a toast only; the JsonCallback is never told about it.
            LoginManager.getInstance().setRequesting(false);
            TVCommonLog.i("QuickLoginManager", "WxQuickLoginResponse.onFailure" + errData);
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.wx_quick_login_failed));
        }
    }

    /**
     * Works the same way as WxQuickLoginResponse; only the log text and the failure toast string
     * differ.
     */
    private static class WxMapCodeUrlResponse extends ITVResponse<JSONObject> {
        private JsonCallback callback;

        public WxMapCodeUrlResponse(JsonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, boolean cache) {
            LoginManager.getInstance().setRequesting(false);
            if (jsonObject != null && callback != null) {
                callback.onJsonResult(jsonObject);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            LoginManager.getInstance().setRequesting(false);
            TVCommonLog.i("QuickLoginManager", "WxMapCodeUrlResponse.onFailure " + errData);
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.wx_map_code_failed));
        }
    }
}
