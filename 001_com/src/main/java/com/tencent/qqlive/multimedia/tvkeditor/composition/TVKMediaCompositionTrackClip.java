package com.tencent.qqlive.multimedia.tvkeditor.composition;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;

import java.io.Serializable;

/**
 * One local media file as a clip (media type 1 video, 2 audio). Its duration, video size and
 * rotation are read from the file when the clip is made; the clip is cut to [start, end] and may
 * be scaled to another timeline length.
 */
public class TVKMediaCompositionTrackClip implements ITVKMediaTrackClip, Serializable {
    protected String mFilePath;
    protected int mClipType;
    protected int mClipId;
    protected long mStartTime;
    protected long mEndTime;
    protected long mScaleDurationMs;
    protected MediaInfo mMediaInfo;

    public TVKMediaCompositionTrackClip(String filePath, int mediaType) {
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("track clip : file path is empty");
        }
        mFilePath = filePath;
        mClipType = mediaType;
        mMediaInfo = readMediaInfo(filePath);
        if (getOriginalDuration() <= 0) {
            throw new IllegalArgumentException("track clip : duration of " + filePath + " is unknown");
        }
        mStartTime = 0;
        mEndTime = getOriginalDuration();
        mClipId = TVKMediaCompositionHelper.generateTrackClipId(mClipType);
    }

    private static MediaInfo readMediaInfo(String filePath) {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            long duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.mediaDuration = duration;
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null) {
                info.videoDuration = duration;
                info.videoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.videoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.videoRotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null) {
                info.audioDuration = duration;
            }
        } catch (RuntimeException e) {
            // An unreadable file leaves the info empty; the constructor rejects it.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
        return info;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getClipId() {
        return mClipId;
    }

    @Override
    public void setCutTimeRange(long clipStartTime, long clipEndTime) {
        if (clipStartTime >= getOriginalDuration()) {
            throw new IllegalArgumentException("setCutTimeRange: Start time is greater than duration");
        }
        if (clipEndTime > getOriginalDuration()) {
            throw new IllegalArgumentException("setCutTimeRange: End time is greater than duration");
        }
        if (clipStartTime < 0) {
            clipStartTime = 0;
        }
        if (clipEndTime <= 0) {
            clipEndTime = getOriginalDuration();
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
        return mFilePath;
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
        if (mClipType == 1) {
            return mMediaInfo.videoDuration;
        } else if (mClipType == 2) {
            return mMediaInfo.audioDuration;
        }
        return mMediaInfo.mediaDuration;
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
        TVKMediaCompositionTrackClip clip = new TVKMediaCompositionTrackClip(mFilePath, clipType);
        clip.mStartTime = mStartTime;
        clip.mEndTime = Math.min(mEndTime, clip.getOriginalDuration());
        clip.mScaleDurationMs = mScaleDurationMs;
        return clip;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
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
