// Stand-in for the QuickJS binding's int value.
package com.tencent.ams.hippo.quickjs.android;

public class JSInt extends JSValue {

    private final int value;

    public JSInt(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
