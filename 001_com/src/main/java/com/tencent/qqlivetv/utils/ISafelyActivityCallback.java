/*
 * Lets a caller intercept a caught Throwable by returning true.
 */
package com.tencent.qqlivetv.utils;

public interface ISafelyActivityCallback {
    /**
     * 捕获到异常
     *
     * @return 是否拦截
     */
    boolean onHookException(Throwable e);
}
