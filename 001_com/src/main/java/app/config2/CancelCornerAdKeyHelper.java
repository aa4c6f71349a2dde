/*
 * Passes a back-key press on to the media player manager only when both its down and its up event
 * reached this listener unconsumed. onKey never handles anything. onKeyWithFlag records an
 * unconsumed back-key down in consumedDown, and on the up that follows hands the event to
 * handleKeyEvent, returning true only when the manager handled it.
 */
package app.config2;

import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;

import app.keys.KeyEventUtils2;

import app.player2.MediaPlayerManager;

public class CancelCornerAdKeyHelper implements KeyEventListener {
    private final MediaPlayerManager playerManager;
    private boolean consumedDown = false;

    public CancelCornerAdKeyHelper(MediaPlayerManager player) {
        this.playerManager = player;
    }

    @Override
    public boolean onKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean consumed) {
        // The flag is read and cleared on every call, so any event between the down and the up
        // breaks the pairing. For example, back down, then another key, then back up gives false.
        boolean consumedDown = this.consumedDown;
        this.consumedDown = false;

        if (consumed) {
            // 已被其他地方消费，不再处理
            return false;
        }
        if (!KeyEventUtils2.isBackKey(event.getKeyCode())) {
            return false;
        }
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            this.consumedDown = true;
        } else if (action == KeyEvent.ACTION_UP) {
            if (!consumedDown) {
                return false;
            }
            TVCommonLog.i("CancelConnerAdKeyHelper", "onAfterDispatchKeyEvent: dispatch back key to ad");
            boolean handled = playerManager.handleKeyEvent(event);
            if (handled) {
                TVCommonLog.i("CancelConnerAdKeyHelper", "onAfterDispatchKeyEvent: consumed");
                return true;
            }
        }
        return false;
    }
}
