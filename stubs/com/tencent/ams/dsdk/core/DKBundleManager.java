// Stand-in for the ad SDK's dynamic engine: DKBundleManager.
package com.tencent.ams.dsdk.core;

public class DKBundleManager {


    public static String getModuleVersion(String string) {
        return null;
    }  // mDynamicReportInfo.setModuleVersion(DKBundleManager.getModuleVersion(MOSAIC_MODULE_ID));
}
