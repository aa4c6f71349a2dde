/*
 * Process-wide singleton that loads SDK modules by class name through reflection and initialises
 * them with ModuleHelper. initModules loads the transmission and remote-control modules with this
 * class's own class loader; initPluginModules loads the projection module from a caller-supplied
 * loader, gated by the run model set earlier through initRunModel and by the current process name.
 * After the projection module starts, the registered IPluginLoadCallback is told, or, when none is
 * registered yet, a volatile pending flag is set that setPluginLoadCallback replays.
 * ICAgentService reads and clears that flag through isPluginLoadedPending and
 * setPluginLoadedPending.
 */
package com.lanvenex.icagent.module;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.module.IModule;
import com.lanvenex.aiagent.base.module.ModuleHelper;
import com.lanvenex.icagent.module.impl.IProjectionModule;
import com.lanvenex.icagent.module.impl.IRemoteControlModule;
import com.lanvenex.icagent.module.impl.ITransmissionModule;
import com.lanvenex.icagent.plugin.IPluginLoadCallback;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.config.ICAgentConfig.RunModel;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.util.ICTools;

import java.util.ArrayList;
import java.util.List;

public class ICModuleHelper {
    private static final String TAG = "ICModuleHelper";
    private static final String TRANSMISSION_MODULE_CLS = "com.lanvenex.transmissionsdk.api.TransmissionModule";
    private static final String REMOTECONTROL_MODULE_CLS = "com.lanvenex.transmissionsdk.controlbusiness.RemoteControlModule";
    private static final String PROJECTION_MODULE_CLS = "com.tencent.qqlive.projection.ProjectionModule";
    private static final String RUN_PROCESS_PROJECTION = "projection";

    /**
     * Invalid until initRunModel is called; initPluginModules reads it for its gating.
     */
    private int mRunModel = RunModel.Invalid.model;
    private IProjectionModule mProjection;
    private IRemoteControlModule mRemoteControl;
    private ITransmissionModule mTransmission;
    private IPluginLoadCallback mPluginLoadCallback;
    /**
     * Volatile because it is written by initPluginModules and by ICAgentService's callback,
     * possibly on different threads, and read by both.
     */
    private volatile boolean isPluginLoadedPending = false;

    private ICModuleHelper() {
    }

    public static ICModuleHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder class defers creating the instance until the first getInstance call and relies on JVM
     * class initialisation for a single instance.
     */
    private static final class Holder {
        public static final ICModuleHelper INSTANCE = new ICModuleHelper();
    }

    /**
     * 反射加载类（基于主ClassLoader）
     *
     * @param name 类名
     * @return 插件类
     */
    private <T extends IModule> T initModule(String name) {
        // Uses the loader that loaded ICModuleHelper, so only classes visible to the main
        // application can be found here.
        return initModule(getClass().getClassLoader(), name);
    }

    /**
     * 反射加载类
     *
     * @param classLoader 加载类用的classloader
     * @param name        类名
     * @return 插件类
     */
    private <T extends IModule> T initModule(ClassLoader classLoader, String name) {
        // A null loader yields a null module, which callers treat the same as a class that was not
        // found.
        if (classLoader == null) {
            return null;
        }
        try {
            // Only ClassNotFoundException is caught: a missing class is logged and gives null,
            // while the unchecked cast is not verified here.
            Class<T> clazz = (Class<T>) classLoader.loadClass(name);
            return ICModuleBase.getModuleInstance(clazz);
        } catch (ClassNotFoundException e) {
            ICLog.e(TAG, "initModule fail: " + e);
        }
        return null;
    }

    /**
     * 投屏
     *
     * @return Projection sdk内部接口
     */
    public IProjectionModule getProjection() {
        // Null until initPluginModules has found the projection class.
        return mProjection;
    }

    /**
     * 控制反控
     *
     * @return RemeteControl sdk内部接口
     */
    public IRemoteControlModule getRemoteControl() {
        return mRemoteControl;
    }

    /**
     * 端能力互通
     *
     * @return Transmission sdk内部接口
     */
    public ITransmissionModule getTransmission() {
        return mTransmission;
    }

    /**
     * 初始化主进程Modules
     *
     * @param context context
     */
    public void initModules(Context context) {
        // Modules whose class is absent are skipped, so mTransmission and mRemoteControl may each
        // stay null; dependencies are initialised for the whole array before any module is
        // initialised.
        List<IModule> moduleList = new ArrayList<IModule>();

        //Transmission模块
        mTransmission = initModule(TRANSMISSION_MODULE_CLS);
        if (mTransmission != null) {
            ICLog.i(TAG, "find module: " + mTransmission);
            moduleList.add(mTransmission);
        }

        //控制反控模块
        mRemoteControl = initModule(REMOTECONTROL_MODULE_CLS);
        if (mRemoteControl != null) {
            ICLog.i(TAG, "find module: " + mRemoteControl);
            moduleList.add(mRemoteControl);
        }

        ICLog.i(TAG, "initModules module size=" + moduleList.size());
        // When neither class is found, ModuleHelper is not called at all.
        if (moduleList.size() > 0) {
            IModule[] modules = new IModule[moduleList.size()];
            moduleList.toArray(modules);
            ModuleHelper.initDependencies(context, modules);
            ModuleHelper.initModules(context, modules);
        }
    }

    /**
     * 初始化runModel
     *
     * @param runModel runModel
     */
    public void initRunModel(int runModel) {
        mRunModel = runModel;
    }

    /**
     * 初始化插件Modules
     *
     * @param context     context
     * @param classLoader classLoader
     */
    public void initPluginModules(Context context, ClassLoader classLoader) {
        // In the Remote model ICAgentService.onBind already holds the plugin context; this holds
        // it again with the context passed here.
        if (RunModel.Remote.isEqual(mRunModel)) {
            ICAppContext.holdPluginContext(context);
        }
        ICLog.i(TAG, "initPluginModules context=" + context + ", classLoader:" + classLoader);

        //投屏模块只在主进程和投屏进程中初始化
        String projectionProcessName = context.getPackageName() + ":" + RUN_PROCESS_PROJECTION;
        String currProcessName = ICTools.getCurrentProcessName(context);
        ICLog.i(TAG, "initPluginModules mRunModel=" + mRunModel + ", projectionProcessName=" + projectionProcessName + ", currentProcessName=" + currProcessName);

        // Only the Remote and Plugin_Remote models are restricted; for example under Remote in
        // process "a.b:other" the method returns before touching mProjection, while other run
        // models continue in any process.
        if ((RunModel.Remote.isEqual(mRunModel) || RunModel.Plugin_Remote.isEqual(mRunModel))
                && !TextUtils.equals(projectionProcessName, currProcessName)) {
            return;
        }

        List<IModule> moduleList = new ArrayList<IModule>();

        //投屏模块
        mProjection = initModule(classLoader, PROJECTION_MODULE_CLS);
        if (mProjection != null) {
            ICLog.i(TAG, "find module=" + mProjection);
            moduleList.add(mProjection);
        }

        ICLog.i(TAG, "initPluginModules module size=" + moduleList.size());

        if (moduleList.size() > 0) {
            IModule[] modules = new IModule[moduleList.size()];
            moduleList.toArray(modules);
            ModuleHelper.initDependencies(context, modules);
            ModuleHelper.initModules(context, modules);
            // The load signal is sent only when the projection module was found; without a
            // registered callback it is deferred through the pending flag.
            if (mPluginLoadCallback != null) {
                mPluginLoadCallback.onLoaded();
            } else {
                ICLog.i(TAG, "initPluginModules plugin is load, Pending");
                isPluginLoadedPending = true;
            }
        }
    }

    public boolean isPluginLoadedPending() {
        return isPluginLoadedPending;
    }

    /**
     * 回调加载完成状态
     *
     * @param pluginLoadCallback pluginLoadCallback
     */
    public void setPluginLoadCallback(IPluginLoadCallback pluginLoadCallback) {
        // A pending load is delivered at once to the new callback; the flag is not cleared here,
        // which ICAgentService's callback does when it can forward to a client.
        mPluginLoadCallback = pluginLoadCallback;
        if (isPluginLoadedPending) {
            mPluginLoadCallback.onLoaded();
        }
    }

    /**
     * Set by ICAgentService's callback: true when no client callback is present yet, false once
     * the load has been forwarded.
     */
    public void setPluginLoadedPending(boolean isPluginLoadedPending) {
        this.isPluginLoadedPending = isPluginLoadedPending;
    }
}
