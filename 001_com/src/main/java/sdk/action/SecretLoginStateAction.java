/*
 * Handles the secretLoginState query with the same flow as the other actions. It checks permission
 * under "secretLoginState", then sends a SecretLoginRequest built from the three arguments through
 * getOnSubThread. SecretLoginResponseHandler's NetCallback relays the outcome to the remote
 * callback.
 */
package sdk.action;

import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;

import app.request3.SecretLoginRequest;
import app.request3.SecretLoginResponseHandler;

import auth.ErrorCodes;
import auth.OperationAuthManager;

import app.callback2.NetCallback;

/**
 * 静默登录状态操作 - 处理静默登录状态查询
 */
public class SecretLoginStateAction extends BaseSdkAction {

    @Override
    public void execute(String first, String second, String third, final IKTVideoSDKAPICallback callback) {
        // A denied check reports the no-permission code and message, and no request is built or
        // sent.
        if (!OperationAuthManager.getInstance().isAllowed("secretLoginState")) {
            notifyFailed(ErrorCodes.NO_PERMISSION_CODE, ErrorCodes.NO_PERMISSION_MSG, callback);
            return;
        }
        
        BaseTvRequest request = new SecretLoginRequest(first, second, third);
        request.setRequestMode(3);
        // The response string is forwarded unchanged on success; a failure forwards the error code
        // and message.
        InterfaceTools.netWorkService().getOnSubThread(request, 
                new SecretLoginResponseHandler(new NetCallback() {

            @Override
            public void onSuccess(String responseStr) {
                notifySuccess(responseStr, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                notifyFailed(errorCode, errorMsg, callback);
            }
        }));
    }
}
