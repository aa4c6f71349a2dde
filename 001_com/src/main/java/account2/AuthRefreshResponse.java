/*
 * Handles the reply to one auth refresh request on behalf of AccountManager. A delivered reply
 * ends the cold-start phase, clears authRefreshing and reports the outcome, then branches on ret.
 * Success applies a changed account, while network errors and empty replies go to
 * retryAuthRefresh. An expired tvskey is refetched through AuthRefreshTvskeyCallback when LanmeVan
 * asks to wait, and other codes expire the account. A transport failure only clears the in-flight
 * flag, retries and reports the error, and the foreground flag given at construction carries into
 * every retry.
 */
package account2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshRet;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshType;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.AccountChangedHelper;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import app.account2.AccountInfoUtils;
import api.model.ApiResponse;
import auth.refresh.AuthRefreshItem;
import logout.ServerLogoutMgr;

class AuthRefreshResponse extends ITVResponse<auth.refresh.AuthRefreshResponse> {

    private static final String TAG = "AppResponseHandler";

    final AccountManager accountManager;
    /**
     * Whether the request ran in the foreground; retries keep this flag, so the foreground caps
     * and backoff still apply.
     */
    final boolean foreground;

    AuthRefreshResponse(final AccountManager accountManager, boolean foreGround) {
        this.accountManager = accountManager;
        this.foreground = foreGround;
    }

    private static void showFvipExpiredToast() {
        TipsToastManager.getInstance().showText(LoginConfigManager.getInstance().getChangeRoleFailedTips());
    }

    private static void showAccountChangeToast(AuthRefreshItem item) {
        String toast = ApplicationConfig.getAppContext().getString(R.string.accountChangedTips) +
            "「" + item.ktNickName + "」";
        TipsToastManager.getInstance().showText(toast);
    }

    /**
     * Passes the refresh-type flags to saveAccountWithoutCheck, with no entry, no report and no
     * login account.
     */
    private void saveAccountAsync(AccountInfo info, boolean isRefresh, boolean isAccSwitch) {
        accountManager.saveAccountWithoutCheck(info, isRefresh, isAccSwitch, "", false, "");
    }

    /**
     * Ends a refresh the server refused: reports logout type 1 while the account is still stored,
     * expires it, sends the finish broadcast and tells listeners the failure is final.
     */
    private void handleAuthRefreshFinish(auth.refresh.AuthRefreshResponse response) {
        accountManager.reportLogoutResult(1, response.result);
        //设置过期并发出过期广播
        accountManager.setExpired();
        final Intent authRefreshFinishIntent = new Intent();
        authRefreshFinishIntent.setAction("accountManager_authRefresh_finish");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(
            authRefreshFinishIntent);
        accountManager.notifyAuthRefreshResult(false, true);
    }

    /**
     * Applies a successful reply. With no stored account, listeners get a final failure, and if
     * AccountInfoUtils reports no change, they only get success. Otherwise the account is updated
     * in memory and the cookie cache is dropped before listeners hear of it, and the full save
     * runs on an IO thread.
     */
    private void handleAuthRefreshSuccess(AuthRefreshItem item) {
        final AccountInfo current = accountManager.accountInfo;
        if (current == null) {
            TVCommonLog.e(TAG, "saveAccountInfoAsync invalid");
            accountManager.notifyAuthRefreshResult(false, true);
            return;
        }
        if (AccountInfoUtils.isAuthRefreshChanged(item, current)) {
            // Built from the previous info before the refresh updates it in place; the server
            // clears the previous account with it.
            String oldKey = accountManager.buildAccountKey(current,false);
            final AccountInfo info = AccountInfoUtils.updateAccountFromRefresh(current, item);
            accountManager.addAccount(info);
            accountManager.clearAccount();
            accountManager.notifyAuthRefreshResult(true, false);
            AccountChangedHelper.postAuthRefreshEvent("");
            if (item.refreshType == AuthRefreshType.ACCOUNT_CHANGE.getValue()) {
                MainThreadUtils.post(
                    ()-> showAccountChangeToast(item)
                );
                ServerLogoutMgr.getInstance().clearAccountAsync(oldKey);
            }
            // A NORMAL refresh is saved as an auth refresh and ACCOUNT_CHANGE as a switch. Any
            // other type leaves both flags false, so the save takes the new-login path, including
            // cleanLocalAccount.
            boolean isRefresh = item.refreshType == AuthRefreshType.NORMAL.getValue();
            boolean isAccSwitch = item.refreshType == AuthRefreshType.ACCOUNT_CHANGE.getValue();
            ThreadPoolUtils.execIo(()-> saveAccountAsync(info,isRefresh,isAccSwitch));
        } else {
            accountManager.notifyAuthRefreshResult(true, false);
        }
    }

    @Override
    public void onSuccess(auth.refresh.AuthRefreshResponse response, boolean fromCache) {
        TVCommonLog.i(TAG, "authRefresh  onSuccess ,appStart=" + accountManager.appStarting.get());
        if (accountManager.appStarting.get()) {
            accountManager.appStarting.set(false);
        }
        accountManager.authRefreshing = false;
        accountManager.reportAuthResult(response == null ? null : response.result);
        //这里无条件消除监听
        NetworkUtils.removeNetworkStateListener(accountManager);
        // An empty reply is treated like a network failure and retried.
        if (response == null || response.result == null) {
            //连接失败的重试
            accountManager.retryAuthRefresh(foreground);
            return;
        }
        //鉴权成功，更新accountInfo
        if (response.result.ret == AuthRefreshRet.SUCCESS.getValue()) {
            // The refresh time is stamped before the account is applied, so isVipUser measures
            // from this reply.
            MmkvUtils.setLong("key_last_auth_refresh_time", RenbeLixManager.getInstance().getCurrentTimeSync());
            handleAuthRefreshSuccess(response.data);
            Intent intent = new Intent();
            intent.setAction("accountManager_authRefresh_finish");
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(
                intent);
            TVCommonLog.i(TAG, "authRefresh onSuccess sendBroadcast");
        } else if (response.result.ret == AuthRefreshRet.CANCEL_ACCOUNT.getValue()) {
            TVCommonLog.i(TAG, "authRefresh cancel account");
            // Persists the cancel flag that isLoginReady then reports, before the account is
            // expired.
            accountManager.setAccountCancelFlag(true);
            handleAuthRefreshFinish(response);

        } else if (response.result.ret == AuthRefreshRet.TVSKEY_EXPIRED.getValue()) {
            boolean waitTvSkey = LanmeVan.isAuthRefreshWaitTvSkey();
            TVCommonLog.i(TAG, "authRefresh fail as tvskey expired! wait=" + waitTvSkey);
            // TV_SKEY过期了，需要重新申请
            if (waitTvSkey) {
                LanmeVan.requestTvskeyFromNetworkForce(new AuthRefreshTvskeyCallback(this));
            } else {
                handleAuthRefreshFinish(response);
            }
        } else if (response.result.ret == AuthRefreshRet.FVIP_EXPIRED.getValue()) {
            // FVIP expiry also expires the account, then shows the change-role failure tip on the
            // main thread.
            handleAuthRefreshFinish(response);
            MainThreadUtils.post(() -> showFvipExpiredToast());
            TVCommonLog.i(TAG, "authRefresh fail ,FVIP expired " + response.result.ret);
        } else if (response.result.ret == AuthRefreshRet.FAIL_NETWORK_ERROR.getValue()) {
            //网络错误，重试
            accountManager.retryAuthRefresh(foreground);
        } else {
            handleAuthRefreshFinish(response);
            TVCommonLog.i(TAG, "authRefresh onSuccess sendBroadcast，" + " ret=" + response.result.ret);
        }

    }

    @Override
    public void onFailure(TVRespErrorData tvRespErrorData) {
        TVCommonLog.e(TAG, "authRefresh onFailure errMsg=" + tvRespErrorData.toString() + ",appStart=" + accountManager.appStarting.get());
        // Clears the in-flight flag before retrying so authRefresh is not blocked, and reports the
        // transport error code and message as the result.
        accountManager.authRefreshing = false;
        //网络问题刷新失败，重试
        accountManager.retryAuthRefresh(foreground);
        ApiResponse result = new ApiResponse();
        result.ret = tvRespErrorData.errCode;
        result.msg = tvRespErrorData.errMsg;
        accountManager.reportAuthResult(result);
    }
}
