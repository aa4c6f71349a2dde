/*
 * Gives static access to app services. The event bus, app-run and app-init services are looked up
 * by name through InterfaceFactory and converted with their Wrapper.asInterface. The network
 * service is fetched once from RaftHelper and cached, and on that first fetch the TaskInitNetWork
 * start-up task is also run by reflection.
 */
package com.tencent.qqlivetv.infmgr;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.RaftHelper;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.infmgr.inf.IAppRun;
import com.tencent.qqlivetv.infmgr.inf.IEventBus;
import com.tencent.qqlivetv.infmgr.inf.IInit;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterfaceTools {
    public static IEventBus getEventBus() {
        IEventBus eventBus = IEventBus.Wrapper.asInterface(InterfaceFactory.getInterfaceWrapper("event_bus"));
        // When the lookup or the conversion gives null, the key is handed to
        // InterfaceException.throwRuntimeException.
        if (eventBus == null) {
            InterfaceException.throwRuntimeException("event_bus");
        }
        return eventBus;
    }

    public static IAppRun appRun() {
        IAppRun appRun = IAppRun.Wrapper.asInterface(InterfaceFactory.getInterfaceWrapper("app_run"));
        if (appRun == null) {
            InterfaceException.throwRuntimeException("app_run");
        }
        return appRun;
    }

    private static ITVNetworkService sNetworkService;

    public static ITVNetworkService netWorkService() {
        // The field is set before initNetService runs, so a netWorkService call made during that
        // task gets the cached service instead of starting the task again. If getService gives
        // null, the next call repeats both steps.
        if (sNetworkService == null) {
            sNetworkService = RaftHelper.getService(ITVNetworkService.class);
            initNetService();
            TVCommonLog.i("InterfaceTools",  "netWorkService() mNetworkService:" + sNetworkService);
        }
        return sNetworkService;
    }


    public static IInit getAppInitService() {
        IInit appInit = IInit.Wrapper.asInterface(InterfaceFactory.getInterfaceWrapper("app_init"));
        if (appInit == null) {
            InterfaceException.throwRuntimeException("app_init");
        }
        return appInit;
    }


    public static void initNetService() {
        try {
            // The task class is loaded by name and built through its no-argument constructor,
            // which is made accessible first. Its public execute method is then invoked via
            // ReflectMonitor.
            Class<?> clz = Class.forName("com.tencent.qqlivetv.start.task.TaskInitNetWork");
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object task = constructor.newInstance();
            Method executeMethod = clz.getMethod("execute");
            ReflectMonitor.invoke(executeMethod, task);
            TVCommonLog.i("InterfaceTools", "initNetService");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            TVCommonLog.i("InterfaceTools", "initNetService exception: " + e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            TVCommonLog.i("InterfaceTools", "initNetService exception: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            TVCommonLog.i("InterfaceTools", "initNetService exception: " + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            TVCommonLog.i("InterfaceTools", "initNetService exception: " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Throwable thr = e.getTargetException();
            if (TVCommonLog.isDebug()) {
                throw new IllegalStateException(thr);
            } else {
                TVCommonLog.i("InterfaceTools", "initNetService exception: " + e);
            }

        }
    }
}
