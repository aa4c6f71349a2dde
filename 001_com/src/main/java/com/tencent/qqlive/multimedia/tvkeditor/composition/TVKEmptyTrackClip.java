package com.tencent.qqlive.multimedia.tvkeditor.composition;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;

import java.io.Serializable;

/**
 * A blank stretch of a track: no file, only a duration. It keeps its place on the timeline (the
 * XML marks it as a placeholder) and is skipped when the output size is chosen.
 */
public class TVKEmptyTrackClip implements ITVKMediaTrackClip, Serializable {
    protected int mClipType;
    protected int mClipId;
    protected long mDuration;
    protected long mStartTime;
    protected long mEndTime;
    protected long mScaleDurationMs;

    public TVKEmptyTrackClip(int mediaType, long duration) {
        if (duration <= 0) {
            throw new IllegalArgumentException("empty clip : duration is less than 0");
        }
        mClipType = mediaType;
        mDuration = duration;
        mStartTime = 0;
        mEndTime = duration;
        mClipId = TVKMediaCompositionHelper.generateTrackClipId(mClipType);
    }

    @Override
    public int getClipId() {
        return mClipId;
    }

    @Override
    public void setCutTimeRange(long clipStartTime, long clipEndTime) {
        if (clipStartTime >= mDuration) {
            throw new IllegalArgumentException("setCutTimeRange: Start time is greater than duration");
        }
        if (clipEndTime > mDuration) {
            throw new IllegalArgumentException("setCutTimeRange: End time is greater than duration");
        }
        if (clipStartTime < 0) {
            clipStartTime = 0;
        }
        if (clipEndTime <= 0) {
            clipEndTime = mDuration;
        }
        if (clipStartTime >= clipEndTime) {
            throw new IllegalArgumentException("setCutTimeRange: Start time is greater than end time");
        }
        mStartTime = clipStartTime;
        mEndTime = clipEndTime;
    }

    @Override
    public void scaleTimeDuration(long timeDuration) {
        if (timeDuration <= 0) {
            throw new IllegalArgumentException("scale duration ms can not be less than 0");
        }
        mScaleDurationMs = timeDuration;
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public long getEndTime() {
        return mEndTime;
    }

    @Override
    public long getOriginalDuration() {
        return mDuration;
    }

    @Override
    public long getTimelineDuration() {
        if (mScaleDurationMs == 0) {
            return mEndTime - mStartTime;
        }
        return mScaleDurationMs;
    }

    @Override
    public ITVKMediaTrackClip clone(int clipType) {
        TVKEmptyTrackClip clip = new TVKEmptyTrackClip(clipType, mDuration);
        clip.mStartTime = mStartTime;
        clip.mEndTime = mEndTime;
        clip.mScaleDurationMs = mScaleDurationMs;
        return clip;
    }

    @Override
    public MediaInfo getMediaInfo() {
        ITVKMediaTrackClip.MediaInfo info = new ITVKMediaTrackClip.MediaInfo();
        info.mediaDuration = mDuration;
        info.videoDuration = mDuration;
        info.audioDuration = mDuration;
        return info;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public int getMediaType() {
        return mClipType;
    }
}
