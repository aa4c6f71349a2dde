// Stand-in for the ad SDK's dynamic engine: JSFunction.
package com.tencent.ams.hippo.quickjs.android;

import org.json.JSONObject;

public class JSFunction {


    public void call(JSONObject jSONObject) {
    }  // resolve.call(resultJson);

    public void call() {
    }  // reject.call();
}
