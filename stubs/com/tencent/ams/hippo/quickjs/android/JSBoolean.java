// Stand-in for the QuickJS binding's boolean value.
package com.tencent.ams.hippo.quickjs.android;

public class JSBoolean extends JSValue {

    private final boolean value;

    public JSBoolean(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }
}
