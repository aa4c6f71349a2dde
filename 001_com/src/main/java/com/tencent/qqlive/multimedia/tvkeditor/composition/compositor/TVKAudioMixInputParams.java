/*
 * Holds the audio mix settings for one non-video track: a constant volume and an optional list of
 * volume ramps, each fading from one level to another over a time range. Volumes are kept within 0
 * to 2. Ramps must start inside the track's timeline duration and may not overlap one another.
 * getDuration reads the track's current timeline duration on every call, so ramp checks follow
 * later changes to the track.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMixInputParams;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.TVKTimeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio mixer parameters.
 * 混音参数
 */

public class TVKAudioMixInputParams implements ITVKAudioMixInputParams {

    private static final String TAG = "MediaPlayerMgr[TVKAudioMixInputParams.java]";

    private ITVKMediaTrack mMediaTrack = null;

    /**
     * Plain gain factor, with 1.0 as the default and 2 as the ceiling.
     */
    private float mVolume = 1.0f;

    /**
     * Created on the first accepted ramp and set back to null by clearVolumeRamp, so
     * getVolumeRampList can return null.
     */
    private List<VolumeRamp> mVolumeRampList = null;

    /**
     * 全局
     */
    public static final int AUDIOMIX_PARAMS_TYPE_GLOBAL = 0;
    /**
     * 轨道
     */
    public static final int AUDIOMIX_PARAMS_TYPE_TRACK = 1;

    /**
     * 片段
     */
    public static final int AUDIOMIX_PARAMS_TYPE_CLIP = 2;

    /**
     * Only media type 1 is rejected, so any other type is accepted.
     */
    public TVKAudioMixInputParams(ITVKMediaTrack mediaTrack) {
        if (mediaTrack != null) {
            if (mediaTrack.getMediaType() == 1) {
                throw new IllegalArgumentException("audio params can not append to video track");
            }
            mMediaTrack = mediaTrack;
            mVolume = 1.0f;
        } else {
            throw new IllegalArgumentException("track is null");
        }
    }

    @Override
    public ITVKMediaTrack getTrack() {
        return mMediaTrack;
    }

    @Override
    public void setVolume(float volume) {
        // Values above 2 become 2, while negative values reset to 1.0 rather than 0; for example,
        // -0.5 gives 1.0.
        if (volume > 2f) {
            volume = 2f;
        }
        if (volume < 0) {
            volume = 1.0f;
        }
        mVolume = volume;
    }

    @Override
    public float getVolume() {
        return mVolume;
    }


    @Override
    public boolean setVolumeRampWithTimeRange(float startVolume, float endVolume, TVKTimeRange timerange) {
        boolean ret = false;
        // With zero duration there is nothing to check the range against, so the ramp is refused.
        if (getDuration() == 0) {
            LogUtil.i(TAG, "setVolumeRampWithTimeRange, composition or track duration is 0 and cannot check the timeRange");
            return ret;
        }
        if (timerange != null && timerange.isValid() && timerange.mStartTime < getDuration()) {
            // Trims the caller's range object in place, and its mDuration field is not updated.
            if (timerange.mEndTime > getDuration()) {
                timerange.mEndTime = getDuration();
            }
            if (mVolumeRampList != null && mVolumeRampList.size() > 0) {
                for (VolumeRamp volumeRamp : mVolumeRampList) {
                    // The overlap test is inclusive. With an existing ramp over 0 to 3000 ms, a
                    // new ramp over 3000 to 5000 is refused, while one over 3001 to 5000 is
                    // accepted.
                    if (volumeRamp.mTimeRange.isOverlap(timerange)) {
                        LogUtil.i(TAG, "setVolumeRampWithTimeRange, timeRange has overlap");
                        return ret;
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "setVolumeRampWithTimeRange, timeRange is invalid");
            return ret;
        }
        // Negative volumes refuse the ramp, unlike setVolume, which resets them. Values above 2
        // are clamped instead.
        if (startVolume < 0 || endVolume < 0) {
            LogUtil.i(TAG, "setVolumeRampWithTimeRange, startVolume or endVolume is invalid");
            return ret;
        }
        if (startVolume > 2f) {
            startVolume = 2f;
        }
        if (endVolume > 2f) {
            endVolume = 2f;
        }
        if (mVolumeRampList == null) {
            mVolumeRampList = new ArrayList<>();
        }
        VolumeRamp volumeRamp = new VolumeRamp(startVolume, endVolume, timerange);
        mVolumeRampList.add(volumeRamp);
        ret = true;
        return ret;
    }

    @Override
    public void clearVolumeRamp() {
        if (mVolumeRampList != null) {
            mVolumeRampList.clear();
            mVolumeRampList = null;
        }
    }

    public List<VolumeRamp> getVolumeRampList() {
        return mVolumeRampList;
    }

    public long getDuration() {
        if (mMediaTrack != null) {
            return mMediaTrack.getTimelineDuration();
        }
        return 0;
    }

    public static class VolumeRamp implements Serializable {

        public float mStartVolume;
        public float mEndVolume;
        public TVKTimeRange mTimeRange;

        public VolumeRamp(float startVolume, float endVolume, TVKTimeRange timerange) {
            mStartVolume = startVolume;
            mEndVolume = endVolume;
            mTimeRange = timerange;
        }
    }
}
