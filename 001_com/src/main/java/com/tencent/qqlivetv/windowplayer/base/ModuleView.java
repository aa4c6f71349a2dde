package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * View of a player module. Its presenter hands it the listener it reports to, itself, and every
 * change of the player window (full screen, small window, floating).
 *
 * @param <T> the listener the view reports to
 */
public interface ModuleView<T extends ModuleEventListener> {

    void setModuleListener(T listener);

    default void setPresenter(Presenter presenter) {
    }

    default void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        setWindowType(windowType);
    }

    default void setWindowType(WindowPlayerConstants.WindowType windowType) {
    }

    default void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        setWindowType(windowType);
    }

    default void setWindowType(MediaPlayerConstants.WindowType windowType) {
    }
}
