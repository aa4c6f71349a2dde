// Stand-in for the ad SDK's dynamic engine: JSInt.
package com.tencent.ams.hippo.quickjs.android;

public class JSInt {


    private int value;

    public int getInt() {
        return value;
    }
}
