package com.tencent.qmethod.monitor.base.defaultImpl;

/**
 * Told when the app goes to the foreground or the background.
 */
public interface IAppStateCallback {

    void onForeground();

    void onBackground();
}
