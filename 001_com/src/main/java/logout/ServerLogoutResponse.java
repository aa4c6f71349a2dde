/*
 * Callback for the logout request that only logs, under the tag AppResponseHandler. Success is
 * logged at info level. Failure is logged at error level with the error data's text, or an empty
 * string when none is given.
 */
package logout;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ServerLogoutResponse extends ITVResponse<ServerLogoutResult> {

    @Override
    public void onSuccess(ServerLogoutResult serverLogoutResult, boolean fromCache) {
        TVCommonLog.i("AppResponseHandler", "ServerLogoutResponse onSuccess ");
    }

    @Override
    public void onFailure(TVRespErrorData tvRespErrorData) {
        TVCommonLog.e("AppResponseHandler", "ServerLogoutResponse onFailure " + (tvRespErrorData == null ? "" : tvRespErrorData.toString()));
    }
}
