// Stand-in for the ad SDK's dynamic engine: JSArray.
package com.tencent.ams.hippo.quickjs.android;

public class JSArray {


    private int length;

    public int getLength() {
        return length;
    }

    public JSValue getProperty(int value) {
        return null;
    }  // JSValue jsValue = jsArray.getProperty(i);
}
