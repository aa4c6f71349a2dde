package com.tencent.qqlivetv.windowplayer.base;

import app.keys.EventBus2;

/**
 * The module presenters under the name some of their callers give them: the root of
 * AbstractModulePresenter.
 */
public abstract class ModulePresenter {

    public abstract EventBus2 getEventBus();
}
