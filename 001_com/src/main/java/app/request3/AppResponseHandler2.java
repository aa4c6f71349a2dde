/*
 * Turns network responses into NetCallback calls. On success the JSON is passed on as a string. A
 * null payload or null error data becomes a failure with the default code and message. With a null
 * callback the result is only logged or dropped.
 */
package app.request3;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import auth.ErrorCodes;
import app.callback2.NetCallback;

import org.json.JSONObject;

public class AppResponseHandler2 extends ITVResponse<JSONObject> {

    private NetCallback callback;

    public AppResponseHandler2(NetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(TVRespErrorData errData) {
        if (callback != null) {
            if (errData != null) {
                callback.onFailure(errData.errCode, errData.errMsg);
            } else {
                callback.onFailure(ErrorCodes.DEFAULT_ERR_CODE, ErrorCodes.DEFAULT_ERR_MSG);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject datas, boolean isCache) {
        // The payload is logged before the null check, so a null response is logged as "null".
        TVCommonLog.i("AppResponseHandler", "operation=" + datas + ",fromCache=" + isCache);
        if (callback != null) {
            if (datas == null) {
                callback.onFailure(ErrorCodes.DEFAULT_ERR_CODE, ErrorCodes.DEFAULT_ERR_MSG);
            } else {
                callback.onSuccess(datas.toString());
            }

        }
    }


}
