/*
 * A ThreadLocal whose initial value on each thread comes from a required Builder. The first get on
 * a thread with no value set calls build, and a null builder is rejected at construction.
 */
package com.lanvenex.video.kit;

public class InitializeThreadLocal<T> extends ThreadLocal<T> {

    private final Builder<T> mBuilder;

    public InitializeThreadLocal(Builder<T> builder) {
        if (null == builder) {
            throw new NullPointerException("InitializeThreadLocal cannot create with a null builder !");
        }
        mBuilder = builder;
    }

    @Override
    public T get() {
        return super.get();
    }

    @Override
    protected T initialValue() {
        return mBuilder.build();
    }
}
