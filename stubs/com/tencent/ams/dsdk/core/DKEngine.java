// Stand-in for the ad SDK's dynamic engine: DKEngine.
package com.tencent.ams.dsdk.core;

import android.content.Context;
import java.util.Map;

public interface DKEngine {


    public static void setDebug(boolean enabled) {
    }  // DKEngine.setDebug(isDebug());

    public static void setGlobalParams(Context context, Map<String,String> map1) {
    }  // DKEngine.setGlobalParams(AdCoreUtils.CONTEXT, globalParam);

    public static void setExtParams(Map<String,String> map) {
    }  // DKEngine.setExtParams(extParam);
}
