package com.lanvenex.component.ipc;

/**
 * A service that is an IPC server of its own, for clients that connect to it directly (see
 * IPCDirectClient); its own process offers its modules and objects through getIPCRegistry().
 */
public class IPCBaseService extends IPCRouterService {
    private IPCDirectClient mClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new IPCDirectClient(this);
        mClient.connect(getClass(), null);
    }

    @Override
    public void onDestroy() {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
        super.onDestroy();
    }

    /**
     * Where this process registers what it serves; registrations wait until the service's own
     * connection is up.
     */
    public IPCRegistry getIPCRegistry() {
        return mClient;
    }
}
