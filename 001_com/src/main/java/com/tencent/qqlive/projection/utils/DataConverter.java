/*
 * Maps the playAction string of a ProjectionPlayControl either to a status string stored on a
 * WanVideoInfo or to an integer state code.
 */
package com.tencent.qqlive.projection.utils;

import android.text.TextUtils;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.wan.entity.WanVideoInfo;

/**
 * 将音视频播放控制信息ProjectionPlayControl转成视频信息及状态值的工具类.
 */
public class DataConverter {
    /**
     * Unrecognised actions, such as end_buffer and open_play, pass through unchanged.
     * TextUtils.equals compares null safely, so a null input returns null.
     */
    public static String getVideoStatus(String first) {
        if (TextUtils.equals(first, "play")) {
            return "play";
        } else if (TextUtils.equals(first, "pause")) {
            return "pause";
        } else if (TextUtils.equals(first, "start_buffer")) {
            return "cache";
        } else if (TextUtils.equals(first, "stop")) {
            return "exit";
        } else if (TextUtils.equals(first, "error")) {
            return "error";
        } else if (TextUtils.equals(first, "no_auth")) {
            return "forbidden";
        } else if (TextUtils.equals(first, "ad_play")) {
            return "ad";
        }
        return first;
    }

    /**
     * 将PPC转为WanVideoInfo.
     */
    public static WanVideoInfo getWanVideoInfo(ProjectionPlayControl controlData) {
        // The status is assigned after the object is built, so the mapping below decides the final
        // status value.
        WanVideoInfo videoInfo = new WanVideoInfo().getWanVideoInfo(controlData);
        videoInfo.status = getVideoStatus(controlData.playAction);
        return videoInfo;
    }

    /**
     * 将控制消息PPC的playAction转为KT的视频状态值.
     *
     * @param controlData 控制消息
     * @return 业务中定义的值
     */
    public static int ppcAction2KtVideoState(ProjectionPlayControl controlData) {
        // A switch on a String throws NullPointerException when playAction is null. stop, exit and
        // complete share 5, no_auth and error share 103, and any other action yields -1.
        switch (controlData.playAction) {
            case "open_play":
                return 100;

            case "play":
                return 2;

            case "pause":
                return 3;

            case "start_buffer":
                return 0;

            case "end_buffer":
                return 1;

            case "stop":
            case "exit":
            case "complete":
                return 5;

            case "no_auth":
            case "error":
                return 103;
        }
        return -1;
    }
}
