/*
 * Holds the two integer error codes of the short video list service, for list and video info
 * failures.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import java.io.Serializable;

/**
 * 错误码
 */
public final class RetCode implements Serializable {
    private static final long serialVersionUID = 0L;
    
    // 获取视频列表错误
    public static final int _GET_COMM_LIST_ERROR = 12001;
    // 获取视频信息错误
    public static final int _GET_VIDEO_INFO_ERROR = 12101;
}
