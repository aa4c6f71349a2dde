/*
 * Handles the JS method onRenderFinish for THLS ads: it reports the coast value from the call's
 * JSON through the reporter set by DynamicThlsAd, answers the callback with null and returns true.
 * A null callback, or any other method name, returns false without handling.
 */
package com.tencent.tads.dynamic.thls;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;

import org.json.JSONObject;

public class DynamicThlsAdMethodHandler implements DKMethodHandler {

    private DynamicViewReporter mReporter;

    @Override
    public boolean invoke(DKEngine dkEngine, String methodName, JSONObject jsonObject, Callback callback) {
        if (callback == null) {
            return false;
        }
        boolean result = false;
        // 视图渲染结束
        if ("onRenderFinish".equals(methodName)) {
            if (jsonObject != null) {
                int coast = jsonObject.optInt("coast");
                if (mReporter != null) {
                    mReporter.reportViewRenderFinish(coast);
                }
                AdLogger.info("onRenderFinish coast:" + coast);
            }
            // Answered even when the JSON is null, so the JS side gets a result either way.
            callback.onResult(null);
            result = true;
        }
        return result;
    }

    public void setReporter(DynamicViewReporter reporter) {
        this.mReporter = reporter;
    }

    @Override
    public String getModuleId() {
        return "ThlsAd";
    }
}
