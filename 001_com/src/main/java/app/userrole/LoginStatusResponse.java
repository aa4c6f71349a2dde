/*
 * Handles the reply to a role switch. Both outcomes first clear the manager's role-changing flag.
 * On success, the returned login fields are copied into the current AccountInfo object in place,
 * the record is saved through saveLoginState, and the listener is told the switch worked. On
 * failure, the listener receives a CGI error built from the failure data. The listener is held
 * weakly, so one that has been garbage collected gets no callback.
 */
package app.userrole;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.login.RoleChangeListener;

import java.lang.ref.WeakReference;

public class LoginStatusResponse extends ITVResponse<LoginStatusData> {
    private WeakReference<RoleChangeListener> listener;

    public LoginStatusResponse(RoleChangeListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onSuccess(LoginStatusData response, boolean isCache) {
        // Cleared before the null check, so a null response also releases the flag.
        RoleListDataManager.getInstance().setRoleChanging(false);
        if (response != null) {
            // The object returned by the account server is edited directly rather than built anew.
            AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            accountInfo.is_login = true;
            accountInfo.is_expired = false;
            accountInfo.vuserid = response.vuserId;
            accountInfo.logo = response.headPic;
            accountInfo.vusession = response.vuSession;
            accountInfo.roleStr = String.valueOf(response.role);
            accountInfo.role_name = response.roleName;
            // The chained assignment writes the same nickname into both kt_nick_name and nick.
            accountInfo.kt_nick_name = accountInfo.nick = response.nickName;
            accountInfo.p_vuserid = response.pVuserId;
            accountInfo.appid = response.appId;
            accountInfo.open_id = response.openId;
            accountInfo.access_token = response.accessToken;
            accountInfo.caller_id = response.callerId;
            UserAccountInfoServer.getInstance().getUserInfo().saveLoginState(accountInfo, true, "157", true, "3");

            if (listener != null && listener.get() != null) {
                listener.get().onRoleChangeSuc();
            }
        } else {
            // With null data the listener gets neither success nor failure.
            TVCommonLog.i("AppResponseHandler", "GetLoginStatusResponse.onSuccess data is null!");
            return;
        }
    }

    @Override
    public void onFailure(TVRespErrorData t) {
        RoleListDataManager.getInstance().setRoleChanging(false);
        TVCommonLog.i("AppResponseHandler", "GetLoginStatusResponse.onFailure " + t);
        if (listener != null && listener.get() != null) {
            // The failure data is wrapped by getCgiErrorData before it reaches the listener.
            listener.get().onRoleChangeFail(TVErrorUtil.getCgiErrorData(2720, t));
        }
    }
}
