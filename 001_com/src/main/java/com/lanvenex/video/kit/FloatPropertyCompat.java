/*
 * An Android Property for Float values whose set unboxes into the abstract setValue(float), so
 * subclasses write primitive floats; a null value fails unboxing.
 */
package com.lanvenex.video.kit;

import android.util.Property;

/*
 * 提供兼容实现 Property
 */
public abstract class FloatPropertyCompat<T> extends Property<T, Float> {

    public FloatPropertyCompat(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value);
    }

    /**
     * 设置value; property set
     */
    public abstract void setValue(T object, float value);

}
