/*
 * Event notifier that also dispatches and broadcasts Android key events.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.view.KeyEvent;

public interface KeyEventNotifier extends EventNotifier {
    boolean dispatchKeyEvent(KeyEvent event);

    void notifyKeyEvent(KeyEvent event);
}
