/*
 * Handles the ackList SDK action. It checks permission with OperationAuthManager, sends a
 * SignedRequest built from the three string arguments through the network service's
 * getOnSubThread, and reports the outcome to the remote callback through the base class helpers.
 */
package sdk.action;

import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;

import app.request3.AppResponseHandler2;
import app.request3.SignedRequest;

import auth.ErrorCodes;
import auth.OperationAuthManager;

import app.callback2.NetCallback;

/**
 * Ack列表操作 - 处理Ack列表请求
 */
public class AckListAction extends BaseSdkAction {

    @Override
    public void execute(String first, String second, String third, final IKTVideoSDKAPICallback callback) {
        // Without permission the callback gets the no-permission code and message, and no request
        // is sent.
        if (!OperationAuthManager.getInstance().isAllowed("ackList")) {
            notifyFailed(ErrorCodes.NO_PERMISSION_CODE, ErrorCodes.NO_PERMISSION_MSG, callback);
            return;
        }
        
        BaseTvRequest request = new SignedRequest(first, second, third);
        request.setRequestMode(3);
        
        // The result reaches the caller only through this NetCallback, which passes the response
        // string on unchanged or forwards the error code and message.
        InterfaceTools.netWorkService().getOnSubThread(request, new AppResponseHandler2(new NetCallback() {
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
