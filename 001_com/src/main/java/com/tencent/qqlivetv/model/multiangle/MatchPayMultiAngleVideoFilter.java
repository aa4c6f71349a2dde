package com.tencent.qqlivetv.model.multiangle;

import com.tencent.qqlive.core.model.MatchCamera;
import com.tencent.qqlive.core.model.Video;

/**
 * Passes the match cameras that must be paid for: a pay camera (is_pay 1) the user may not play
 * yet (can_play not 1).
 */
public class MatchPayMultiAngleVideoFilter implements VideoFilter {
    @Override
    public boolean apply(Video video) {
        if (video == null || video.mMatchCamera == null) {
            return false;
        }
        MatchCamera camera = video.mMatchCamera;
        return camera.is_pay == 1 && camera.can_play != 1;
    }
}
