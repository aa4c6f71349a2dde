/*
 * Handles the reply to the message-list request. When ret is 0, it broadcasts the total and
 * whether vip_msgs is non-empty, makes sure WssChannelManager has a config listener, passes the
 * raw reply to that listener and stops. In every other case, including a nonzero ret and malformed
 * JSON, it refreshes the message count and broadcasts PULL_VIP_RESPONSE. A nonzero ret can also
 * send red-dot status 0.
 */
package push.msg;

import android.content.Context;
import android.content.Intent;

import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.MsgStreamMng;
import app.core.PushLog;
import app.core.PushMessageCallback;
import app.core.WssChannelManager;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;

public class PushMsgListResponse extends ITVResponse<String> {
	private Context context;
	public PushMsgListResponse(Context context) {
		this.context = context;
	}
	
	@Override
	public void onSuccess(String responseInfo, boolean fromCache) {
		PushLog.logDebug("PushMsgDataResponse", "xyzmsg onSuccess data:" + responseInfo+",fromCache:"+fromCache);
		try {
			JSONObject msgJsonObject = new JSONObject(responseInfo);
			int retCode = msgJsonObject.getInt("ret");
			// optInt gives 0 when total is missing, so the broadcast then reports a total of 0.
			int totalMsg = msgJsonObject.optInt("total");
			JSONObject dataJson = msgJsonObject.optJSONObject("data");
			// Starts as an empty array and falls back to one if data or vip_msgs is absent, so
			// length() below never meets a null.
			JSONArray vipMsgs = new JSONArray();
			if(dataJson != null){
				vipMsgs = dataJson.optJSONArray("vip_msgs");
				if (vipMsgs == null) {
					vipMsgs = new JSONArray();
				}
			}
			PushLog.logInfo("PushMsgDataResponse", "xyzmsg vipMsgs.length():"+vipMsgs.length() +",vipMsgs total:"+totalMsg);
			if (retCode == 0) {
				Intent vipMsgIntent = new Intent("com.lanvenex.message.center.ACTION_PULL_VIP_STATUS");
				// Setting the package keeps the broadcast inside this app.
				vipMsgIntent.setPackage(context.getPackageName());
				vipMsgIntent.putExtra("vip_msg_total", totalMsg);

				if (vipMsgs.length() != 0) {
					vipMsgIntent.putExtra("has_msg_content", true);
				} else {
					vipMsgIntent.putExtra("has_msg_content", false);
				}
				ContextOptimizer.sendBroadcast(context, vipMsgIntent);
                // Registers PushMessageCallback only when no listener is set, so the
                // getConfigEventListener call below does not return null in that case.
                if (WssChannelManager.getInstance().getConfigEventListener() == null) {
                    WssChannelManager.getInstance().registerConfigListener(PushMessageCallback.getInstance());
                }
                WssChannelManager.getInstance().getConfigEventListener().onMessage(responseInfo);
                // Returning here skips the count refresh and the PULL_VIP_RESPONSE broadcast at
                // the end of the method.
                return;
			} else {
				// If msg is missing, getString throws, the red-dot step is skipped, and control
				// goes to the catch block and then to the refresh below.
				String msg = msgJsonObject.getString("msg");
				PushLog.logError("PushMsgDataResponse", "xyzmsg ret != 0, msg: " + msg);
				// Red-dot status 0 is sent only when the count for "video" with read status 0 is
				// zero.
				boolean hasUnreadMsg = PushMsgDbHelper.queryMsgCountByReadStatus(context, "video", 0) > 0;
				if (!hasUnreadMsg)
					PluginAppUtils2.sendRedDotStatus(context,0);
			}
		} catch (JSONException e) {
			PushLog.logError("PushMsgDataResponse", "xyzmsg doRequestMsgList JSONException: " + e.getMessage());
		}
		// Reached after a nonzero ret or a JSON error, never after a successful reply.
		MsgStreamMng.refreshMsgCount(context);

		Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_RESPONSE");
		intent.setPackage(context.getPackageName());
		ContextOptimizer.sendBroadcast(context, intent);
	}

	@Override
	public void onFailure(TVRespErrorData errData) {

	}
}
