/*
 * An Android Property for Integer values whose set unboxes into the abstract setValue(int); a null
 * value fails unboxing.
 */
package com.lanvenex.video.kit;

import android.util.Property;

/**
 *
 * 提供兼容实现 Property
 */
public abstract class IntPropertyCompat<T> extends Property<T, Integer> {

    public IntPropertyCompat(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }

    /**
     * 设置value
     */
    public abstract void setValue(T object, int value);

}
