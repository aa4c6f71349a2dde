package com.tencent.qqlivetv.model.multiangle;

import com.tencent.qqlive.core.model.Video;

/**
 * Decides whether a camera-angle video passes (is kept, or for pay filters, needs pay).
 */
public interface VideoFilter {
    boolean apply(Video video);
}
