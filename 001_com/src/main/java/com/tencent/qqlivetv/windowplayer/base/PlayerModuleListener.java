package com.tencent.qqlivetv.windowplayer.base;

import android.view.KeyEvent;

/**
 * Module listener of a player module: a key the view passes on goes to handleKeyEvent, and one
 * nobody consumed is reported to onKeyEventIgnored.
 */
public interface PlayerModuleListener extends ModuleListener {

    @Override
    default boolean onKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    default boolean handleKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    default void onKeyEventIgnored(KeyEvent event) {
    }
}
