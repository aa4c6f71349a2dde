// Stand-in for the QuickJS binding's string value.
package com.tencent.ams.hippo.quickjs.android;

public class JSString extends JSValue {

    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }
}
