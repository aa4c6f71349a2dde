/*
 * Binder stub for projection control with two targets. The no-arg constructor binds the in-process
 * IProjectionModule from ICModuleHelper, and the other constructor wraps another IProjectionAidl.
 * Each constructor sets one field and nulls the other. Each method uses the module first, then the
 * AIDL target, and otherwise does nothing.
 */
package com.lanvenex.icagent.module.stub;

import android.os.RemoteException;

import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icagent.module.impl.IProjectionAidl;
import com.lanvenex.icagent.module.impl.IProjectionModule;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;

public class ProjectionStub extends IProjectionAidl.Stub {

    private IProjectionModule projectionModule;
    private IProjectionAidl projectionAidl;

    /**
     * If ICModuleHelper has no projection module, both fields are null and every call is a no-op.
     */
    public ProjectionStub() {
        projectionModule = ICModuleHelper.getInstance().getProjection();
        projectionAidl = null;
    }

    public ProjectionStub(IProjectionAidl projectionAidl) {
        this.projectionAidl = projectionAidl;
        projectionModule = null;
    }

    @Override
    public void controlMirror(boolean isStart, int type) throws RemoteException {
        if (projectionModule != null) {
            projectionModule.controlMirror(isStart, type);
        } else if (projectionAidl != null) {
            projectionAidl.controlMirror(isStart, type);
        }
    }

    @Override
    public void start(ProjectionParam projectionParam) throws RemoteException {
        if (projectionModule != null) {
            // The module's start needs a Context that the AIDL signature lacks, so the app's main
            // context is supplied.
            projectionModule.start(ICAppContext.getMainContext(), projectionParam);
        } else if (projectionAidl != null) {
            projectionAidl.start(projectionParam);
        }
    }

    @Override
    public void stop() throws RemoteException {
        if (projectionModule != null) {
            projectionModule.stop();
        } else if (projectionAidl != null) {
            projectionAidl.stop();
        }
    }

    @Override
    public void stopCast(int castType) throws RemoteException {
        if (projectionModule != null) {
            projectionModule.stopCast(castType);
        } else if (projectionAidl != null) {
            projectionAidl.stopCast(castType);
        }
    }
}
