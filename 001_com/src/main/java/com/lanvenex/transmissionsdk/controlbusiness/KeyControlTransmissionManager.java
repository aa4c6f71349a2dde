package com.lanvenex.transmissionsdk.controlbusiness;

import android.widget.Toast;

import com.lanvenex.aiagent.base.utils.Caller;
import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.callback.KeyControlInterceptor;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.multilink.MultiLinkTransmission;

/**
 * 按键通道
 */
public class KeyControlTransmissionManager implements IServerChangeListener {
    private static final String TAG = "KeyControlTransmissionManager";
    private static final boolean ENABLE_TOAST = false;

    private static volatile KeyControlTransmissionManager sInstance;

    private ControlCommandChannel mControlCommandChannel;
    private ServerManager mServerManager;
    private KeyControlInterceptor mKeyControlInterceptor = null;

    public static KeyControlTransmissionManager getInstance() {
        if (null == sInstance) {
            synchronized (KeyControlTransmissionManager.class) {
                if (null == sInstance) {
                    sInstance = new KeyControlTransmissionManager();
                }
            }
        }
        return sInstance;
    }

    public void addKeyControlInterceptor(KeyControlInterceptor interceptor) {
        mKeyControlInterceptor = interceptor;
        if (mControlCommandChannel != null) {
            mControlCommandChannel.setKeyControlInterceptor(interceptor);
        }
    }

    public void onServerStartSuccess() {
        ICLog.i(TAG, "onServerStartSuccess");

        mServerManager = ServerManager.getInstance(ICAppContext.getMainContext());
        if (mServerManager == null) {
            ICLog.i(TAG, "onServerStartFailure, but mServerManager is null");
            return;
        }
        String address = mServerManager.getServerAddress();
        int port = mServerManager.getServerPort();
        if (ENABLE_TOAST) {
            Caller.uiToast(ICAppContext.getMainContext(), "Server is started: " + address + ":" + port, Toast.LENGTH_SHORT);
        }
        if (mControlCommandChannel == null) {
            mControlCommandChannel = new ControlCommandChannel();
            MultiLinkTransmission.getInstance().registerEvent(mControlCommandChannel);
            if (mKeyControlInterceptor != null) {
                mControlCommandChannel.setKeyControlInterceptor(mKeyControlInterceptor);
            }
        }
    }

    public KeyControlTransmissionManager() {
    }

    @Override
    public void onServerStartBefore(ServerManager serverManager, ServerInfo serverInfo) {

    }

    @Override
    public void onDiscoveryServicesStarted() {

    }

    @Override
    public void onStarted(TransmissionException exception) {
        onServerStartSuccess();
    }

    @Override
    public void onStopped(int code) {

    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {

    }

    public void start() {
        ICLog.i(TAG, "start");
        TransmissionServerProxy.getInstance().registerBusiness(ControlBusiness.INSTANCE);
        TransmissionServerProxy.getInstance().addServerChangeListener(this);
    }

    public void stop() {
        ICLog.i(TAG, "stop");
        MultiLinkTransmission.getInstance().unregisterEvent(mControlCommandChannel);
        mControlCommandChannel = null;
    }
}
