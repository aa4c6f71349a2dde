/*
 * Connects a host app to the IC agent, either in-process or through a bound Android service, as
 * chosen by the run model in ICAgentConfig. Callers use the single instance in order: initEnv
 * stores the application Context, and initAgent records the config and listener. initAgent then
 * builds the module proxies and either binds the service (Remote, Plugin_Remote) or reports
 * initialization at once. releaseAgent and then releaseEnv tear it down. In remote modes,
 * connection events are forwarded through Caller.ui to initWhenBind, which attaches service
 * modules to the proxies, and releaseWhenUnbind, which detaches them.
 */
package com.lanvenex.icsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.aiagent.base.binder.BinderServiceConnection;
import com.lanvenex.aiagent.base.utils.Caller;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.icagent.module.ICModuleHelper;
import com.lanvenex.icagent.module.impl.ICAgentServiceAidl;
import com.lanvenex.icagent.module.stub.PluginLoadCallbackStub;
import com.lanvenex.icagent.module.stub.ProjectionStub;
import com.lanvenex.icagent.module.stub.RemoteControlStub;
import com.lanvenex.icagent.module.stub.TransmissionStub;
import com.lanvenex.icagent.plugin.IPluginLoadCallback;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.log.OnICLogListener;
import com.lanvenex.icbase.stat.ICStat;
import com.lanvenex.icbase.stat.ICStatInterface;
import com.lanvenex.icsdk.impl.ProjectionProxy;
import com.lanvenex.icsdk.impl.RemoteControlProxy;
import com.lanvenex.icsdk.impl.TransmissionProxy;
import com.lanvenex.icsdk.listener.ICAgentLifecycleListener;
import com.lanvenex.icsdk.state.TimingDetect;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;

/**
 * IC Agent管理
 */
public class ICAgentManager {

    private static final String TAG = "ICAgentManager";

    //是否已初始化，未初始化时不再重新绑定服务
    private boolean mIsInitialized;

    private Context mContext;
    /**
     * Assigned by initAgent; the run model it carries decides local versus remote behaviour
     * throughout this class.
     */
    public ICAgentConfig mAgentConfig;
    public ICAgentLifecycleListener mAgentLifecycleListener;
    private BinderServiceConnection mAgentConnection;
    /**
     * Set by initWhenBind from the connected binder and cleared by releaseWhenUnbind.
     */
    public ICAgentServiceAidl mAgentServiceAidl;
    /**
     * Binder stub wrapping mPluginLoadCallback, created afresh on each bindService and handed to
     * the service in initWhenBind so the remote side can report plugin loading.
     */
    private PluginLoadCallbackStub mPluginLoadCallbackStub;
    /**
     * Null until the plugin-load callback first runs; each onLoaded call replaces it with a new
     * instance.
     */
    public ProjectionProxy mProjectionProxy;
    private RemoteControlProxy mRemoteControlProxy;
    private TransmissionProxy mTransmissionProxy;

    /**
     * Counts consecutive failed initWhenBind attempts; reset to 0 on success, after the third
     * retry, or when the agent is fully released.
     */
    private int mRebindTimes;

    /**
     * Receives plugin load events, directly from ICModuleHelper in local modes and through
     * mPluginLoadCallbackStub in remote modes.
     */
    private IPluginLoadCallback mPluginLoadCallback = new IPluginLoadCallback() {
        @Override
        public void onLoaded() {
            mProjectionProxy = new ProjectionProxy(mAgentConfig.runModel);
            if (mAgentServiceAidl != null) {
                if (mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Remote)
                        || mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Remote)) {
                    try {
                        // In remote modes the projection module lives in the service, so the new
                        // proxy is backed by a stub over the module fetched from it.
                        mProjectionProxy.setModule(new ProjectionStub(mAgentServiceAidl.getProjectionModule()));
                    } catch (RemoteException e) {
                        ICLog.e(TAG, "onLoaded failure: " + e);
                    }
                }
            } else {
                ICLog.e(TAG, "onLoaded failure: mAgentServiceAidl empty");
            }
            if (mAgentLifecycleListener != null) {
                mAgentLifecycleListener.onPluginInitialize();
            }
        }

        @Override
        public void onUnloaded() {

        }
    };

    private ICAgentManager() {
    }

    /**
     * Needs mContext and mAgentConfig from initEnv and initAgent. The connection object is reused
     * across calls.
     */
    private void bindService() {
        if (mAgentConnection == null) {
            mAgentConnection = new ICServiceConnection(mContext);
        }

        mPluginLoadCallbackStub = new PluginLoadCallbackStub(mPluginLoadCallback);

        Intent intent = new Intent();
        intent.setPackage(mAgentConfig.packageName);
        intent.setAction(mAgentConfig.serviceAction);
        //设置运行模式
        intent.putExtra("run_model", mAgentConfig.runModel.model);

        // BIND_AUTO_CREATE starts the service if it is not running; the outcome arrives later
        // through ICServiceConnection.
        boolean result = mAgentConnection.bindService(intent, Context.BIND_AUTO_CREATE);
        ICLog.i(TAG, "init bindService success=" + result);
    }

    public static ICAgentManager getInstance() {
        // Holder is initialized only on first access, so the instance is created lazily and once,
        // with JVM class initialization making that thread-safe.
        return Holder.INSTANCE;
    }

    /**
     * Tolerates null because initAgent calls it before its own null checks.
     */
    private void initLog(ICAgentConfig config) {
        if (config == null) {
            return;
        }
        ICLog.setDebuggable(config.logDebuggable);
        ICLog.setIsLogStack(config.isLogStack);
    }

    private void initModuleProxy() {
        // The module helper learns the run model first, and only local modes create the real
        // modules in this process. The two proxies are built in every mode and get their remote
        // modules later in initWhenBind.
        ICModuleHelper.getInstance().initRunModel(mAgentConfig.runModel.model);
        if (isRunLocalModel(mAgentConfig)) {
            ICModuleHelper.getInstance().initModules(mContext);
        }
        mRemoteControlProxy = new RemoteControlProxy(mAgentConfig.runModel);
        mTransmissionProxy = new TransmissionProxy(mAgentConfig.runModel);
    }

    /**
     * False for a null config or run model; true only for Local and Plugin_Local.
     */
    private boolean isRunLocalModel(ICAgentConfig config) {
        if (config == null) {
            return false;
        }
        if (config.runModel == null) {
            return false;
        }
        return config.runModel.isEqual(ICAgentConfig.RunModel.Local)
                || config.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Local);

    }

    /**
     * False for a null config or run model; true only for Remote and Plugin_Remote.
     */
    private boolean isRunRemoteModel(ICAgentConfig config) {
        if (config == null) {
            return false;
        }
        if (config.runModel == null) {
            return false;
        }
        return config.runModel.isEqual(ICAgentConfig.RunModel.Remote)
                || config.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Remote);

    }

    /**
     * Allows three retries per failure streak: with mRebindTimes at 0, 1 or 2 a failure increments
     * it and rebinds; at 3 the counter resets to 0 and no rebind happens. Nothing is retried once
     * releaseAgent has cleared mIsInitialized.
     */
    private void rebindService() {
        if (mRebindTimes >= 3) {
            mRebindTimes = 0;
            return;
        }

        if (mAgentConnection != null && mIsInitialized) {
            mRebindTimes++;
            mAgentConnection.rebindService();
        }
    }

    /**
     * Projection Interface for Screen Projection Module
     */
    public ProjectionProxy getProjectionProxy() {
        // Null until the plugin-load callback has run.
        return mProjectionProxy;
    }

    /**
     * RemoteControl Interface for Remote Control Module
     */
    public RemoteControlProxy getRemoteControlProxy() {
        return mRemoteControlProxy;
    }

    /**
     * Transmission Interface for Transmission Module
     */
    public TransmissionProxy getTransmissionProxy() {
        return mTransmissionProxy;
    }

    /**
     * 初始化，如果需要远程服务可能会绑定
     */
    public void initAgent(ICAgentConfig config, ICAgentLifecycleListener listener) {
        // Runs first so the debug and stack settings apply to the log lines that follow.
        initLog(config);
        ICLog.i(TAG, "initAgent,model:" + config.runModel);
        Checker.notNull(config, "ICAgentConfig");
        Checker.notNull(listener, "ICAgentLifecycleListener");

        mIsInitialized = true;

        mAgentLifecycleListener = listener;
        mAgentConfig = config;
        //远程模式下持有插件Context
        if (ICAgentConfig.RunModel.Remote.isEqual(config.runModel)) {
            ICAppContext.holdPluginContext(mContext);
        }

        // Registering after a possible immediate onLoaded call means a pending load is reported
        // now, while later load events still reach mPluginLoadCallback.
        if (isRunLocalModel(mAgentConfig)) {
            //插件已加载则直接回调
            if (ICModuleHelper.getInstance().isPluginLoadedPending()) {
                mPluginLoadCallback.onLoaded();
            }
            //同时设置此agent需要加载完成的回调
            ICModuleHelper.getInstance().setPluginLoadCallback(mPluginLoadCallback);
        }

        // Runs before bindService so the proxies exist when initWhenBind attaches modules to them.
        initModuleProxy();

        if (isRunRemoteModel(mAgentConfig)) {
            bindService();
        } else {
            // With no service to wait for, local modes report initialization immediately; only
            // Local, not Plugin_Local, loads plugin modules here with this SDK's class loader.
            mAgentLifecycleListener.onInitialize();
            if (mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Local)) {
                //加载插件模块
                ICModuleHelper.getInstance().initPluginModules(mContext, this.getClass().getClassLoader());
            }
        }

        // TimingDetect is started on the thread pool, off the calling thread; releaseAgent stops
        // it the same way.
        ThreadPoolUtils.execute(() -> {
            TimingDetect timingDetect = TimingDetect.getInstance();
            timingDetect.start();
        });
    }

    /**
     * 初始化接入方应用环境
     */
    public void initEnv(Context context) {
        ICLog.i(TAG, "initEnv");
        Checker.notNull(context, "Context");

        // Keeping the application context rather than the caller's avoids holding an Activity
        // beyond its lifetime.
        mContext = context.getApplicationContext();

        ICAppContext.holdMainContext(mContext);
    }

    /**
     * Translates binder lifecycle events into manager calls, posting the work through Caller.ui
     * instead of running it inside the callback.
     */
    private class ICServiceConnection extends BinderServiceConnection {

        public ICServiceConnection(Context context) {
            super("ICServiceConnection", context, 3);
            ICLog.i(TAG, "ICServiceConnection");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            super.onServiceConnected(name, iBinder);
            ICLog.i(TAG, "onServiceConnected");
            Caller.ui(new Runnable() {
                @Override
                public void run() {
                    initWhenBind(iBinder);
                }
            });
        }

        @Override
        public void onRebindingService(int times) {
            ICLog.i(TAG, "onRebindingService " + times);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);
            ICLog.i(TAG, "onServiceDisconnected");
            Caller.ui(new Runnable() {
                @Override
                public void run() {
                    releaseWhenUnbind();
                }
            });
        }

        @Override
        public void onServiceDied() {
            // Death is handled like disconnection: the proxies lose their service modules.
            ICLog.i(TAG, "onServiceDied");

            Caller.ui(new Runnable() {
                @Override
                public void run() {
                    releaseWhenUnbind();
                }
            });
        }
    }

    /**
     * 服务连接好之后初始化操作
     */
    public void initWhenBind(IBinder binder) {
        // Requires initAgent to have run, since mAgentConfig and both proxies are dereferenced.
        // init() is called before the callback stub is registered; modules are attached and
        // onInitialize fires only in remote modes. A RemoteException or NullPointerException from
        // any step triggers rebindService.
        ICLog.i(TAG, "initWhenBind:" + mAgentConfig.runModel);
        mAgentServiceAidl = ICAgentServiceAidl.Stub.asInterface(binder);
        try {
            mAgentServiceAidl.init();
            mAgentServiceAidl.setPluginLoadCallback(mPluginLoadCallbackStub);
            if (mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Remote)
                    || mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Remote)) {
                mRemoteControlProxy.setModule(new RemoteControlStub(mAgentServiceAidl.getRemoteControlModule()));
                mTransmissionProxy.setModule(new TransmissionStub(mAgentServiceAidl.getTransmissionModule()));
                if (mAgentLifecycleListener != null) {
                    mAgentLifecycleListener.onInitialize();
                }
            }
            // Reached only after every remote call succeeded, so a good bind ends the retry
            // streak.
            mRebindTimes = 0;
        } catch (RemoteException e) {
            ICLog.e(TAG, "onServiceConnected RemoteException: " + e);
            rebindService();
        } catch (NullPointerException e) {
            ICLog.e(TAG, "onServiceConnected NullPointerException: " + e);
            rebindService();
        }
    }

    /**
     * False before initAgent; true for Plugin_Local and Plugin_Remote.
     */
    public boolean isPluginRunModel() {
        return mAgentConfig != null && (mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Local)
                || mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Remote));
    }

    /**
     * False before initAgent; true for Remote and Plugin_Remote.
     */
    public boolean isRemoteRunModel() {
        return mAgentConfig != null && (mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Remote)
                || mAgentConfig.runModel.isEqual(ICAgentConfig.RunModel.Plugin_Remote));
    }


    /**
     * 释放Agent，解绑服务
     */
    public void releaseAgent() {
        ICLog.i(TAG, "releaseAgent");
        // Clearing the flag first makes the later releaseWhenUnbind drop all references and stops
        // rebindService from retrying.
        mIsInitialized = false;
        if (mAgentConnection != null) {
            mAgentConnection.unbindService();
        }

        ThreadPoolUtils.execute(() -> TimingDetect.getInstance().stop());
    }

    /**
     * 释放接入方应用环境
     */
    public void releaseEnv() {
        ICLog.i(TAG, "releaseEnv");
        // initEnv must be called again before the next initAgent, because bindService and module
        // setup use mContext.
        mContext = null;
    }

    /**
     * 未绑定时需要释放的内容
     */
    public void releaseWhenUnbind() {
        // Modules are detached and the listener is told on every disconnect or death. References
        // are dropped only after releaseAgent, so an unexpected disconnect keeps the proxies and
        // connection for the next bind.
        mAgentServiceAidl = null;
        if (mProjectionProxy != null) {
            mProjectionProxy.setModule(null);
        }
        mRemoteControlProxy.setModule(null);
        mTransmissionProxy.setModule(null);

        if (mAgentLifecycleListener != null) {
            mAgentLifecycleListener.onRelease();
        }

        if (!mIsInitialized) {
            mRebindTimes = 0;
            mAgentLifecycleListener = null;
            mAgentConnection = null;

            mPluginLoadCallbackStub = null;
            mProjectionProxy = null;
            mRemoteControlProxy = null;
            mTransmissionProxy = null;
        }
    }

    /**
     * 设置日志实现
     */
    public void setLogImpl(OnICLogListener impl) {
        // Delegates to a static ICLog hook, so the implementation applies process-wide rather than
        // to this instance.
        ICLog.setOnICLogListener(impl);
    }

    /**
     * 设置统计接口
     */
    public void setStatImpl(ICStatInterface impl) {
        // Delegates to a static ICStat hook, so the implementation applies process-wide.
        ICStat.setStatInterface(impl);
    }


    private static final class Holder {

        public static final ICAgentManager INSTANCE = new ICAgentManager();
    }

}
