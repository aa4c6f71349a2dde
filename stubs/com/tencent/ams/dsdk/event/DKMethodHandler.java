// Stand-in for the ad SDK's dynamic engine: DKMethodHandler.
package com.tencent.ams.dsdk.event;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.tads.dynamic.Callback;
import org.json.JSONObject;

public interface DKMethodHandler {

    String getModuleId();

    boolean invoke(DKEngine dkEngine, String event, JSONObject msg, Callback callback);
}

