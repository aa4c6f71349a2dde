/*
 * Implements ITransmissionModule as a thin facade that keeps no state of its own. Server
 * lifecycle, listener management, business registration and replies go to the
 * TransmissionServerProxy singleton, and event registrations go to the MultiLinkTransmission
 * singleton. Each call fetches the singleton again and passes its arguments on unchanged.
 */
package com.lanvenex.transmissionsdk.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanvenex.icagent.module.impl.ITransmissionModule;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.IFrameEvent;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListener;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListener;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.lanvenex.transmissionsdk.multilink.MultiLinkTransmission;

@Keep
public class TransmissionModule implements ITransmissionModule {

    @Override
    public void addServerChangeListener(IServerChangeListener listener) {
        TransmissionServerProxy.getInstance().addServerChangeListener(listener);
    }

    @Override
    public String getServerAddress() {
        return TransmissionServerProxy.getInstance().getServerAddress();
    }

    @Override
    public ServerInfo getServerInfo() {
        return TransmissionServerProxy.getInstance().getServerInfo();
    }

    @Override
    public int getServerPort() {
        return TransmissionServerProxy.getInstance().getServerPort();
    }

    /**
     * The real setup of the server proxy happens here, with the given context passed on.
     */
    @Override
    public void init(Context context) {
        TransmissionServerProxy.getInstance().init(context);
    }

    @Override
    public boolean isInit() {
        return TransmissionServerProxy.getInstance().isInit();
    }

    /**
     * Returns whatever the proxy reports; no start state is cached in this class.
     */
    @Override
    public boolean isStarted() {
        return TransmissionServerProxy.getInstance().isStarted();
    }

    @Override
    public void registerBusiness(Business business) {
        TransmissionServerProxy.getInstance().registerBusiness(business);
    }

    /**
     * registerEvent and unregisterEvent each have two overloads, chosen by argument type:
     * ITransmissionEvent or IFrameEvent. Every one of them goes to MultiLinkTransmission rather
     * than the server proxy.
     */
    @Override
    public void registerEvent(ITransmissionEvent transmissionEvent) {
        MultiLinkTransmission.getInstance().registerEvent(transmissionEvent);
    }

    @Override
    public void removeServerChangeListener(IServerChangeListener listener) {
        TransmissionServerProxy.getInstance().removeServerChangeListener(listener);
    }

    @Override
    public ReportConst.SendResult replyMessage(DeviceInfo deviceInfo, TmReplyMessage message) {
        return TransmissionServerProxy.getInstance().replyMessage(deviceInfo, message);
    }

    /**
     * The error code is passed on unchanged; what a restart does is up to the proxy.
     */
    @Override
    public void restart(int errorCode) {
        TransmissionServerProxy.getInstance().restart(errorCode);
    }

    /**
     * Takes a TransmissionServerInfo rather than a ServerInfo and passes it, the start callback
     * and the error code straight to the proxy.
     */
    @Override
    public void startServer(
            TransmissionServerInfo transmissionServerInfo,
            IStartServerListener cb,
            int errorCode) {
        TransmissionServerProxy.getInstance().startServer(transmissionServerInfo, cb, errorCode);
    }

    @Override
    public void stopServer(IStopServerListener cb, int errorCode) {
        TransmissionServerProxy.getInstance().stopServer(cb, errorCode);
    }

    @Override
    public void unregisterBusiness(Business business) {
        TransmissionServerProxy.getInstance().unregisterBusiness(business);
    }

    @Override
    public void registerEvent(IFrameEvent frameEvent) {
        MultiLinkTransmission.getInstance().registerEvent(frameEvent);
    }

    @Override
    public void unregisterEvent(IFrameEvent frameEvent) {
        MultiLinkTransmission.getInstance().unregisterEvent(frameEvent);
    }

    @Override
    public void unregisterEvent(ITransmissionEvent transmissionEvent) {
        MultiLinkTransmission.getInstance().unregisterEvent(transmissionEvent);
    }

    /**
     * Both lifecycle hooks are empty; callers need init for setup to happen.
     */
    @Override
    public void initDependencies(Context context) {}

    @Override
    public void initModule(Context context) {}
}
