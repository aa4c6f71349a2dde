/*
 * Handles a memory_release push: checks that the payload, its MemoryReleaseAction and its action
 * list are present, logs them, then hands the action names to MemReleaseUtil on the main thread.
 */
package app.rallelix;

import actions.MemoryReleaseAction;

import app.push2.PushInfo;
import app.push2.PushPayload;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MemReleaseUtil;

import java.util.List;

public class MemoryOperation extends PushOperation {
    private static final String TAG = "MemoryOperation";
    // 内存释放
    @Override
    public boolean doOperation(PushInfo pushInfo) {
        PushPayload payload = pushInfo.actionInfo;
        if (payload == null) {
            TVCommonLog.e(TAG, "doOperation pushInfo invalid");
            return false;
        }
        MemoryReleaseAction memoryReleaseAction = payload.memoryReleaseAction;
        if (memoryReleaseAction == null) {
            TVCommonLog.e(TAG, "doOperation pushInfo invalid");
            return false;
        }
        List<String> actions = memoryReleaseAction.actions;
        if (actions == null) {
            TVCommonLog.e(TAG, "doOperation pushInfo invalid");
            return false;
        }
        TVCommonLog.i(TAG, "doOperation confidence: " + memoryReleaseAction.confidence
                + ", actions: " + actions);
        // The release runs later on the main thread, so true only means the work was posted, not
        // that any memory was freed.
        ThreadPoolUtils.postRunnableOnMainThread(() -> releaseActions(actions));
        return true;
    }
    /**
     * Static, so the posted lambda captures only the action list and not this operation.
     */
    private static void releaseActions(List<String> actions) {
        MemReleaseUtil.runReleaseActions(actions);
    }
}
