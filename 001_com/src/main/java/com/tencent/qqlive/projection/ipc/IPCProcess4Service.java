/*
 * An IPC service that, when created, hands its IPC registry to the process-wide ProjectionServer
 * so that the server can register and look up cross-process interfaces.
 */
package com.tencent.qqlive.projection.ipc;

import com.lanvenex.component.ipc.IPCBaseService;
import com.lanvenex.icbase.log.ICLog;

public class IPCProcess4Service extends IPCBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        ICLog.e("IPCProcess4SVC", "onCreate IPCProcess4Service");
        ProjectionServer.getInstance().initServer(getIPCRegistry());
    }
}
