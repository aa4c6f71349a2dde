/*
 * A process-wide singleton that launches a frame action (an action id plus its ActionValueMap)
 * from whichever activity is currently on top. startJumpWithTimeout stores the caller's activity,
 * action id, parameters and timeout, then calls tryJumpNow(true), so the jump runs synchronously
 * inside that call. tryJumpNow adds two flags to the map, starts the action on the top activity,
 * and then resets every field. The reset also unregisters from the event bus and removes any
 * posted timeoutTask. The fields are plain mutable state shared by all callers, so one pending
 * jump is held at a time.
 */
package playlist2;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlaylistJumpHelper {
    private static final String TAG = "PlaylistJumpHelper";
    private Activity activity;
    private int actionId;
    private ActionValueMap actionValueMap;
    private long timeoutMills;
    /**
     * When true, tryJumpNow jumps even without force; reset sets it back to false.
     */
    private final AtomicBoolean needDelayCheck = new AtomicBoolean(false);

    /**
     * Returns the helper to idle. actionId 0 makes later tryJumpNow calls return at once, and the
     * fresh map keeps flags from the last jump out of the next one.
     */
    private void reset() {
        activity = null;
        actionId = 0;
        actionValueMap = new ActionValueMap();
        needDelayCheck.set(false);
        unregister();
        MainThreadUtils.removeCallbacks(timeoutTask);
    }

    /**
     * Holder idiom: class initialization creates exactly one instance, lazily, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        public static final PlaylistJumpHelper instance = new PlaylistJumpHelper();
    }

    public static PlaylistJumpHelper getInstance() {
        return SingletonHolder.instance;
    }

    private PlaylistJumpHelper() {
    }

    /**
     * Kept as one field so reset can pass the same Runnable reference to removeCallbacks.
     */
    private final Runnable timeoutTask = this::onTimeout;

    private void onTimeout() {
        tryJumpNow(true);
    }

    /**
     * Jumps only when force or needDelayCheck is true. If no activity is on top, the action is
     * dropped but state is still reset, so each stored jump gets a single attempt.
     */
    private void tryJumpNow(boolean force) {
        TVCommonLog.i(TAG, "tryJumpReal() called with: force = [" + force + "]");
        if (actionId == 0) return;
        if (force || needDelayCheck.get()) {
            actionValueMap.put("need_parent_dialog", "1");
            Activity top = FrameManager.getInstance().getTopActivity();
            // True when the activity given to startJumpWithTimeout is still on top, e.g. caller A
            // with A on top gives true.
            actionValueMap.put("jump_from_finishing_page", top == activity);
            if (top != null) {
                TVCommonLog.i(TAG, "tryJumpReal: done: " + top);
                FrameManager.getInstance().startAction(top, actionId, actionValueMap);
            } else {
                TVCommonLog.i(TAG, "tryJumpReal: activity is null");
            }
            reset();
        }
    }

    public void register() {
        TVCommonLog.i(TAG, "register: ");
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public void unregister() {
        TVCommonLog.i(TAG, "unRegister: ");
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    public void startJumpWithTimeout(Activity activity,
            int actionId, ActionValueMap actionValueMap,
            long timeoutMills
    ) {
        TVCommonLog.i(TAG, "tryJumpTimeout() called with: activity = [" + activity +
                "], actionId = [" + actionId + "], actionValueMap = [" + actionValueMap +
                "], timeoutMills = [" + timeoutMills + "]");
        this.activity = activity;
        this.actionId = actionId;
        // A null map is replaced so the put calls in tryJumpNow cannot fail. A non-null map is
        // kept by reference and receives the two flags directly.
        this.actionValueMap = actionValueMap == null ? new ActionValueMap() : actionValueMap;
        this.timeoutMills = timeoutMills;
        TVCommonLog.i(TAG, "tryJumpTimeout: no needDelayCheck");
        // force=true makes the jump happen in this call, and all state is reset before it returns.
        tryJumpNow(true);
    }

}
