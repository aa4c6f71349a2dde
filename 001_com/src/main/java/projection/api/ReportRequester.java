/*
 * Sends a report body and turns the HTTP outcome into a ReportConst.SendResult and error code for
 * an optional callback; report is the form with no callback.
 */
package projection.api;

import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.projection.wan.https.body.request.ReportReq;
import com.lanvenex.projection.wan.https.body.response.CommonRes;
import com.lanvenex.transmissionsdk.wss.entity.Result;
import com.tencent.qqlive.core.RespErrorData;

public class ReportRequester {

    public static void report(ReportReq req) {
        reportWithCallback(req, null);
    }

    public static void reportWithCallback(ReportReq req, ReportCallback callback) {
        // req.toString() is both logged and sent as the request body.
        ICLog.i("ProjectionReport", "report:" + req.toString());
        ProjectionHttpApi.requestCommon(req.toString(), new IResponseCallback<CommonRes>() {
            // Keeps the null check on callback in one place so every branch can notify without
            // repeating it.
            private void notifyResult(ReportConst.SendResult sendResult, int errorCode) {
                if (callback != null) {
                    callback.onResult(sendResult, errorCode);
                }
            }

            @Override
            public void onSuccess(CommonRes data, boolean fromCache) {
                ICLog.i("ProjectionReport", "report onSuccess:" + data + " fromCache:" + fromCache);
                // result.code 0 gives SUCCESS with 0, and any other code gives WAN_SUCCESS_ERROR
                // with that code. Missing data or result gives WAN_SUCCESS_DATA_EMPTY with 0.
                // fromCache is only logged.
                if (data != null) {
                    Result result = data.result;
                    if (result != null) {
                        int code = result.code;
                        if (code == 0) {
                            notifyResult(ReportConst.SendResult.SUCCESS, 0);
                        } else {
                            notifyResult(ReportConst.SendResult.WAN_SUCCESS_ERROR, code);
                        }
                        return;
                    }
                }
                notifyResult(ReportConst.SendResult.WAN_SUCCESS_DATA_EMPTY, 0);
            }

            @Override
            public void onFailure(RespErrorData errData) {
                ICLog.i("ProjectionReport", "onFailure :" + errData);
                // A null errData reports WAN_FAILURE with code 0.
                notifyResult(ReportConst.SendResult.WAN_FAILURE, errData != null ? errData.errCode : 0);
            }
        });
    }

    public interface ReportCallback {
        void onResult(ReportConst.SendResult sendResult, int errorCode);
    }
}
