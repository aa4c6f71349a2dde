// Stand-in for the QuickJS binding's script value: no script runtime exists, so values only come from the host itself.
package com.tencent.ams.hippo.quickjs.android;

public class JSValue {

    /**
     * This value as the given kind; a value of another kind cannot be cast.
     */
    public <T extends JSValue> T cast(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new ClassCastException(getClass().getSimpleName() + " is not " + type.getSimpleName());
    }
}
