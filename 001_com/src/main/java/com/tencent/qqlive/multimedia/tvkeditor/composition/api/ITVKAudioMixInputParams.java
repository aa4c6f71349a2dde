package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** The mixing of one audio track: its volume and volume ramps over time ranges. */
public interface ITVKAudioMixInputParams {

    ITVKMediaTrack getTrack();

    void setVolume(float volume);

    float getVolume();

    boolean setVolumeRampWithTimeRange(float startVolume, float endVolume, TVKTimeRange timerange);

    void clearVolumeRamp();
}
