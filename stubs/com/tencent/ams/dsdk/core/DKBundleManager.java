// Stand-in for the ad SDK's dynamic engine: the script bundles it holds; there are none.
package com.tencent.ams.dsdk.core;

public class DKBundleManager {

    public static String getModuleVersion(String moduleId) {
        return "";
    }
}
