/*
 * Returns one shared DevTypeServiceImpl, created on the first call with double-checked locking on
 * the volatile field so concurrent callers get the same instance.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * ITVDevTypeService service factory.
 */
public class TVDevTypeServiceFactory {
    private static volatile ITVDevTypeService sDevTypeService;

    public static ITVDevTypeService create() {
        if (sDevTypeService == null) {
            synchronized (TVDevTypeServiceFactory.class) {
                if (sDevTypeService == null) {
                    sDevTypeService = new DevTypeServiceImpl();
                }
            }
        }

        return sDevTypeService;
    }
}
