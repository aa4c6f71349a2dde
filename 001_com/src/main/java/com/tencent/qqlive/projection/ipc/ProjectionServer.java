/*
 * A singleton that owns the ChangeInterface and reaches the ControlInterface, either through an
 * IPC registry or in-process. initServer stores the registry, which switches the class to remote
 * mode. setChangeInterface and initServer may run in either order, because each one registers the
 * change object once both are present. getControlInterface asks the main package process over IPC,
 * or in local mode falls back to ProjectionClient's stored control.
 */
package com.tencent.qqlive.projection.ipc;

import com.lanvenex.component.ipc.IIPCClient;
import com.lanvenex.component.ipc.IPCRegistry;
import com.lanvenex.component.ipc.IPCResult;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.ipc.itr.ChangeInterface;
import com.tencent.qqlive.projection.ipc.itr.ControlInterface;

public class ProjectionServer {
    /**
     * Assigned only by initServer with a non-null registry; while it is null, every method behaves
     * in local mode.
     */
    private IIPCClient mIIPCClient;
    private ChangeInterface mChangeInterface = null;

    private static class ProjectionServerHolder {
        public static final ProjectionServer INSTANCE = new ProjectionServer();
    }

    private ProjectionServer() {
    }

    public static ProjectionServer getInstance() {
        return ProjectionServerHolder.INSTANCE;
    }

    /**
     * The registry must also implement IIPCClient, because the cast below throws otherwise.
     */
    public void initServer(IPCRegistry ipcRegistry) {
        ICLog.i("ProjectionServer", "initServer");
        if (ipcRegistry != null) {
            mIIPCClient = (IIPCClient) ipcRegistry;
            if (mChangeInterface != null) {
                ICLog.i("ProjectionServer", "initServer registerObject");
                mIIPCClient.registerObject(ChangeInterface.class, mChangeInterface);
            }
        } else {
            ICLog.e("ProjectionServer", "initServer fail,registry is empty");
        }
    }

    public ControlInterface getControlInterface() {
        if (mIIPCClient != null) {
            String packageName = ICAppContext.getMainContext().getPackageName();
            ICLog.d("ProjectionServer", "getControlInterface,process:" + packageName);
            // The control object is looked up in the main package process, with no ":projection"
            // suffix, unlike the client's lookup.
            IPCResult result = mIIPCClient.getRemoteObject(packageName, ControlInterface.class);
            if (!result.isSuccess()) {
                ICLog.e("ProjectionServer",
                        "getControlInterface error: " + result.codeDescription());
                return null;
            }
            if (result.data != null) {
                return (ControlInterface) result.data;
            }
            return null;
        } else {
            ICLog.d("ProjectionServer", "this local mode");
        }
        // Reached only in local mode, since the remote branch always returns earlier.
        return ProjectionClient.getInstance().getControlInterface();
    }

    public ChangeInterface getChangeInterface() {
        return mChangeInterface;
    }

    /**
     * The object is stored even when there is no registry, and a later initServer registers it
     * then.
     */
    public void setChangeInterface(ChangeInterface changeInterface) {
        ICLog.i("ProjectionServer", "setChangeInterface " + changeInterface);
        if (mIIPCClient != null) {
            ICLog.i("ProjectionServer", "setChangeInterface remote mode,registerObject");
            mIIPCClient.registerObject(ChangeInterface.class, changeInterface);
        }
        mChangeInterface = changeInterface;
    }
}
