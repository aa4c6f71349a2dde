package com.tencent.qqlivetv.model.multiangle;

import com.tencent.qqlive.core.model.Video;

/**
 * Passes the angles of an ordinary multi-angle show that must be paid for: the video's paid flag
 * is nonzero.
 */
public class PayMultiAngleVideoFilter implements VideoFilter {
    @Override
    public boolean apply(Video video) {
        return video != null && video.paid != 0;
    }
}
