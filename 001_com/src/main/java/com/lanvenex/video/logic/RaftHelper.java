/*
 * A fixed service registry: at class load, a static block creates one implementation for each of
 * five service interfaces, and getService looks it up by the interface's Class object.
 */
package com.lanvenex.video.logic;

import com.tencent.qqlivetv.modules.ott.devtype.ITVDevTypeService;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevTypeServiceFactory;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkServiceFactory;
import com.tencent.qqlivetv.modules.ottglideservice.GlideServiceHolder;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;

import java.util.HashMap;
import java.util.Map;

import report.ReportService;
import report.ReportServiceProvider;

import threadpool.ThreadManagerApi;
import threadpool.ThreadManagerProvider;

public class RaftHelper {

    private static final Map<Class, Object> sServicesMap = new HashMap<>();

    static {
        sServicesMap.put(ITVNetworkService.class, TVNetworkServiceFactory.create());
        sServicesMap.put(ITVGlideService.class, GlideServiceHolder.getInstance());
        sServicesMap.put(ReportService.class, ReportServiceProvider.get());
        sServicesMap.put(ITVDevTypeService.class, TVDevTypeServiceFactory.create());
        sServicesMap.put(ThreadManagerApi.class, ThreadManagerProvider.get());
    }

    /**
     * Unchecked cast. The lookup uses the exact Class key, so any class other than the five
     * registered interfaces, including a subtype or an implementation class, gets null.
     */
    public static <T> T getService(Class<T> clazz) {
        return (T) sServicesMap.get(clazz);
    }
}
