/*
 * Wraps a TransmissionStub module so callers can manage a transmission server and its listeners
 * without handling RemoteException. Setup calls (init, registering business, frame and
 * transmission callbacks, adding server-change listeners) forward to the module, with matching
 * remove or unregister calls. startServer, restart and stopServer control the server lifecycle.
 * Queries return a fallback value when the module is null or the remote call fails, so those cases
 * look the same as a real negative answer.
 */
package com.lanvenex.icsdk.impl;

import android.os.RemoteException;

import com.lanvenex.icagent.module.stub.TransmissionStub;
import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;
import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;

/**
 * TransmissionProxy
 * 操作transmission对象
 */

public class TransmissionProxy extends BaseModuleProxy<TransmissionStub> {

    /**
     * TransmissionProxy
     *
     * @param runModel 运行模式
     */
    public TransmissionProxy(ICAgentConfig.RunModel runModel) {
        super(runModel);
    }

    /**
     * The listener object is handed to the module; later removal goes through
     * removeServerChangeListener with the same object.
     */
    public void addServerChangeListener(IServerChangeListenerAidl listenerAidl) {
        if (null != module) {
            try {
                module.addServerChangeListener(listenerAidl);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "addServerChangeListener fail: " + e);
            }
        }
    }

    /**
     * This returns null both when no module is set and when the remote call throws.
     */
    public String getServerAddress() {
        String temp = null;
        if (null != module) {
            try {
                temp = module.getServerAddress();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "getServerAddress fail: " + e);
            }
        }
        return temp;
    }

    /**
     * As with the address, null can mean no module, a remote failure, or a null answer from the
     * module.
     */
    public ServerInfo getServerInfo() {
        ServerInfo info = null;
        if (null != module) {
            try {
                info = module.getServerInfo();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "getServerInfo fail: " + e);
            }
        }
        return info;
    }

    /**
     * The fallback is 0; for example, with no module set this returns 0, which is not a usable
     * port.
     */
    public int getServerPort() {
        int port = 0;
        if (null != module) {
            try {
                port = module.getServerPort();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "getServerPort fail: " + e);
            }
        }
        return port;
    }

    /**
     * init is forwarded once per call; this wrapper does no guarding against repeated calls, and
     * isInit reports the module's own state.
     */
    public void init() {
        if (null != module) {
            try {
                module.init();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "init fail: " + e);
            }
        }
    }

    /**
     * This reports false when the module is absent or unreachable, not only when it is
     * uninitialised.
     */
    public boolean isInit() {
        boolean temp = false;
        if (null != module) {
            try {
                temp = module.isInit();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "isInit fail: " + e);
            }
        }
        return temp;
    }

    /**
     * As with isInit, false also covers a missing module or a failed remote call.
     */
    public boolean isStarted() {
        boolean temp = false;
        if (null != module) {
            try {
                temp = module.isStarted();
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "isStarted fail: " + e);
            }
        }
        return temp;
    }

    /**
     * 获取属于该模块管理类的class对象
     *
     * @return class对象
     */
    @Override
    Class<TransmissionStub> moduleClass() {
        return TransmissionStub.class;
    }

    /**
     * Pair this with unregisterBusiness using the same object to detach it.
     */
    public void registerBusiness(BusinessAidl businessAidl) {
        if (null != module) {
            try {
                module.registerBusiness(businessAidl);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "registerBusiness fail: " + e);
            }
        }
    }

    /**
     * Pair this with unregisterFrameEvent using the same object.
     */
    public void registerFrameEvent(IFrameEventAidl frameEvent) {
        if (null != module) {
            try {
                module.registerFrameEvent(frameEvent);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "registerFrameEvent fail: " + e);
            }
        }
    }

    /**
     * Pair this with unregisterTransmissionEvent using the same object.
     */
    public void registerTransmissionEvent(ITransmissionEventAidl transmissionEvent) {
        if (null != module) {
            try {
                module.registerTransmissionEvent(transmissionEvent);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "registerTransmissionEvent fail: " + e);
            }
        }
    }

    public void removeServerChangeListener(IServerChangeListenerAidl listenerAidl) {
        if (null != module) {
            try {
                module.removeServerChangeListener(listenerAidl);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "removeServerChangeListener fail: " + e);
            }
        }
    }

    /**
     * The result is true only when the module exists, the call succeeds and the module itself
     * returns true.
     */
    public boolean replyMessage(DeviceInfo receiver, TmReplyMessage replyMsg) {
        boolean temp = false;
        if (null != module) {
            try {
                temp = module.replyMessage(receiver, replyMsg);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "replyMessage fail: " + e);
            }
        }
        return temp;
    }

    /**
     * The flag value is passed straight to the module, which interprets it.
     */
    public void restart(int flag) {
        if (null != module) {
            try {
                module.restart(flag);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "restart fail: " + e);
            }
        }
    }

    public void startServer(TransmissionServerInfo info, IStartServerListenerAidl listenerAidl) {
        // This delegates with flag 0, so the two-argument form behaves like startServer(info,
        // listener, 0).
        startServer(info, listenerAidl, 0);
    }

    /**
     * Failure is reported only through the log; the listener receives nothing from this wrapper
     * when the call is skipped or throws.
     */
    public void startServer(TransmissionServerInfo info, IStartServerListenerAidl listenerAidl, int flag) {
        if (null != module) {
            try {
                module.startServer(info, listenerAidl, flag);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "startServer fail: " + e);
            }
        }else {
            ICLog.e("TransmissionProxy", "startServer fail,module is empty");
        }
    }

    /**
     * The flag is forwarded unchanged; the outcome reaches the caller only through listenerAidl.
     */
    public void stopServer(IStopServerListenerAidl listenerAidl, int flag) {
        if (null != module) {
            try {
                module.stopServer(listenerAidl, flag);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "stopServer fail: " + e);
            }
        }
    }

    public void unregisterBusiness(BusinessAidl businessAidl) {
        if (null != module) {
            try {
                module.unregisterBusiness(businessAidl);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "unregisterBusiness fail: " + e);
            }
        }
    }

    /**
     * The same object passed to registerFrameEvent should be supplied here.
     */
    public void unregisterFrameEvent(IFrameEventAidl frameEvent) {
        if (null != module) {

            try {
                module.unregisterFrameEvent(frameEvent);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "unregisterFrameEvent fail: " + e);
            }
        }
    }

    /**
     * The same object passed to registerTransmissionEvent should be supplied here.
     */
    public void unregisterTransmissionEvent(ITransmissionEventAidl transmissionEvent) {
        if (null != module) {
            try {
                module.unregisterTransmissionEvent(transmissionEvent);
            } catch (RemoteException e) {
                ICLog.e("TransmissionProxy", "unregisterTransmissionEvent fail: " + e);
            }
        }
    }
}
