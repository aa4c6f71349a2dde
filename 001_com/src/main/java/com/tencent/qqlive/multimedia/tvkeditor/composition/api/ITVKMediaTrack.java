package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.util.List;

/** A track of a media composition: its clips back to back (media type 1 video, 2 audio). */
public interface ITVKMediaTrack {

    int getTrackId();

    int getMediaType();

    List<ITVKMediaTrackClip> getAllTrackClips();

    long getTimelineDuration();

    ITVKMediaTrackClip.MediaInfo getMediaInfo();
}
