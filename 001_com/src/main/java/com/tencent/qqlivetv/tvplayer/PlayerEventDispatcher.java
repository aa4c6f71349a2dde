package com.tencent.qqlivetv.tvplayer;

import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;

import app.keys.KeyEventUtils2;

/**
 * Turns key presses into named events on the player's event bus. A key event is named after its
 * key code and action ("keyEvent" + code + action), so presenters listen to single keys.
 */
public class PlayerEventDispatcher {
    private static final String TAG = "PlayerEventDispatcher";

    public static String getKeyEventName(int keyCode, int action) {
        return KeyEventUtils2.buildKeyEventName(keyCode, action);
    }

    public static String getEventName(int keyCode, int action) {
        return getKeyEventName(keyCode, action);
    }

    public static String getEventCode(int keyCode, int action) {
        return getKeyEventName(keyCode, action);
    }

    public static String buildEventTag(int keyCode, int action) {
        return getKeyEventName(keyCode, action);
    }

    /**
     * Keys the player handles itself; back and volume keys are left to the system.
     */
    public static boolean isHandledKeyCode(int keyCode) {
        return KeyEventUtils2.isConsumable(keyCode);
    }

    public static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Posts the key on the bus under its key name, with the arguments, player and KeyEvent of the
     * given event. Alternative keys are posted as the key they stand for (e.g. play/pause as
     * confirm), as the player's key tables say.
     */
    public static void dispatch(PlayerContext context, PlayerEvent event, KeyEvent keyEvent) {
        if (context == null || event == null || keyEvent == null) {
            TVCommonLog.e(TAG, "dispatch para error");
            return;
        }
        int keyCode = mapKeyCode(keyEvent.getKeyCode());
        PlayerEvent keyNamed = PlayerEventFactory.create(getKeyEventName(keyCode, keyEvent.getAction()));
        for (Object arg : event.getArgs()) {
            keyNamed.addArg(arg);
        }
        keyNamed.setPlayerManager(event.getPlayerManager());
        keyNamed.setKeyEvent(keyEvent);
        context.postEvent(keyNamed);
    }

    public static void notifyKeyEvent(PlayerContext context, PlayerEvent event, KeyEvent keyEvent) {
        dispatch(context, event, keyEvent);
    }

    private static int mapKeyCode(int keyCode) {
        int[][] alternates = KeyEventUtils2.alternateKeyCodes;
        for (int row = 0; row < alternates.length; row++) {
            for (int code : alternates[row]) {
                if (code == keyCode) {
                    return KeyEventUtils2.mappedKeyCodes[row];
                }
            }
        }
        return keyCode;
    }
}
