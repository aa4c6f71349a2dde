package com.tencent.qqlivetv.model.multiangle;

import com.lanvenex.video.data.jce.Video;

/**
 * Decides whether switching the player menu to a camera-angle video (jce Video) needs payment
 * first.
 */
public interface MultiAnglePayChecker {
    boolean needPay(Video video);
}
