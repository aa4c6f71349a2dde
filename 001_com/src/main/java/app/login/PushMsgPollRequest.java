/*
 * Builds one poll of the multiscreen pull endpoint and parses its reply. The URL carries the
 * device id and the next ack sequence. parse checks the result code, passes the server's delay to
 * the WebSocketManager as its poll interval, and scans the messages for a scan report, returning
 * that report's decoded info with recv_seq added. It returns null for an empty or invalid reply, a
 * nonzero code or a JSON error, and an empty JSONObject when no usable report is found.
 */
package app.login;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.lang.ref.WeakReference;

import app.app.login.WebSocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息拉取，需要使用轮询的方式进行拉取
 */
public class PushMsgPollRequest extends BaseTvRequest<JSONObject> {
    private static final String TAG = "PushMsgPollRequest";

    private final long ackSeq;
    private final String deviceId;
    /**
     * Held weakly so that a pending request does not keep the manager alive; if the manager has
     * been collected, the delay is simply not applied.
     */
    private final WeakReference<WebSocketManager> listenerRef;

    public PushMsgPollRequest(long ackSeq, String deviceId, WebSocketManager listener) {
        this.ackSeq = ackSeq;
        this.deviceId = deviceId;
        this.listenerRef = new WeakReference<>(listener);

        setRequestMode(3);
    }

    @Override
    public String getRequstName() {
        return TAG;
    }

    @Override
    public String makeRequestUrl() {
        // A non-negative ackSeq is sent as the next number, while a negative one is sent
        // unchanged. Example: 5 is sent as 6, and -1 is sent as -1.
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/multiscreen/polling/pull?" +
                "category=tv_web&dev_type=tv" +
                "&dev_id=" + deviceId +
                "&ack_seq=" + ((ackSeq >= 0) ? (ackSeq + 1) : ackSeq);
    }

    @Override
    public JSONObject parse(String responseString) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "parse responseString=" + responseString);
        }
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        try {
            JSONObject response = new JSONObject(responseString);
            JSONObject result = response.optJSONObject("result");
            if (result == null || !result.has("code")) {
                TVCommonLog.i(TAG, "parse has no result or no result code!");
                return null;
            }

            int code = result.getInt("code");
            // The code is stored on the inherited mReturnCode before the nonzero check, so a
            // failing code is still recorded.
            this.mReturnCode = code;

            if (code != 0) {
                TVCommonLog.i(TAG, "parse failed code=" + code);
                return null;
            }

            WebSocketManager webSocketManager = listenerRef.get();
            if (null != webSocketManager) {
                // optLong returns 0 when delay is absent, and that 0 is still passed to
                // setPollInterval.
                long delay = response.optLong("delay");
                webSocketManager.setPollInterval(delay);
            }

            JSONArray msgs = response.optJSONArray("msgs");
            if (msgs == null || msgs.length() <= 0) {
                TVCommonLog.i(TAG, "parse failed no msgs!");
                return new JSONObject();
            }
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.getJSONObject(i);
                // Only messages with category tv_web and type msg whose inner type is scanreport
                // are considered.
                if (TextUtils.equals("tv_web", msg.optString("category"))
                        && TextUtils.equals("msg", msg.optString("type"))) {
                    JSONObject msgObject = msg.getJSONObject("msg");
                    if (TextUtils.equals("scanreport", msgObject.optString("type"))) {
                        String info = msgObject.getJSONObject("msg").optString("info");
                        // An empty info or a nonzero ret ends the scan: later messages are not
                        // examined and the empty object after the loop is returned.
                        if (TextUtils.isEmpty(info)) {
                            break;
                        }
                        // recv_seq defaults to 0 when absent and is copied into the returned info
                        // object.
                        long seq = msg.has("recv_seq") ? msg.getLong("recv_seq") : 0;
                        JSONObject jsonInfo = new JSONObject(info);
                        jsonInfo.put("recv_seq", seq);
                        if (jsonInfo.getInt("ret") != 0) {
                            break;
                        }
                        return jsonInfo;
                    }
                }
            }
            return new JSONObject();
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "push msg parse fail, " + e.getMessage());
        }
        return null;
    }
}
