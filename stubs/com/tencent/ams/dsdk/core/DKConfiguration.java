// Stand-in for the ad SDK's dynamic engine: DKConfiguration.
package com.tencent.ams.dsdk.core;

import com.tencent.tads.dynamic.utils.DynamicLog;

public class DKConfiguration {


    private Object connectionCreator;

    public static Object getMosaicSoConfig() {
        return null;
    }  // TYPE?  // params.put("PKMSI", DKConfiguration.getMosaicSoConfig());

    public static void setLogSupport(DynamicLog dynamicLog) {
    }  // DKConfiguration.setLogSupport(log);

    public static void setPlatform(String string) {
    }  // DKConfiguration.setPlatform("ATV");

    public static void setIgnoreImageLoaderLog(boolean enabled) {
    }  // DKConfiguration.setIgnoreImageLoaderLog(true);

    public static void setFixDefaultVideoViewPlayCompleted(boolean enabled) {
    }  // DKConfiguration.setFixDefaultVideoViewPlayCompleted(AdServiceConfig.getInstance().isDefaultVideoViewPlayComple

    public void setConnectionCreator(Object connectionCreator) {
        this.connectionCreator = connectionCreator;
    }

    public static void setTemplateServiceConfigUrl(String string) {
    }  // DKConfiguration.setTemplateServiceConfigUrl(templateServiceUrl);

    public static void setBundleConfigUrl(String string) {
    }  // DKConfiguration.setBundleConfigUrl(bundleConfigUrl);

    public static void setSoConfigServiceUrl(String string) {
    }  // DKConfiguration.setSoConfigServiceUrl(soConfigUrl);
}
