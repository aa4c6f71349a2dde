/*
 * Handles the payInfo action with the same flow as the other actions. It checks permission under
 * "payInfo", then sends a PayInfoRequest built from the three arguments through getOnSubThread.
 * PayInfoResponseHandler's NetCallback relays the outcome to the remote callback.
 */
package sdk.action;

import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;

import app.request3.PayInfoRequest;
import app.request3.PayInfoResponseHandler;

import auth.ErrorCodes;
import auth.OperationAuthManager;

import app.callback2.NetCallback;

/**
 * 支付信息操作 - 处理支付信息请求
 */
public class PayInfoAction extends BaseSdkAction {

    @Override
    public void execute(String first, String second, String third, final IKTVideoSDKAPICallback callback) {
        // A denied check reports the no-permission code and message, and no request is built or
        // sent.
        if (!OperationAuthManager.getInstance().isAllowed("payInfo")) {
            notifyFailed(ErrorCodes.NO_PERMISSION_CODE, ErrorCodes.NO_PERMISSION_MSG, callback);
            return;
        }
        
        BaseTvRequest request = new PayInfoRequest(first, second, third);
        request.setRequestMode(3);
        
        // The response string is forwarded unchanged on success; a failure forwards the error code
        // and message.
        InterfaceTools.netWorkService().getOnSubThread(request, 
                new PayInfoResponseHandler(new NetCallback() {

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
