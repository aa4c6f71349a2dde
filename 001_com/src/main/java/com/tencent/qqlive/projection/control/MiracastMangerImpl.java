/*
 * Implements IProjectionManager for Miracast by delegating to the static MiracastProxy. init looks
 * up an IMiracastServer by class name through reflection and hands it to MiracastProxy.setImpl;
 * the lifecycle, report and listener methods then call the proxy. controlMirror maps to connect or
 * disconnect, and reset either resets the running service with the device name or reconnects.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.tencent.qqlive.projection.ability.miracast.IMiracastServer;
import com.tencent.qqlive.projection.ability.miracast.MiracastProxy;
import com.tencent.qqlive.projection.utils.ProjectionUtil;

public class MiracastMangerImpl implements IProjectionManager {
    private static final String TAG = "MiracastMangerImpl";
    @Override
    public void connect() {
        // Connects only when ProjectionUtil's Miracast config is on.
        if (isConnect()) {
            ICLog.i(TAG, "connect by config");
            MiracastProxy.connect();
        } else {
            ICLog.i(TAG, "config don't open");
        }
    }

    @Override
    public void controlMirror(boolean open) {
        ICLog.i(TAG, "controlMirror:" + open);
        if (open) {
            connect();
        } else {
            disconnect();
        }
    }

    @Override
    public boolean disconnect() {
        ICLog.i(TAG, "disconnect");
        // Calls release with no connected-state check and always returns true.
        MiracastProxy.release();
        return true;
    }

    @Override
    public void init(Context context) {
        ICLog.i(TAG, "init");
        //通过反射获取miracast服务实现
        try {
            // Any exception, such as the class not being found, is caught and logged, and setImpl
            // is not called. A null getInstance result is logged the same way.
            final Class<?> clazz = Class.forName("com.lanvenex.miracast.MiracastServerImpl");
            final IMiracastServer instance = (IMiracastServer) ReflectUtils.invokeStaticMethod(clazz, "getInstance", new Class[0], new Object[0]);
            if (null != instance) {
                MiracastProxy.setImpl(instance);
                ICLog.i(TAG, "init, ok");
            } else {
                ICLog.w(TAG, "init, can't MiracastServerImpl");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ICLog.w(TAG, "init, can't MiracastServerImpl:" + exception.getMessage());
        }
    }

    @Override
    public boolean isAlreadyConnected() {
        return MiracastProxy.isAlreadyConnected();
    }

    @Override
    public boolean isConnect() {
        return ProjectionUtil.isConfigSupportMiracast();
    }

    @Override
    public boolean isNewPlaying(ProjectionPlayControl newPpc, ProjectionPlayControl oldPpc) {
        ICLog.i(TAG, "isNewPlaying,call ");
        return true;
    }

    @Override
    public int linkType() {
        // Miracast reports 4, where the LAN manager reports 0.
        return 4;
    }

    @Override
    public void onGatewayIpUpdate(String ip){
        ProjectionManagerHelper.onGatewayIpUpdate(this, ip);
    }

    @Override
    public void stopCast() {
        MiracastProxy.stopCast();
    }

    @Override
    public void setCommonInterface(ICommonConfigInterface anInterface){
        ProjectionManagerHelper.setCommonInterface(this, anInterface);
    }

    @Override
    public void reportRequest(PhoneInfo phone, ProjectionPlayControl ppc, String reqString, boolean needJsonStat, long startTime) {
        ICLog.i(TAG, "reportRequest");
        // needJsonStat and startTime are not passed on to the proxy.
        MiracastProxy.reportRequest(phone, ppc, reqString);
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        ICLog.i(TAG, "setOnMessageListener:" + listener);
        MiracastProxy.setOnMessageListener(listener);
    }

    @Override
    public void reportTvChange(PhoneInfo phone, String tvInfoList) {
        // A no-op apart from the log.
        ICLog.i(TAG, "reportTvChange airplay do't anything");
    }

    @Override
    public void reset() {
        ICLog.i(TAG, "reset");
        //已连接时重置服务，否则重新连接
        if (isAlreadyConnected()) {
            MiracastProxy.reset(DataManager.getDeviceName(false));
        } else {
            // The reconnect path still goes through connect, so it does nothing when the config is
            // off.
            connect();
        }
    }

}
