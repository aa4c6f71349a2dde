package com.tencent.qqlivetv.windowplayer.base;

/**
 * Implementations decide whether the current request is still valid.
 */
public interface Validator {
    /**
     * 验证当前请求是否有效
     *
     * @return 是否有效
     */
    boolean validator();
}
