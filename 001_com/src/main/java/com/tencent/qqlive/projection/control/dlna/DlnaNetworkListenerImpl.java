/*
 * Network-monitor callback that drives the static DlnaClientProxy: doConnect connects the client,
 * an IP change resets it under the current device name and a lost network releases it.
 */
package com.tencent.qqlive.projection.control.dlna;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.ability.dlna.DlnaClientProxy;
import com.tencent.qqlive.projection.control.AbstractQuickNetworkChangeListener;

class DlnaNetworkListenerImpl extends AbstractQuickNetworkChangeListener {

    private static final String TAG = "DlnaNetworkListenerImpl";

    DlnaNetworkListenerImpl() {
        super(TAG);
    }

    @Override
    protected void doConnect() {
        ICLog.i(TAG, "doConnect");
        DlnaClientProxy.connect();
    }

    @Override
    public void onNetworkChange(String oldIP, String newIP) {
        // Both addresses are only logged. The reset reads the device name fresh and does not use
        // either IP.
        ICLog.i(TAG, "onNetworkConnected newIp=" + newIP + " oldIp=" + oldIP);
        DlnaClientProxy.reset(DataManager.getDeviceName(false));
    }

    @Override
    public void onNetworkDisconnected() {
        ICLog.i(TAG, "onNetworkDisconnected");
        DlnaClientProxy.release();
    }

}
