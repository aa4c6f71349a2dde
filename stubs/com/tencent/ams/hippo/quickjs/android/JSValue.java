// Stand-in for the ad SDK's dynamic engine: JSValue.
package com.tencent.ams.hippo.quickjs.android;

public class JSValue {


    public JSArray cast(Object value) {
        return null;
    }  // JSArray jsArray = value.cast(JSArray.class);
}
