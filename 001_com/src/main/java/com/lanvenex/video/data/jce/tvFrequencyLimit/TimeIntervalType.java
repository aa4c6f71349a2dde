/*
 * Serializable class with no constants or methods, only a serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvFrequencyLimit;

import java.io.Serializable;

/**
 * 限频时间类型定义
 */

public final class TimeIntervalType implements Serializable
{
    private static final long serialVersionUID = 0L;
}
