package com.tencent.qqlivetv.model.multiangle;

import com.lanvenex.video.data.jce.Video;

/**
 * Pay check for the angles of an ordinary multi-angle show: an angle needs payment when its paid
 * flag is nonzero.
 */
public class LiveAnglePayChecker implements MultiAnglePayChecker {
    @Override
    public boolean needPay(Video video) {
        return video != null && video.paid != 0;
    }
}
