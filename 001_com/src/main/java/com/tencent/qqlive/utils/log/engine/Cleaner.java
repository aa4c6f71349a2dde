/*
 * Single cleanup hook; implementations decide what includeDual adds.
 */
package com.tencent.qqlive.utils.log.engine;

/**
 * 清除接口
 *
 */
public interface Cleaner {
    void clean(boolean includeDual);
}
