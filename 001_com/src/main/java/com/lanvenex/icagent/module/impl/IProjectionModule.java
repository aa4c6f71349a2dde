package com.lanvenex.icagent.module.impl;

import android.content.Context;

import com.lanvenex.aiagent.base.module.IModule;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;

/**
 * Contract for the projection module; ProjectionStub forwards its AIDL calls onto an instance
 * obtained from ICModuleHelper.
 */
public interface IProjectionModule extends IModule {
    void controlMirror(boolean start, int castType);

    void start(Context context, ProjectionParam param);

    void stop();

    void stopCast(int castType);
}
