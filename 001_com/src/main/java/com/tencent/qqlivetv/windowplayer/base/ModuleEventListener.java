package com.tencent.qqlivetv.windowplayer.base;

import android.view.KeyEvent;

/**
 * What a module view reports to its presenter: events for the player's bus and the keys it does
 * not handle itself.
 */
public interface ModuleEventListener extends EventNotifier {

    /**
     * Posts the named event with its arguments on the player's event bus.
     */
    @Override
    void notifyEventBus(String eventName, Object... args);

    /**
     * A key the view passes to its presenter; true when the presenter consumed it.
     */
    default boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
