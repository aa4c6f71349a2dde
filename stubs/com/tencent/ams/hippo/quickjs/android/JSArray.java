// Stand-in for the QuickJS binding's array value.
package com.tencent.ams.hippo.quickjs.android;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSValue {

    private final List<JSValue> values = new ArrayList<JSValue>();

    public int getLength() {
        return values.size();
    }

    public JSValue getProperty(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }
}
