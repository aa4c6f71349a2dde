/*
 * Receives one callback per splash state entered; each gets the machine whose getState reports the
 * current state when the callback runs.
 */
package com.tencent.qqlivetv.model.splash;

public interface SplashStateListener {

    void onValidOrder(SplashStateMachine self);

    void onShowing(SplashStateMachine self);

    void onEmptyOrder(SplashStateMachine self);

    void onReleased(SplashStateMachine self);

    void onTimeout(SplashStateMachine self);

    void onCompletion(SplashStateMachine self);

    void onJump(SplashStateMachine self);

    void onSkip(SplashStateMachine self);

    void onRequesting(SplashStateMachine self);
}
