/*
 * Forwards mirror and cast control calls to a ProjectionStub module. When no module is present,
 * each call is skipped. A RemoteException is logged and swallowed, so callers never learn whether
 * the remote side acted.
 */
package com.lanvenex.icsdk.impl;

import android.os.RemoteException;

import com.lanvenex.icagent.module.stub.ProjectionStub;
import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;

/**
 * ProjectionProxy
 * 操作projection对象
 */

public class ProjectionProxy extends BaseModuleProxy<ProjectionStub> {

    /**
     * ProjectionProxy
     *
     * @param runModel 运行模式
     */
    public ProjectionProxy(ICAgentConfig.RunModel runModel) {
        super(runModel);
    }

    /**
     * controlMirror
     * 控制镜像投屏
     * @param isStart 开启/关闭
     * @param mode 投屏模式
     */
    public void controlMirror(boolean isStart,int mode) {
        // With a null module the request is dropped without logging.
        if (null != module) {
            try {
                // isStart and mode are passed through unchanged; their meaning is defined by the
                // stub.
                module.controlMirror(isStart, mode);
            }catch (RemoteException e) {
                ICLog.e("ProjectionProxy", "open mirror error:" + e);
            }
        }
    }

    /**
     * 获取属于该模块管理类的class对象
     *
     * @return class对象
     */
    @Override
    Class<ProjectionStub> moduleClass() {
        // This is called from the base constructor to build the stub in local modes.
        return ProjectionStub.class;
    }

    /**
     * The param object is passed to the module as given, with no check here.
     */
    public void start(ProjectionParam param){
        if (null != module) {
            try {
                module.start(param);
            }catch (RemoteException e) {
                ICLog.e("ProjectionProxy", "start fail: " + e);
            }
        }
    }

    public void stop() {
        if (null != module) {
            try {
                module.stop();
            }catch (RemoteException e) {
                ICLog.e("ProjectionProxy", "stop fail: " + e);
            }
        }
    }

    /**
     * castType is forwarded unchanged to select which cast the module stops.
     */
    public void stopCast(int castType) {
        if (null != module) {
            try {
                module.stopCast(castType);
            }catch (RemoteException e) {
                ICLog.e("ProjectionProxy", "stop fail: " + e);
            }
        }
    }
}
