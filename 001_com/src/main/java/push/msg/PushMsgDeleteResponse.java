/*
 * Checks the reply to a delete call. It parses the JSON body and logs the server's msg when ret is
 * not 0. A body with no ret, a missing msg, or malformed JSON is logged as a JSONException, and
 * nothing else changes. onFailure has an empty body.
 */
package push.msg;

import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.PushLog;

public class PushMsgDeleteResponse extends ITVResponse<String> {
	
	@Override
	public void onSuccess(String responseInfo, boolean fromCache) {
		PushLog.logDebug("PushMsgDeleteResponse", "xyzmsg onSuccess data:" + responseInfo+",fromCache:"+fromCache);
		try {
			JSONObject msgJsonObject = new JSONObject(responseInfo);
			// getInt throws when ret is missing or not numeric, so that case reaches the catch
			// block.
			int retCode = msgJsonObject.getInt("ret");
			if (retCode != 0) {
				String msg = msgJsonObject.getString("msg");
				PushLog.logError("PushMsgDeleteResponse", "ret != 0, msg: " + msg);
			}
		} catch (JSONException e) {
			PushLog.logError("PushMsgDeleteResponse", "xyzmsg doRequestMsgList JSONException: " + e.getMessage());
		}
	}

	@Override
	public void onFailure(TVRespErrorData errData) {

	}
}
