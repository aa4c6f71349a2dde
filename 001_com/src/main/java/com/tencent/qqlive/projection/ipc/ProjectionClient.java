/*
 * A process-wide singleton that gives callers the ControlInterface and ChangeInterface. initClient
 * must run first. In remote mode it binds to IPCProcess4Service, registers the control object
 * there, and fetches the change object by package name, rebinding a limited number of times if the
 * lookup fails. In local mode it skips IPC and reads the change object straight from
 * ProjectionServer. ProjectionServer calls back into getControlInterface here for its own local
 * fallback.
 */
package com.tencent.qqlive.projection.ipc;

import android.content.Context;

import com.lanvenex.component.ipc.IPCConnection;
import com.lanvenex.component.ipc.IPCDirectClient;
import com.lanvenex.component.ipc.IPCResult;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icsdk.ICAgentManager;
import com.tencent.qqlive.projection.ipc.itr.ChangeInterface;
import com.tencent.qqlive.projection.ipc.itr.ControlInterface;

public class ProjectionClient implements IPCConnection.Listener {

    private IPCDirectClient mIPCDirectClient;
    private ControlInterface mControlInterface;
    /**
     * Set by initClient; it chooses between the IPC path and the local path in getChangeInterface.
     */
    private boolean mIsRemote = false;
    /**
     * Counts failed remote lookups in a row, up to 10. A lookup that returns data resets it to
     * zero.
     */
    private int mReBindTimes = 0;

    private static class ProjectionClientHolder {
        public static final ProjectionClient INSTANCE = new ProjectionClient();
    }

    private ProjectionClient() {
    }


    /**
     * 初始化control client
     */
    public void initClient(Context context, ControlInterface control, boolean isRemoteProcess) {
        ICLog.i("ProjectionClient", "initClient " + context + " isRemote:" + isRemoteProcess);
        mIsRemote = isRemoteProcess;
        mControlInterface = control;
        if (isRemoteProcess) {
            ICLog.i("ProjectionClient", "this is remote,start bind service");
            mIPCDirectClient = new IPCDirectClient(context);
            // Binding comes before registering the control object. onConnected then looks up the
            // change object through this same client.
            bindService(mIPCDirectClient);
            mIPCDirectClient.registerObject(ControlInterface.class, control);
        }
    }

    /**
     * Passes this object as the connection listener, so a completed connection triggers
     * onConnected.
     */
    private void bindService(IPCDirectClient client) {
        client.connect(IPCProcess4Service.class, this);
    }

    /**
     * Only a remote-mode init creates the IPC client, so in local mode this does nothing.
     * mIsRemote stays true, so later remote lookups return null until initClient runs again.
     */
    public void releaseClient() {
        if (mIPCDirectClient != null) {
            mIPCDirectClient.unregisterObject(ControlInterface.class);
            mIPCDirectClient.destroy();
            mIPCDirectClient = null;
        }
    }

    /**
     * @return IPC client
     */
    public static ProjectionClient getInstance() {
        return ProjectionClientHolder.INSTANCE;
    }


    public ControlInterface getControlInterface() {
        return mControlInterface;
    }

    public ChangeInterface getChangeInterface() {
        if (mIsRemote) {
            if (mIPCDirectClient != null) {
                String packageName = ICAppContext.getMainContext().getPackageName();
                // In remote run mode the target is the ":projection" process of the same package,
                // for example "pkg:projection"; otherwise it is the main process "pkg".
                if (ICAgentManager.getInstance().isRemoteRunModel()) {
                    packageName += ":projection";
                }
                ICLog.d("ProjectionClient", "getChangeInterface:" + packageName);
                IPCResult result = mIPCDirectClient.getRemoteObject(packageName, ChangeInterface.class);
                if (!result.isSuccess()) {
                    // Each of the first 10 failures rebinds and returns null. From the eleventh
                    // failure on, it skips the rebind and falls through, returning result.data if
                    // present, else null.
                    if (mReBindTimes < 10) {
                        mReBindTimes++;
                        ICLog.e("ProjectionClient",
                                "getChangeInterface error: " + result.codeDescription());
                        bindService(mIPCDirectClient);
                        return null;
                    }
                }
                if (result.data != null) {
                    mReBindTimes = 0;
                    return (ChangeInterface) result.data;
                }
            }
            return null;
        } else {
            ICLog.d("ProjectionClient", "local mode");
            return ProjectionServer.getInstance().getChangeInterface();
        }
    }

    @Override
    public void onConnected() {
        ICLog.i("ProjectionClient", "onConnected");
        // This early lookup checks the link and resets the retry count on success. The returned
        // interface is discarded.
        getChangeInterface();
    }

    @Override
    public void onDisconnected() {
        ICLog.i("ProjectionClient", "onDisconnected");
    }
}
