// Stand-in for the QuickJS binding's function value: with no script runtime there is nothing to run, so a call returns nothing.
package com.tencent.ams.hippo.quickjs.android;

public class JSFunction extends JSValue {

    public JSValue call(Object... args) {
        return null;
    }
}
