package com.tencent.qqlive.multimedia.tvkeditor.composition.player;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;

/**
 * Turns what is to be played (one clip, a video and an audio clip, a composition, or a URL with a
 * range) into the data source, time range, render size, frame rate and play type the player is
 * opened with.
 */
public interface ITVKMediaCompositionParser {

    void init(ITVKMediaTrackClip mediaTrack);

    void init(ITVKMediaComposition mediaComposition);

    void init(ITVKMediaComposition mediaComposition, ITVKVideoComposition videoComposition, ITVKAudioMix audioMix);

    void init(ITVKMediaTrackClip videoTrack, ITVKMediaTrackClip audioTrack);

    void init(String urlDataSource, long startTime, long endTime);

    int getParserType();

    String getDataSource();

    long getStartTime();

    long getEndTime();

    long getDuration();

    int getRenderWidth();

    int getRenderHeight();

    int getFramePerSecond();

    int getRenderMode();

    void updateVideoComposition(ITVKVideoComposition videoComposition);

    void updateAudioMix(ITVKAudioMix audioMix);
}
