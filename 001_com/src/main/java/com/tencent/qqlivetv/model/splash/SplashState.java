/*
 * Lists the splash ad lifecycle states; SplashStateMachine defines which may follow each and their
 * callbacks.
 */
package com.tencent.qqlivetv.model.splash;

/**
 * 启动广告的状态
 */
public enum SplashState implements StateMachine.StateType {


    SPLASH_IDLE,

    SPLASH_REQUESTING,

    SPLASH_REQUEST_TIME_OUT,

    SPLASH_EMPTY_ORDER,


    SPLASH_VALID_ORDER,


    SPLASH_SHOWING,

    SPLASH_JUMP,

    SPLASH_SKIP,

    SPLASH_COMPLETION,


    SPLASH_RELEASED;
}
