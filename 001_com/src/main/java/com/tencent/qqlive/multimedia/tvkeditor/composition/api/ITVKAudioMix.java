package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.util.List;

/** The audio mix of a composition: the mixing params of each of its audio tracks. */
public interface ITVKAudioMix {

    ITVKAudioMixInputParams createAudioMixInputParams(ITVKMediaTrack track);

    void addAudioMixInputParams(ITVKAudioMixInputParams audioMixInputParams);

    boolean removeAudioMixInputParams(ITVKAudioMixInputParams audioMixInputParams);

    boolean removeAudioMixInputParams(ITVKMediaTrack track);

    ITVKAudioMixInputParams getAudioMixInputParams(ITVKMediaTrack track);

    List<ITVKAudioMixInputParams> getAllAudioMixInputParams();

    void removeAllAudioMixInputParams();
}
