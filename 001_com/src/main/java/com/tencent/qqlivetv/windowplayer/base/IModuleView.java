/*
 * Contract for a player module view: it takes a typed event listener, holds its presenter, and
 * follows window-layout switches.
 */
package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

public interface IModuleView<T extends ModuleEventListener> {
    void setModuleListener(T moduleListener);

    BaseModulePresenter getPresenter();
    void setPresenter(BaseModulePresenter basePresenter);

    void switchWindowLayout(WindowPlayerPresenter.WindowType windowType);
}
