/*
 * Binder stub for remote-control start and stop, built like the other stubs. The no-arg
 * constructor binds the in-process IRemoteControlModule from ICModuleHelper, and the other wraps
 * another IRemoteControlAidl. Each call goes to the module first, then to the AIDL target, and
 * otherwise nowhere.
 */
package com.lanvenex.icagent.module.stub;

import android.os.RemoteException;

import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icagent.module.impl.IRemoteControlAidl;
import com.lanvenex.icagent.module.impl.IRemoteControlModule;

public class RemoteControlStub extends IRemoteControlAidl.Stub {

    private IRemoteControlModule remoteControlModule;
    private IRemoteControlAidl remoteControlAidl;

    public RemoteControlStub() {
        remoteControlModule = ICModuleHelper.getInstance().getRemoteControl();
        remoteControlAidl = null;
    }

    /**
     * Forwarding mode: a null argument leaves the stub inert.
     */
    public RemoteControlStub(IRemoteControlAidl remoteControlAidl) {
        this.remoteControlAidl = remoteControlAidl;
        remoteControlModule = null;
    }

    @Override
    public void start() throws RemoteException {
        if (remoteControlModule != null) {
            remoteControlModule.start();
        } else if (remoteControlAidl != null) {
            remoteControlAidl.start();
        }
    }

    @Override
    public void stop() throws RemoteException {
        if (remoteControlModule != null) {
            remoteControlModule.stop();
        } else if (remoteControlAidl != null) {
            remoteControlAidl.stop();
        }
    }
}
