package com.tencent.qqlivetv.model.multiangle;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

/**
 * Keeps which angle (video) of a multi-angle play is the current one: the angle chosen (for
 * example the one just paid for), or the current video of the play's info.
 */
public class MultiAngleManager {

    private static volatile String currentAngleVid;

    /**
     * The given angle becomes the current one.
     */
    public static void setCurrentAngle(Video angle) {
        currentAngleVid = angle == null ? null : angle.vid;
    }

    /**
     * The current video of the info becomes the current angle.
     */
    public static void syncCurrentAngle(TVMediaPlayerVideoInfo videoInfo) {
        setCurrentAngle(videoInfo == null ? null : videoInfo.getCurrentVideo());
    }
}
