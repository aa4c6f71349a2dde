/*
 * Binder stub that exposes the transmission service over AIDL, in one of two modes chosen by the
 * constructor. In local mode it is backed by the ITransmissionModule from ICModuleHelper, and in
 * forwarding mode by another ITransmissionAidl. Each method tries the module first, then the AIDL
 * target, and otherwise returns false, null or 0. In local mode, AIDL callbacks are wrapped before
 * they reach the module: event, frame, business and server-change listeners in SDK proxy classes,
 * and start and stop listeners in the adapters built by startListenerFor and stopListenerFor. In
 * forwarding mode, AIDL objects pass through unchanged.
 */
package com.lanvenex.icagent.module.stub;

import android.os.RemoteException;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icagent.module.impl.ITransmissionAidl;
import com.lanvenex.icagent.module.impl.ITransmissionModule;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;
import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListener;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListener;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.lanvenex.transmissionsdk.api.proxy.BusinessProxy;
import com.lanvenex.transmissionsdk.api.proxy.FrameEventProxy;
import com.lanvenex.transmissionsdk.api.proxy.ServerChangeListenerProxy;
import com.lanvenex.transmissionsdk.api.proxy.TransmissionEventProxy;

public class TransmissionStub extends ITransmissionAidl.Stub {

    /**
     * Set only by the no-arg constructor. When non-null it takes priority in every method, and the
     * constructors never leave both fields set.
     */
    private ITransmissionModule transmissionModule;
    private ITransmissionAidl transmissionAidl;

    /**
     * Local mode: if ICModuleHelper has no transmission module, both fields are null and every
     * call falls through to the defaults.
     */
    public TransmissionStub() {
        transmissionModule = ICModuleHelper.getInstance().getTransmission();
        transmissionAidl = null;
    }

    /**
     * Forwarding mode: each call is relayed to the given AIDL object unchanged, and any
     * RemoteException it throws propagates to this stub's caller.
     */
    public TransmissionStub(ITransmissionAidl transmissionAidl) {
        this.transmissionAidl = transmissionAidl;
        transmissionModule = null;
    }

    @Override
    public boolean replyMessage(DeviceInfo targetDeviceInfo, TmReplyMessage replyMessage) throws RemoteException {
        if (transmissionModule != null) {
            // The module reports a ReportConst.SendResult, which the AIDL surface reduces to a
            // boolean. Only SUCCESS maps to true, so every other result, including null, becomes
            // false.
            return ReportConst.SendResult.SUCCESS == transmissionModule.replyMessage(targetDeviceInfo, replyMessage);
        } else if (transmissionAidl != null) {
            return transmissionAidl.replyMessage(targetDeviceInfo, replyMessage);
        }
        // Reached only when neither target is set.
        return false;
    }

    @Override
    public boolean isInit() throws RemoteException {
        if (transmissionModule != null) {
            return transmissionModule.isInit();
        } else if (transmissionAidl != null) {
            return transmissionAidl.isInit();
        }
        return false;
    }

    @Override
    public boolean isStarted() throws RemoteException {
        if (transmissionModule != null) {
            return transmissionModule.isStarted();
        } else if (transmissionAidl != null) {
            return transmissionAidl.isStarted();
        }
        return false;
    }

    @Override
    public void init() throws RemoteException {
        if (transmissionModule != null) {
            // The AIDL init carries no Context, so the module is initialised with the app's main
            // context from ICAppContext.
            transmissionModule.init(ICAppContext.getMainContext());
        } else if (transmissionAidl != null) {
            transmissionAidl.init();
        }
    }

    @Override
    public void restart(int i) throws RemoteException {
        if (transmissionModule != null) {
            // The value is passed on as given; the module interface names it delayMills.
            transmissionModule.restart(i);
        } else if (transmissionAidl != null) {
            transmissionAidl.restart(i);
        }
    }

    @Override
    public String getServerAddress() throws RemoteException {
        if (transmissionModule != null) {
            return transmissionModule.getServerAddress();
        } else if (transmissionAidl != null) {
            return transmissionAidl.getServerAddress();
        }
        return null;
    }

    @Override
    public int getServerPort() throws RemoteException {
        if (transmissionModule != null) {
            return transmissionModule.getServerPort();
        } else if (transmissionAidl != null) {
            return transmissionAidl.getServerPort();
        }
        // 0 is returned when no target is set, so it cannot be told apart from a module that
        // reports port 0.
        return 0;
    }

    @Override
    public void registerTransmissionEvent(ITransmissionEventAidl event) throws RemoteException {
        if (transmissionModule != null) {
            // The module takes a local ITransmissionEvent, so the AIDL callback is wrapped in a
            // TransmissionEventProxy, and each call creates a new proxy object.
            transmissionModule.registerEvent(new TransmissionEventProxy(event));
        } else if (transmissionAidl != null) {
            transmissionAidl.registerTransmissionEvent(event);
        }
    }

    @Override
    public void registerFrameEvent(IFrameEventAidl event) throws RemoteException {
        if (transmissionModule != null) {
            // Frame callbacks are wrapped the same way, via FrameEventProxy, into the IFrameEvent
            // overload of registerEvent.
            transmissionModule.registerEvent(new FrameEventProxy(event));
        } else if (transmissionAidl != null) {
            transmissionAidl.registerFrameEvent(event);
        }
    }

    @Override
    public void unregisterTransmissionEvent(ITransmissionEventAidl event) throws RemoteException {
    }

    @Override
    public void unregisterFrameEvent(IFrameEventAidl event) throws RemoteException {
    }

    @Override
    public void registerBusiness(BusinessAidl business) throws RemoteException {
        if (transmissionModule != null) {
            // Business handlers likewise reach the module as BusinessProxy instances.
            transmissionModule.registerBusiness(new BusinessProxy(business));
        } else if (transmissionAidl != null) {
            transmissionAidl.registerBusiness(business);
        }
    }

    @Override
    public void unregisterBusiness(BusinessAidl business) throws RemoteException {
    }

    @Override
    public void startServer(TransmissionServerInfo transmissionServerInfo, IStartServerListenerAidl iStartServerListenerAidl, int timeOut) throws RemoteException {
        if (transmissionModule != null) {
            // The result is relayed through a proxy made for this call, so it reaches this
            // call's listener. A proxy is passed instead of the AIDL listener, because the module
            // takes a local IStartServerListener.
            transmissionModule.startServer(transmissionServerInfo, startListenerFor(iStartServerListenerAidl), timeOut);
        } else if (transmissionAidl != null) {
            transmissionAidl.startServer(transmissionServerInfo, iStartServerListenerAidl, timeOut);
        }
    }

    @Override
    public void stopServer(IStopServerListenerAidl iStopServerListenerAidl, int timeOut) throws RemoteException {
        if (transmissionModule != null) {
            // As with startServer, onStopped is relayed through a proxy made for this call.
            transmissionModule.stopServer(stopListenerFor(iStopServerListenerAidl), timeOut);
        } else if (transmissionAidl != null) {
            transmissionAidl.stopServer(iStopServerListenerAidl, timeOut);
        }
    }

    @Override
    public void addServerChangeListener(IServerChangeListenerAidl listener) throws RemoteException {
        if (transmissionModule != null) {
            // ServerChangeListenerProxy adapts the AIDL listener to the module's
            // IServerChangeListener.
            transmissionModule.addServerChangeListener(new ServerChangeListenerProxy(listener));
        } else if (transmissionAidl != null) {
            transmissionAidl.addServerChangeListener(listener);
        }
    }

    @Override
    public void removeServerChangeListener(IServerChangeListenerAidl listener) throws RemoteException {
    }

    @Override
    public ServerInfo getServerInfo() throws RemoteException {
        if (transmissionModule != null) {
            // ServerInfo is returned as the module or the forwarding target supplies it, and is
            // null when neither is set.
            return transmissionModule.getServerInfo();
        } else if (transmissionAidl != null) {
            return transmissionAidl.getServerInfo();
        }
        return null;
    }

    /**
     * Converts the module's exception-based result into a code and message for the given AIDL
     * listener; RemoteException is logged, not rethrown, so a dead client cannot break the
     * module's callback.
     */
    private IStartServerListener startListenerFor(final IStartServerListenerAidl listener) {
        return new IStartServerListener() {
            @Override
            public void done(TransmissionException e) {
                // A null AIDL listener is accepted: the adapter is still built and passed to the
                // module, and the result is dropped.
                if (listener != null) {
                    try {
                        // Success is signalled as code 0 with the message "success", and any
                        // non-null exception replaces both. For example, done(null) reaches the
                        // client as done(0, "success"), while an exception whose getCode() is 7
                        // arrives as done(7, its message).
                        int code = 0;
                        String msg = "success";
                        if (e != null) {
                            code = e.getCode();
                            msg = e.getMessage();
                        }
                        listener.done(code, msg);
                    } catch (RemoteException re) {
                        ICLog.e("TransmissionStub", "StartServerListener done error: " + re);
                    }
                }
            }
        };
    }

    /**
     * Adapter from the local stop callback to the given AIDL listener, logging RemoteException
     * in the same way.
     */
    private IStopServerListener stopListenerFor(final IStopServerListenerAidl listener) {
        return new IStopServerListener() {
            @Override
            public void onStopped(int httpErrorCode) {
                // As in the start adapter, a null listener means the stop result goes nowhere.
                if (listener != null) {
                    try {
                        // httpErrorCode is passed through unchanged, with no mapping to a success
                        // code as in the start adapter.
                        listener.onStopped(httpErrorCode);
                    } catch (RemoteException e) {
                        ICLog.e("TransmissionStub", "StopServerListener onStopped error: " + e);
                    }
                }
            }
        };
    }

}
