/*
 * Controls AirPlay projection through the static AirplayServerProxy. init installs a server found
 * by reflection, and connect starts it only when configuration allows, then subscribes the network
 * listener. disconnect unsubscribes and then releases, and reset either resets a live server or
 * retries connect. Gateway and common-config updates go through ProjectionManagerHelper.
 */
package com.tencent.qqlive.projection.control.airplay;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.monitor.NetworkMonitorManager;
import com.tencent.qqlive.projection.ability.airplay.AirplayServerProxy;
import com.tencent.qqlive.projection.ability.airplay.IAirplayServer;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionManagerHelper;
import com.tencent.qqlive.projection.utils.ProjectionUtil;

public class AirplayProjectionMangerImpl implements IProjectionManager {
    private static final String TAG = "AirplayProjectionMangerImpl";
    private final AirplayNetworkListenerImpl mNetworkListener;
    /**
     * Mirroring is requested only when the platform supports it and this constructor flag is also
     * true.
     */
    private final boolean mOpenMirror;

    public AirplayProjectionMangerImpl(boolean openMirror) {
        mNetworkListener = new AirplayNetworkListenerImpl();
        mOpenMirror = openMirror;
    }

    @Override
    public void connect() {
        // The listener's record is cleared before the config check, so it is cleared even when
        // configuration keeps AirPlay off.
        mNetworkListener.resetRecord();
        if (isConnect()) { //  需要打开投屏
            ICLog.i(TAG, "connect by config");
            AirplayServerProxy.connect();
            // The listener is registered only on the config-on branch, so with AirPlay off no
            // network change reaches it.
            NetworkMonitorManager.getInstance().registerMonitorListener(mNetworkListener);
            // For example, platform support true and a false flag gives controlMirror(false), so
            // every connect sends an explicit mirror state.
            controlMirror(ProjectionUtil.isSupportAirplayMirror() && mOpenMirror);
        } else {
            ICLog.i(TAG,"config don't open");
        }
    }

    @Override
    public void controlMirror(boolean open) {
        ICLog.i(TAG,"controlMirror:"+open);
        AirplayServerProxy.controlMirror(open);
    }

    @Override
    public boolean disconnect() {
        ICLog.i(TAG, "disconnect");
        // The listener is unsubscribed first, so later network callbacks cannot act on the server.
        // This runs even when nothing was connected.
        NetworkMonitorManager.getInstance().unregisterMonitorListener(mNetworkListener);
        if (isAlreadyConnected()) {
            AirplayServerProxy.release();
        } else {
            ICLog.i(TAG, "projection airplay already disconnect");
        }
        // Returns true from both branches.
        return true;
    }

    @Override
    public void init(Context context) {
        ICLog.i(TAG, "init");
        Class<?> cl;
        try {
            // Class.forName resolves through this class's own loader, whereas the DLNA manager
            // uses the context's loader. The context argument is unused here.
            cl = Class.forName("com.lanvenex.projection.airplay.api.AirplayServerImpl");
            IAirplayServer
                    server =
                    (IAirplayServer) ReflectUtils.invokeStaticMethod(cl, "getInstance", new Class[0], new Object[0]);
            if (server != null) {
                AirplayServerProxy.setImpl(server);
                ICLog.i(TAG, "init, ok");
            } else {
                ICLog.w(TAG, "init, can't AirplayServerImpl");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ICLog.w(TAG, "init, can't AirplayServerImpl:" + e.getMessage());
        }
    }

    @Override
    public boolean isAlreadyConnected() {
        return AirplayServerProxy.isAlreadyConnected();
    }

    @Override
    public boolean isConnect() {
        return ProjectionUtil.isConfigSupportAirplay();
    }

    @Override
    public boolean isNewPlaying(ProjectionPlayControl lastPlayControl, ProjectionPlayControl playControl) {
        ICLog.i(TAG, "isNewPlaying,call ");
        // Every control counts as new, and both arguments are ignored.
        return true;
    }

    @Override
    public void reportRequest(PhoneInfo tvInfo, ProjectionPlayControl playControl, String query, boolean skipSecondConfirm, long pid) {
        ICLog.i(TAG, "reportRequest");
        // Only the play control is forwarded. The other four arguments are ignored.
        AirplayServerProxy.reportRequest(playControl);
    }


    @Override
    public void reportTvChange(PhoneInfo tvInfo, String gatewayIpNew) {
        ICLog.i(TAG, "reportTvChange airplay don't anything");
    }

    @Override
    public void reset() {
        ICLog.i(TAG, "reset");
        // A live server is reset in place. Otherwise connect() runs once, which still does nothing
        // when configuration disables AirPlay.
        if (isAlreadyConnected()) {
            AirplayServerProxy.reset(DataManager.getDeviceName(false));
            mNetworkListener.resetRecord();
        } else { // 重连一次
            connect();
        }
    }

    @Override
    public void setOnMessageListener(OnMessageListener onMessageListener) {
        ICLog.i(TAG, "setOnMessageListener:"+onMessageListener);
        AirplayServerProxy.setOnMessageListener(onMessageListener);
    }

    @Override
    public int linkType() {
        // Fixed link id; the DLNA manager returns 2.
        return 3;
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
        AirplayServerProxy.stopCurrentProjection();
    }
}
