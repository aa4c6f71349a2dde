// Stand-in for the ad SDK's dynamic engine: a host module the engine's scripts call; the stand-in engine never calls it.
package com.tencent.ams.dsdk.event;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;

import org.json.JSONException;
import org.json.JSONObject;

public interface DKMethodHandler {

    /**
     * Where a handled call sends its answer.
     */
    interface Callback {

        void onResult(Object result);

        void onFailure(int code, String msg);
    }

    default String getModuleId() {
        return null;
    }

    default boolean invoke(DKEngine engine, String method, JSONObject params, Callback callback)
            throws JSONException {
        return false;
    }

    default void call(JSEngine jsEngine, JSFunction function, String method, JSValue param, JSFunction resolve,
            JSFunction reject) {
    }
}
