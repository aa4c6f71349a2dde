package com.tencent.qqlivetv.asynclayout;

/**
 * 有返回值的provider
 * @param <R> 返回值
 */
@FunctionalInterface
public interface ValueProvider<R> {
    public R get();
}
