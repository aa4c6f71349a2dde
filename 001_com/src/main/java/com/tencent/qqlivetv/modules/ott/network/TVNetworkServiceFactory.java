/*
 * Hands out one process-wide ITVNetworkService, built as a TVNetworkServiceImpl on the first
 * create() call and returned unchanged afterwards.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * ITVNetworkService factory
 */
public class TVNetworkServiceFactory {
    private static volatile ITVNetworkService sNetworkService = null;

    // lazily creates the shared TVNetworkServiceImpl instance
    public static ITVNetworkService create() {
        if (sNetworkService == null) {
            synchronized (TVNetworkServiceFactory.class) {
                // The second null check, made under the class lock, stops two racing first callers
                // from each building an instance.
                if (sNetworkService == null) {
                    sNetworkService = new TVNetworkServiceImpl();
                }
            }
        }

        return sNetworkService;
    }
}
