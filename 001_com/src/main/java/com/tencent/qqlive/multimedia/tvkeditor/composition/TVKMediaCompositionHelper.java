package com.tencent.qqlive.multimedia.tvkeditor.composition;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the media composition. Track clip ids are numbered per media type (1 video, 2 audio,
 * any other type shares one more sequence), so ids are unique among the clips of one kind.
 */
public class TVKMediaCompositionHelper {
    private static final AtomicInteger sVideoClipId = new AtomicInteger(0);
    private static final AtomicInteger sAudioClipId = new AtomicInteger(0);
    private static final AtomicInteger sOtherClipId = new AtomicInteger(0);

    public static int generateTrackClipId(int mediaType) {
        if (mediaType == 1) {
            return sVideoClipId.incrementAndGet();
        } else if (mediaType == 2) {
            return sAudioClipId.incrementAndGet();
        }
        return sOtherClipId.incrementAndGet();
    }

    /**
     * The encoder bitrate (bits per second) for an exported size, tiered by pixel count as the
     * recorder's TVKMediaRecordStrategy.obtainVideoEncoderBitrate tiers it.
     */
    public static int obtainVideoBitRate(int width, int height) {
        int pixels = width * height;
        if (pixels >= 1080 * 1920) {
            return 10000000;
        } else if (pixels >= 720 * 1280) {
            return 8000000;
        } else if (pixels >= 540 * 960) {
            return 5000000;
        } else if (pixels >= 480 * 848) {
            return 2500000;
        }
        return 2000000;
    }
}
