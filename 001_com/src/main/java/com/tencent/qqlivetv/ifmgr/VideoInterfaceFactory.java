/*
 * Maps a service name to a newly created provider: event_bus gives an EventBusProvider, app_run
 * gives an AppRuntimeHelper, and any other name gives null.
 */
package com.tencent.qqlivetv.ifmgr;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceWrapper;
import com.tencent.qqlivetv.infmgr.inf.IVideoInterfaceFactory;

import eventbus.EventBusProvider;

import app.bootstrap.AppRuntimeHelper;

public class VideoInterfaceFactory extends IVideoInterfaceFactory.Wrapper {
    @Override
    public InterfaceWrapper getInterface(String name) {
        InterfaceWrapper inf = null;
        // Calling equals on the constant keeps a null name from throwing. Each call builds a new
        // instance and nothing is cached.
        if ("event_bus".equals(name)) {
            TVCommonLog.i("VideoInterfaceFactory", "create EVENT_BUS service");
            inf = new EventBusProvider();
        } else if ("app_run".equals(name)) {
            TVCommonLog.i("VideoInterfaceFactory", "create APP_RUN service");
            inf = new AppRuntimeHelper();
        }

        return inf;
    }
}
