// Stand-in for the ad SDK's dynamic engine: the engine's settings, kept but never used since the engine is not there.
package com.tencent.ams.dsdk.core;

import com.tencent.ams.dsdk.utils.DLog;

public class DKConfiguration {

    /**
     * Opens the connections the engine downloads through.
     */
    public interface ConnectionCreator {

        java.net.HttpURLConnection createConnection(String url);
    }

    private static volatile DLog.LogSupport logSupport;

    private static volatile String platform;

    private static volatile String templateServiceConfigUrl;

    private static volatile String bundleConfigUrl;

    private static volatile String soConfigServiceUrl;

    private static volatile ConnectionCreator connectionCreator;

    /**
     * The engine library to load: none.
     */
    public static String getMosaicSoConfig() {
        return null;
    }

    public static void setLogSupport(DLog.LogSupport support) {
        logSupport = support;
    }

    public static void setPlatform(String value) {
        platform = value;
    }

    public static void setIgnoreImageLoaderLog(boolean ignore) {
    }

    public static void setFixDefaultVideoViewPlayCompleted(boolean fix) {
    }

    public static void setConnectionCreator(ConnectionCreator creator) {
        connectionCreator = creator;
    }

    public static void setTemplateServiceConfigUrl(String url) {
        templateServiceConfigUrl = url;
    }

    public static void setBundleConfigUrl(String url) {
        bundleConfigUrl = url;
    }

    public static void setSoConfigServiceUrl(String url) {
        soConfigServiceUrl = url;
    }
}
