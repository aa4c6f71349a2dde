/*
 * Controls DLNA projection through the static DlnaClientProxy. init loads the client by reflection
 * and installs it in the proxy, connect starts it only when configuration allows and then
 * subscribes the network listener, and reset resets a live client or retries connect. Mirror
 * control, stop-cast, gateway and common-config calls are passed to ProjectionManagerHelper with
 * this manager.
 */
package com.tencent.qqlive.projection.control.dlna;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.monitor.NetworkMonitorManager;
import com.tencent.qqlive.projection.ability.dlna.DlnaClientProxy;
import com.tencent.qqlive.projection.ability.dlna.IDlnaClient;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionManagerHelper;
import com.tencent.qqlive.projection.utils.ProjectionUtil;

public class DlnaProjectionManager implements IProjectionManager {
    private static final String TAG = "DlnaProjectionManager";
    private final DlnaNetworkListenerImpl mNetworkChangeReceiver;

    public DlnaProjectionManager() {
        mNetworkChangeReceiver = new DlnaNetworkListenerImpl();
    }

    @Override
    public void connect() {
        // The listener's record is cleared before the config check, even when DLNA is off.
        mNetworkChangeReceiver.resetRecord();
        if (isConnect()) {
            ICLog.i(TAG, "connect");
            DlnaClientProxy.connect();
            // The listener is registered only after the client connects and only on the config-on
            // branch.
            NetworkMonitorManager.getInstance().registerMonitorListener(mNetworkChangeReceiver);
        } else {
            ICLog.i(TAG, "close by config");
        }
    }


    @Override
    public boolean disconnect() {
        ICLog.i(TAG, "disconnect");
        // Unsubscribing comes before release, so network callbacks stop first. It runs whether or
        // not the client was connected.
        NetworkMonitorManager.getInstance().unregisterMonitorListener(mNetworkChangeReceiver);
        if (isAlreadyConnected()) {
            DlnaClientProxy.release();
        } else {
            ICLog.i(TAG, "projection dlna already disconnected");
        }
        return true;
    }


    @Override
    public void init(Context context) {
        ICLog.i(TAG, "init");
        Class<?> cl;
        try {
            // The class is loaded through the context's class loader, so context must not be null.
            // A null context throws, and the catch below only logs it.
            cl = context.getClassLoader().loadClass("com.lanvenex.projection.dlna.DlnaClient");
            // A missing class or wrong type throws. On a null result only a warning is logged, and
            // the proxy impl is not set.
            IDlnaClient client = (IDlnaClient) ReflectUtils.invokeStaticMethod(cl, "getInstance", new Class[0], new Object[0]);
            if (client != null) {
                DlnaClientProxy.setImpl(client);
                ICLog.i(TAG, "init,ok");
            } else {
                ICLog.w(TAG, "init,can't DlnaClient");
            }
        } catch (Exception e) {
            // Unlike the AirPlay manager, no stack trace is printed here; only the message is
            // logged.
            ICLog.w(TAG, "init,can't DlnaClient:" + e.getMessage());
        }
    }

    @Override
    public boolean isAlreadyConnected() {
        return DlnaClientProxy.isAlreadyConnected();
    }

    @Override
    public boolean isConnect() {
        return ProjectionUtil.isConfigSupportDlna();
    }

    @Override
    public boolean isNewPlaying(ProjectionPlayControl lastPlayControl, ProjectionPlayControl playControl) {
        ICLog.i(TAG, "isNewPlaying,call ");
        // Every control counts as new, and both arguments are ignored.
        return true;
    }

    @Override
    public void reportRequest(
            PhoneInfo tvInfo, ProjectionPlayControl lastPlayControl, String lastRawInput, boolean isSecondConfirm,
            long pid
    ) {
    }


    @Override
    public void reportTvChange(PhoneInfo tvInfo, String gatewayIpNew) {
        ICLog.i(TAG, "reportTvChange dlna don't anything");
    }

    @Override
    public void reset() {
        ICLog.i(TAG, "reset");
        // A connected client is reset with the current device name. Otherwise connect() is tried
        // once, which does nothing when configuration disables DLNA.
        if (isAlreadyConnected()) {
            DlnaClientProxy.reset(DataManager.getDeviceName(false));
            mNetworkChangeReceiver.resetRecord();
        } else { // 重连一次
            connect();
        }
    }

    @Override
    public void setOnMessageListener(OnMessageListener onMessageListener) {
        DlnaClientProxy.setOnMessageListener(onMessageListener);
    }

    @Override
    public void controlMirror(boolean open) {
        // Mirroring is not handled here; the helper receives this manager and the flag.
        ProjectionManagerHelper.controlMirror(this, open);
    }

    @Override
    public int linkType() {
        // Fixed link id; the AirPlay manager returns 3.
        return 2;
    }

    @Override
    public void setCommonInterface(ICommonConfigInterface commonInterface) {
        ProjectionManagerHelper.setCommonInterface(this, commonInterface);
    }

    @Override
    public void onGatewayIpUpdate(String gatewayIp) {
        ProjectionManagerHelper.reportTvChange(this, gatewayIp);
    }

    @Override
    public void stopCast() {
        // Stopping goes through the helper rather than the proxy.
        ProjectionManagerHelper.stopCast(this);
    }

}
