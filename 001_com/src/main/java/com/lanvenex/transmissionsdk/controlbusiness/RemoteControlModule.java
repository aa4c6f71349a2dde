package com.lanvenex.transmissionsdk.controlbusiness;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanvenex.icagent.module.impl.IRemoteControlModule;
import com.lanvenex.transmissionsdk.api.callback.KeyControlInterceptor;

@Keep
public class RemoteControlModule implements IRemoteControlModule {

    @Override
    public void initDependencies(Context context) {
        // 不需要
    }

    @Override
    public void initModule(Context context) {
        // 不需要
    }

    @Override
    public void addKeyControlInterceptor(KeyControlInterceptor keyControlInterceptor) {
        KeyControlTransmissionManager.getInstance().addKeyControlInterceptor(keyControlInterceptor);
    }

    @Override
    public void start() {
        KeyControlTransmissionManager.getInstance().start();
    }

    @Override
    public void stop() {
        KeyControlTransmissionManager.getInstance().stop();
    }

}
