package com.tencent.ams.mosaic.jsengine;

import com.tencent.ams.hippo.quickjs.android.JSFunction;

public class JSEngine {


    public void close() {
    }  // jsEngine.close();

    public void callJsFunction(JSFunction jSFunction, Object value1, Object value2) {
    }  // jsEngine.callJsFunction(this.mOnErrorFunction, arguments, null);
}
