package com.tencent.adcore.data;

/**
 * Fixed parameters of the ad core's requests.
 */
public class AdCoreParams {

    /**
     * Asks the video info service for the urls of an ad video.
     */
    public static final String VIDEO_INFO_PARAM = "getvinfo";
}
