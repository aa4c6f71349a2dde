/*
 * Declares the transmission module contract: init and restart, start and stop of a server with a
 * listener and timeout, server address, port and info lookup, registration of event, frame,
 * business and server-change callbacks, and replying to a device. It extends IModule.
 * TransmissionStub adapts this interface to its AIDL form: it wraps AIDL callbacks in proxies
 * before passing them here, and reduces replyMessage's SendResult to a boolean.
 */
package com.lanvenex.icagent.module.impl;

import android.content.Context;

import com.lanvenex.aiagent.base.module.IModule;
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

public interface ITransmissionModule extends IModule {

    boolean isStarted();

    boolean isInit();

    /**
     * TransmissionStub calls this with ICAppContext's main context, because the AIDL init takes no
     * arguments.
     */
    void init(Context context);

    void restart(int delayMills);

    String getServerAddress();

    int getServerPort();

    void registerEvent(ITransmissionEvent event);

    void registerEvent(IFrameEvent event);

    void unregisterEvent(ITransmissionEvent event);

    void unregisterEvent(IFrameEvent event);

    void registerBusiness(Business business);

    void unregisterBusiness(Business business);

    /**
     * TransmissionStub treats only ReportConst.SendResult.SUCCESS as a delivered reply.
     */
    ReportConst.SendResult replyMessage(DeviceInfo targetDeviceInfo, TmReplyMessage replyMessage);

    void startServer(TransmissionServerInfo transmissionServerInfo, IStartServerListener iStartServerListener, int timeOut);

    void stopServer(IStopServerListener iStopServerListener, int timeOut);

    void addServerChangeListener(IServerChangeListener listener);

    void removeServerChangeListener(IServerChangeListener listener);

    ServerInfo getServerInfo();

}
