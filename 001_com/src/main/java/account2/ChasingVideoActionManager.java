/*
 * Routes chasing video commands to the active player fragment as log tags. A lazily created
 * singleton reads the command code, picks the matching tag and passes it to the current fragment's
 * printLog. It logs a warning instead when the code is unknown or when there is no initialized
 * fragment.
 */
package account2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import actions.ChasingVideoAction;

public class ChasingVideoActionManager {
    private ChasingVideoActionManager() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread safe.
     */
    private static class InstanceHolder {
        public static final ChasingVideoActionManager INSTANCE = new ChasingVideoActionManager();
    }

    public static ChasingVideoActionManager getInstance() {
        return ChasingVideoActionManager.InstanceHolder.INSTANCE;
    }

    private void notifyPlayerFragment(String tag) {
        AbstractPlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (playerFragment != null && !playerFragment.isUninitialized()) {
            playerFragment.printLog(tag);
        } else {
            TVCommonLog.w("ChasingVideoActionManager", "notifyEventBus: no active playerFragment");
        }
    }

    /**
     * Cmd 1 and cmd 2 each map to their own tag; any other value is only logged.
     */
    public void handleChasingCommand(ChasingVideoAction action) {
        if (1 == action.cmd) {
            notifyPlayerFragment("receive_video_chasing_bubble_config");
        } else if (2 == action.cmd) {
            notifyPlayerFragment("receive_video_chasing_bubble_exhibit");
        } else {
            TVCommonLog.w("ChasingVideoActionManager", "setVideoChasingAction: invalid cmd = " + action.cmd);
        }
    }


}
