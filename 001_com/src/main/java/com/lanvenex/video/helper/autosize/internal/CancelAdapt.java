package com.lanvenex.video.helper.autosize.internal;

/**
 * 标记接口
 */
public interface CancelAdapt {
}
