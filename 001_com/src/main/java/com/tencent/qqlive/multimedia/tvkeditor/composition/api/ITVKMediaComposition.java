package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.util.List;

/** A media composition: its video and audio tracks, laid over one timeline. */
public interface ITVKMediaComposition {

    List<ITVKMediaTrack> getAllVideoTracks();

    List<ITVKMediaTrack> getAllAudioTracks();

    long getDuration();

    void release();
}
