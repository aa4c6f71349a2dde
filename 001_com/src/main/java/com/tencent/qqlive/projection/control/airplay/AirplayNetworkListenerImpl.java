/*
 * Network-monitor callback that drives the static AirplayServerProxy: doConnect opens the server,
 * an IP change resets it under the device name and a lost network releases it. Its log lines use
 * the manager's tag, so both classes log under one name.
 */
package com.tencent.qqlive.projection.control.airplay;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.ability.airplay.AirplayServerProxy;
import com.tencent.qqlive.projection.control.AbstractQuickNetworkChangeListener;

class AirplayNetworkListenerImpl extends AbstractQuickNetworkChangeListener {

    private static final String TAG = "AirplayProjectionMangerImpl";

    AirplayNetworkListenerImpl() {
        super(TAG);
    }

    @Override
    protected void doConnect() {
        ICLog.i(TAG, "doConnect");
        AirplayServerProxy.connect();
    }

    @Override
    public void onNetworkChange(String oldIP, String newIP) {
        ICLog.i(TAG, "onNetworkConnected");
        // Both IP arguments are ignored, and the device name is read again on every change rather
        // than cached.
        AirplayServerProxy.reset(DataManager.getDeviceName(false));
    }

    @Override
    public void onNetworkDisconnected() {
        ICLog.i(TAG, "onNetworkDisconnected");
        AirplayServerProxy.release();
    }

}
