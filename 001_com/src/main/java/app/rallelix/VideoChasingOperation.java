/*
 * Handles a video_chasing push by passing its ChasingVideoAction to the ChasingVideoActionManager
 * singleton.
 */
package app.rallelix;

import account2.ChasingVideoActionManager;

import actions.ChasingVideoAction;

import app.push2.PushInfo;
import app.push2.PushPayload;

import com.lanvenex.utils.log.TVCommonLog;

public class VideoChasingOperation extends PushOperation {
    private static final String TAG = "ChasingVideoOperation";
    // 点播追剧处理逻辑
    @Override
    public boolean doOperation(PushInfo pushInfo) {
        TVCommonLog.i(TAG, "doOperation");
        PushPayload payload = pushInfo.actionInfo;
        // Unlike the other push operations, missing data returns false without an error log.
        if (payload == null) {
            return false;
        }
        ChasingVideoAction action = payload.videoChasingAction;
        if (action == null) {
            return false;
        }
        ChasingVideoActionManager.getInstance().handleChasingCommand(action);
        return true;
    }
}
