package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.io.Serializable;

/**
 * One clip of a media track: a stretch of a file or URL (media type 1 video, 2 audio) cut to
 * [start, end] of its original duration and placed on the track's timeline.
 */
public interface ITVKMediaTrackClip {

    int getClipId();

    void setCutTimeRange(long clipStartTime, long clipEndTime);

    void scaleTimeDuration(long timeDuration);

    String getFilePath();

    long getStartTime();

    long getEndTime();

    long getOriginalDuration();

    long getTimelineDuration();

    ITVKMediaTrackClip clone(int clipType);

    MediaInfo getMediaInfo();

    String getUrl();

    int getMediaType();

    /** What is known of a clip's media: durations in ms, the video's size, rotation and frame rate. */
    class MediaInfo implements Serializable {
        public long mediaDuration;
        public long videoDuration;
        public long audioDuration;
        public int videoWidth;
        public int videoHeight;
        public int videoRotation;
        public int videoFrameRate;
    }
}
