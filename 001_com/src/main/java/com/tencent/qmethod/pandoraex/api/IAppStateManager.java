package com.tencent.qmethod.pandoraex.api;

/**
 * Tells PandoraEx whether the app is in the foreground.
 */
public interface IAppStateManager {
    boolean isAppOnForeground();
}
