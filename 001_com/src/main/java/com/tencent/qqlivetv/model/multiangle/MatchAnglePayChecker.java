package com.tencent.qqlivetv.model.multiangle;

import com.lanvenex.video.data.jce.Video;

/**
 * Pay check for match cameras: a pay camera (isPay 1) needs payment. The jce MatchCamera carries
 * no "may play" flag (can_play), so a pay camera always answers "needs pay"; a video without a
 * camera needs none.
 */
public class MatchAnglePayChecker implements MultiAnglePayChecker {
    @Override
    public boolean needPay(Video video) {
        return video != null && video.matchCamera != null && video.matchCamera.isPay == 1;
    }
}
