/*
 * Forwards start and stop to a RemoteControlStub module. Both calls do nothing while the module is
 * null, and a RemoteException is only logged.
 */
package com.lanvenex.icsdk.impl;

import android.os.RemoteException;

import com.lanvenex.icagent.module.stub.RemoteControlStub;
import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icbase.log.ICLog;

/**
 * RemoteControlProxy
 * 操作remoteControl对象
 */

public class RemoteControlProxy extends BaseModuleProxy<RemoteControlStub> {

    /**
     * RemoteControlProxy
     *
     * @param runModel 运行模式
     */
    public RemoteControlProxy(ICAgentConfig.RunModel runModel) {
        super(runModel);
    }

    /**
     * 获取属于该模块管理类的class对象
     *
     * @return class对象
     */
    @Override
    Class<RemoteControlStub> moduleClass() {
        // This is used by the base constructor to instantiate the stub in local modes.
        return RemoteControlStub.class;
    }

    /**
     * When no module is present, start is silently ignored and the caller gets no result.
     */
    public void start(){
        if (null != module) {
            try {
                module.start();
            }catch (RemoteException e) {
                ICLog.e("RemoteControlProxy", "start fail: " + e);
            }
        }
    }

    public void stop() {
        if (null != module) {
            try {
                module.stop();
            }catch (RemoteException e) {
                ICLog.e("RemoteControlProxy", "stop fail: " + e);
            }
        }
    }
}
