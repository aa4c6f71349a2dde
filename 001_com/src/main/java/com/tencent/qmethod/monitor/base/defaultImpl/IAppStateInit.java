package com.tencent.qmethod.monitor.base.defaultImpl;

/**
 * An app-state manager that is started once and tells registered callbacks of state changes.
 */
public interface IAppStateInit {

    void init();

    void register(IAppStateCallback callback);
}
