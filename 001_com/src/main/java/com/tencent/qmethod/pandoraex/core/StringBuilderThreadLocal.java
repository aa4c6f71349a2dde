package com.tencent.qmethod.pandoraex.core;

/**
 * One StringBuilder per thread, made with the given initial capacity.
 */
public class StringBuilderThreadLocal extends ThreadLocal<StringBuilder> {
    private final int capacity;

    public StringBuilderThreadLocal(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected StringBuilder initialValue() {
        return new StringBuilder(capacity);
    }
}
