package com.tencent.qqlivetv.windowplayer.helper;

import android.content.Context;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

/**
 * Questions about the window player shown in a page.
 */
public class PlayerHelper {

    /**
     * True when the window player of the given page has failed: its player manager is in the error
     * state (the state it takes when the player posts its "error" event).
     */
    public static boolean isPlayFailed(Context context) {
        MediaPlayerLifecycleManager lifecycle = MediaPlayerLifecycleManager.getInstance();
        if (context == null || context != lifecycle.getCurrentContext()) {
            return false;
        }
        BasePlayerFragment fragment = lifecycle.getCurrentPlayerFragment();
        if (fragment == null || !(fragment.mediaController instanceof MediaPlayerManager)) {
            return false;
        }
        return ((MediaPlayerManager) fragment.mediaController).isErrorState();
    }
}
