package com.lanvenex.icagent.module.impl;

import com.lanvenex.aiagent.base.module.IModule;
import com.lanvenex.transmissionsdk.api.callback.KeyControlInterceptor;

/**
 * Contract for the remote control module: phone key presses reach the TV once started; an
 * interceptor may take keys first.
 */
public interface IRemoteControlModule extends IModule {
    void addKeyControlInterceptor(KeyControlInterceptor keyControlInterceptor);

    void start();

    void stop();
}
