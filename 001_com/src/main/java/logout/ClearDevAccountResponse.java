/*
 * Callback for the clear-account request that only logs the outcome. Success ignores the parsed
 * result and the cache flag. Failure logs the error data, or an empty string when it is null.
 */
package logout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ClearDevAccountResponse extends ITVResponse<ClearDevAccountResult> {
    @Override
    public void onSuccess(ClearDevAccountResult clearDevAccountResult, boolean fromCache) {
        TVCommonLog.i("ClearDevAccountResponse", "ClearDevAccountResponse onSuccess");
    }

    @Override
    public void onFailure(TVRespErrorData tvRespErrorData) {
        TVCommonLog.i("ClearDevAccountResponse", "ClearDevAccountResponse onFailure:" + (tvRespErrorData == null ? "" : tvRespErrorData.toString()));
    }
}
