/*
 * Contract for a window module: it receives window-type changes, exposes and accepts a module
 * presenter, and takes a typed event listener.
 */
package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public interface WindowModule<T extends EventNotifier> {

    /**
     * 设置模块的窗口类型变化
     */
    void setWindowType2(MediaPlayerConstants.WindowType windowType);

    /**
     * 获取模块的 presenter
     */
    AbstractModulePresenter getPresenter();

    /**
     * 设置模块分发事件 listener
     */
    void setModuleListener(T listener);

    /**
     * 设置模块的 presenter
     */
    void setPresenter(AbstractModulePresenter modulePresenter);

}
