/*
 * Detection task that reports a one-line snapshot of the transmission server proxy's state to its
 * listener.
 */
package com.lanvenex.transmissionsdk.monitor;

import com.lanvenex.icsdk.state.DetectTask;
import com.lanvenex.icsdk.state.IDetectTaskListener;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;

public class TransmissionDetectTask extends DetectTask {

    @Override
    protected String taskName() {
        return "TransmissionDetectTask";
    }

    /**
     * Builds the line from the proxy's init, start and running flags, its port, server info and
     * mDNS flag; business details are added only when server info is non-null. The proxy is
     * queried again for each value, so the values may be read at slightly different moments.
     */
    @Override
    protected void doDetect(IDetectTaskListener listener) {
        StringBuilder stringBuilder = new StringBuilder(taskName());
        stringBuilder.append(" isInit=").append(TransmissionServerProxy.getInstance().isInit());
        stringBuilder.append(" isStarted=").append(TransmissionServerProxy.getInstance().isStarted());
        stringBuilder.append(" isRunning=").append(TransmissionServerProxy.getInstance().isRunning());
        stringBuilder.append(" ServerPort=").append(TransmissionServerProxy.getInstance().getServerPort());
        stringBuilder.append(" serverInfo=").append(TransmissionServerProxy.getInstance().getServerInfo());
        if(null != TransmissionServerProxy.getInstance().getServerInfo()){
            stringBuilder.append(" business=").append(TransmissionServerProxy.getInstance().getServerInfo().toBusinessString());
        }
        stringBuilder.append(" mDnsRunning=").append(TransmissionServerProxy.getInstance().ismDnsRunning());
        listener.onDetectFinish(taskID(), stringBuilder.toString());
    }
}
