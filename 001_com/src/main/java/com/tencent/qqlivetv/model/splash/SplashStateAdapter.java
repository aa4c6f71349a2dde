/*
 * Implements every SplashStateListener callback as an empty method, so a listener passed to
 * SplashStateMachine.addListener can subclass it and override only the states it needs; each
 * callback receives the machine, whose getState gives the current state.
 */
package com.tencent.qqlivetv.model.splash;

/**
 * 监听器的空实现，按需覆写
 **/
public class SplashStateAdapter implements SplashStateListener {

    @Override
    public void onValidOrder(SplashStateMachine self) {

    }

    @Override
    public void onShowing(SplashStateMachine self) {

    }

    @Override
    public void onEmptyOrder(SplashStateMachine self) {

    }

    @Override
    public void onReleased(SplashStateMachine self) {

    }

    @Override
    public void onTimeout(SplashStateMachine self) {

    }

    @Override
    public void onCompletion(SplashStateMachine self) {

    }

    @Override
    public void onJump(SplashStateMachine self) {

    }

    @Override
    public void onSkip(SplashStateMachine self) {

    }

    @Override
    public void onRequesting(SplashStateMachine self) {

    }

}
