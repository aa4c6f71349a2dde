package com.tencent.qqlivetv.windowplayer.base;

import android.view.KeyEvent;

/**
 * Listener a module view is given by its presenter.
 */
public interface ModuleListener extends ModuleEventListener {

    /**
     * A key the view passes on; by default it goes to dispatchKeyEvent.
     */
    default boolean onKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }
}
