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
}
