package com.lanvenex.aiagent.base.keyevent;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * 模拟按键：把遥控指令注入为本应用的按键事件
 */
public class KeyEventUtils {

    /**
     * 同步注入一个按键事件，须在非主线程调用
     */
    public static void sendKeyCodeSync(int keyCode, int action, int repeatCount, int flags) {
        long now = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(now, now, action, keyCode, repeatCount, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags);
        new Instrumentation().sendKeySync(event);
    }
}
