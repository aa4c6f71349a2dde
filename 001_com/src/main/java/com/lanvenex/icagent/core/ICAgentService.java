/*
 * Android service that hands bound clients a binder from which they obtain projection,
 * remote-control and transmission stubs, and that relays plugin load and unload events to a
 * client-registered callback. onCreate starts the main-process modules in the ICModuleHelper
 * singleton and registers mPluginLoadCallback with it; onBind records the run model from the
 * intent and passes it to the helper; the binder's init then loads plugin modules in the Remote
 * model. A load that happens before any client callback exists is remembered in isPluginLoaded and
 * in the helper's pending flag, and replayed when the client calls setPluginLoadCallback.
 */
package com.lanvenex.icagent.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icagent.module.impl.ICAgentServiceAidl;
import com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl;
import com.lanvenex.icagent.module.impl.IProjectionAidl;
import com.lanvenex.icagent.module.impl.IRemoteControlAidl;
import com.lanvenex.icagent.module.impl.ITransmissionAidl;
import com.lanvenex.icagent.module.stub.ProjectionStub;
import com.lanvenex.icagent.module.stub.RemoteControlStub;
import com.lanvenex.icagent.module.stub.TransmissionStub;
import com.lanvenex.icagent.plugin.IPluginLoadCallback;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.config.ICAgentConfig.RunModel;
import com.lanvenex.icbase.log.ICLog;

public class ICAgentService extends Service {
    private static final String TAG = "ICAgentService";
    private static final String EXTRA_RUN_MODEL = "run_model";

    /**
     * Stays -1 until onBind reads the intent extra; -1 is also what onBind stores when the extra
     * is absent.
     */
    public int mRunModel = -1;
    private ICAgentServiceAidlStub mAgentServiceAidl;
    public ProjectionStub mProjectionAidl;
    public RemoteControlStub mRemoteControlAidl;
    public TransmissionStub mTransmissionAidl;
    public IPluginLoadCallbackAidl mPluginLoadCallbackAidl;
    /**
     * Set and cleared only by mPluginLoadCallback.
     */
    public boolean isPluginLoaded; //设置为全局变量，以防onLoaded()在aidl获取前调用时，无响应

    /**
     * One binder is created per service instance, so every onBind returns the same object until
     * onDestroy clears it.
     */
    public ICAgentService() {
        this.mAgentServiceAidl = new ICAgentServiceAidlStub();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not used.
        return START_STICKY;
    }

    private class ICAgentServiceAidlStub extends ICAgentServiceAidl.Stub {
        @Override
        public IProjectionAidl getProjectionModule() throws RemoteException {
            if (mProjectionAidl == null) {
                mProjectionAidl = new ProjectionStub();
            }
            return mProjectionAidl;
        }

        @Override
        public IRemoteControlAidl getRemoteControlModule() throws RemoteException {
            if (mRemoteControlAidl == null) {
                mRemoteControlAidl = new RemoteControlStub();
            }
            return mRemoteControlAidl;
        }

        @Override
        public ITransmissionAidl getTransmissionModule() throws RemoteException {
            if (mTransmissionAidl == null) {
                mTransmissionAidl = new TransmissionStub();
            }
            return mTransmissionAidl;
        }

        @Override
        public void init() {
            ICLog.i(TAG, "icagent service init:" + mRunModel);
            if (RunModel.Remote.isEqual(mRunModel)) {
                ICModuleHelper.getInstance().initPluginModules(getApplicationContext(), getClassLoader());
            }
        }

        @Override
        public void release() {
            ICLog.i(TAG, "icagent service release");
        }

        @Override
        public void setPluginLoadCallback(IPluginLoadCallbackAidl pluginLoadCallbackSrc) throws RemoteException {
            mPluginLoadCallbackAidl = pluginLoadCallbackSrc;
            if (ICModuleHelper.getInstance().isPluginLoadedPending() || isPluginLoaded) {
                mPluginLoadCallback.onLoaded();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ICLog.i(TAG, "onBind");
        // The run model comes from the "run_model" extra and is pushed into ICModuleHelper so
        // initPluginModules can apply its process gating.
        mRunModel = intent.getIntExtra(EXTRA_RUN_MODEL, -1);

        ICLog.e(TAG, "onBind runModel=" + mRunModel);
        if (RunModel.Remote.isEqual(mRunModel)) {
            ICAppContext.holdPluginContext(getApplicationContext());
        }

        ICModuleHelper.getInstance().initRunModel(mRunModel);

        return mAgentServiceAidl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ICLog.e(TAG, "onCreate");
        ICAppContext.holdMainContext(getApplicationContext());
        ICModuleHelper.getInstance().initModules(getApplicationContext());
        ICModuleHelper.getInstance().setPluginLoadCallback(mPluginLoadCallback);
    }

    @Override
    public void onDestroy() {
        ICLog.i(TAG, "onDestroy");
        // The client callback is dropped so later plugin events are not sent to a client that is
        // gone; the binder's release only logs.
        mPluginLoadCallbackAidl = null;
        if (mAgentServiceAidl != null) {
            mAgentServiceAidl.release();
            mAgentServiceAidl = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        ICLog.i(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ICLog.i(TAG, "onUnbind");
        // Unlike onDestroy, the binder is kept so it can be handed out again; super.onUnbind
        // returns false by default, so onRebind is not requested.
        mPluginLoadCallbackAidl = null;
        if (mAgentServiceAidl != null) {
            mAgentServiceAidl.release();
        }
        return super.onUnbind(intent);
    }

    public IPluginLoadCallback mPluginLoadCallback = new IPluginLoadCallback() {

        @Override
        public void onLoaded() {
            isPluginLoaded = true;
            if (mPluginLoadCallbackAidl != null) {
                ICModuleHelper.getInstance().setPluginLoadedPending(false);
                try {
                    mPluginLoadCallbackAidl.onLoaded();
                } catch (RemoteException e) {
                    ICLog.e(TAG, "onLoaded failure: " + e);
                }
            } else {
                ICModuleHelper.getInstance().setPluginLoadedPending(true);
            }
        }

        @Override
        public void onUnloaded() {
            isPluginLoaded = false;
            if (mPluginLoadCallbackAidl != null) {
                try {
                    mPluginLoadCallbackAidl.onUnloaded();
                } catch (RemoteException e) {
                    ICLog.e(TAG, "onUnloaded failure: " + e);
                }
            }
        }
    };
}
