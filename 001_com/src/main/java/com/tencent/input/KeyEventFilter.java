package com.tencent.input;

import android.view.KeyEvent;

import com.lanvenex.utils.helper.TvBaseHelper;

/**
 * Decides which remote keys the full-screen rotate player takes for itself: the keys its key-up
 * handling serves (menu and the device's other menu keys, OK/play-pause, back/escape, the four
 * directions and channel up/down).
 * Every other key (volume, home, ...) is left to the framework.
 */
public class KeyEventFilter {

    private static volatile KeyEventFilter sInstance;

    private KeyEventFilter() {
    }

    public static KeyEventFilter getInstance() {
        if (sInstance == null) {
            synchronized (KeyEventFilter.class) {
                if (sInstance == null) {
                    sInstance = new KeyEventFilter();
                }
            }
        }
        return sInstance;
    }

    public boolean shouldConsumeKeyDown(int keyCode) {
        return isPlayerKey(keyCode);
    }

    public boolean shouldConsumeKeyUp(int keyCode) {
        return isPlayerKey(keyCode);
    }

    /**
     * A key marked as used stays used only when it is one of the player's keys, so a state that
     * marks every key used (error view, VIP tips) still lets the other keys through.
     */
    public boolean filter(boolean used, int keyCode) {
        return used && isPlayerKey(keyCode);
    }

    private static boolean isPlayerKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return true;
            default:
                return TvBaseHelper.isKeyMenu(keyCode);
        }
    }
}
