/*
 * Represents one clip made of several online sections played back to back, each given as a URL and
 * a positive duration in milliseconds. The constructor checks the sections, stores their URLs and
 * durations in parallel arrays, and trims the requested start and end to the summed length.
 * getMediaInfo sums the sections once and caches the result. getOriginalDuration picks the video,
 * audio or overall sum by clip type. getTimelineDuration reports either the cut length or a scaled
 * length set by scaleTimeDuration.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;

import java.io.Serializable;
import java.util.List;

public class TVKOnlineMultiTrackClip implements ITVKMediaTrackClip, Serializable {
    /**
     * Cached sum of all section durations, built lazily by getMediaInfo and null until then.
     */
    protected ITVKMediaTrackClip.MediaInfo mMediaInfo;
    protected int mClipType;
    /**
     * Zero means no scaling was requested, and getTimelineDuration then falls back to the cut
     * length.
     */
    protected long mScaleDurationMs;
    protected int mClipId;
    protected long mStartTime;
    protected long mEndTime;
    /**
     * mUrls[i] and mMediaInfos[i] describe the same section, in playback order.
     */
    protected String[] mUrls;
    protected ITVKMediaTrackClip.MediaInfo[] mMediaInfos;

    public TVKOnlineMultiTrackClip(List<Pair<String, Long>> sections, int mediaType) {
        this(sections, mediaType, 0, -1);
    }

    /**
     * A non-positive endTime means "to the end", and the two-argument constructor passes 0 and -1
     * to get the full length.
     */
    public TVKOnlineMultiTrackClip(List<Pair<String, Long>> sections, int mediaType, long startTime, long endTime) {
        if (sections == null || sections.size() == 0) {
            throw new IllegalArgumentException("online multi clip : sections empty is null");
        }
        mClipType = mediaType;
        mUrls = new String[sections.size()];
        mMediaInfos = new ITVKMediaTrackClip.MediaInfo[mUrls.length];
        for (int i = 0; i < sections.size(); ++i) {
            if (sections.get(i) == null) {
                throw new IllegalArgumentException("online multi clip , section :" + i + " is null ");
            }
            if (TextUtils.isEmpty(sections.get(i).first)) {
                throw new IllegalArgumentException("online multi clip , section :" + i + " url is null ");
            }
            if (sections.get(i).second <= 0) {
                throw new IllegalArgumentException("online multi clip , section :" + i + " duration is less 0 ");
            }
            // Each section's single duration is copied into the media, video and audio fields, so
            // the three sums always match whatever the clip type.
            ITVKMediaTrackClip.MediaInfo info = new ITVKMediaTrackClip.MediaInfo();
            info.mediaDuration = sections.get(i).second;
            info.videoDuration = sections.get(i).second;
            info.audioDuration = sections.get(i).second;
            mUrls[i] = sections.get(i).first;
            mMediaInfos[i] = info;
        }
        // getOriginalDuration must not run before the loop finishes, because getMediaInfo caches
        // the first sum it computes. Example: sections of 3000 and 2000 ms give 5000. Start 5000
        // throws, end 7000 becomes 5000, start -5 becomes 0 and end -1 becomes 5000. A start equal
        // to the end passes here, since only a start greater than the end throws.
        if (startTime >= getOriginalDuration()) {
            throw new IllegalArgumentException("online multi clip : start time is greater than duration");
        }
        if (endTime > getOriginalDuration()) {
            endTime = getOriginalDuration();
        }
        if (startTime < 0) {
            startTime = 0;
        }
        if (endTime <= 0) {
            endTime = getOriginalDuration();
        }
        if (startTime > endTime) {
            throw new IllegalArgumentException("online multi clip : start time is greater than end time");
        }
        // The id comes from TVKMediaCompositionHelper, keyed by the clip type.
        mClipId = TVKMediaCompositionHelper.generateTrackClipId(mClipType);
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    public int getClipId() {
        return mClipId;
    }

    /**
     * Unlike the constructor, an end past the duration throws instead of being clamped. After the
     * same defaults (negative start to 0, non-positive end to the full length), start must be
     * strictly less than end.
     */
    @Override
    public void setCutTimeRange(long clipStartTime, long clipEndTime) {
        if (clipStartTime >= getOriginalDuration()) {
            throw new IllegalArgumentException("setCutTimeRange: Start time is greater than duration");
        }
        if (clipEndTime > getOriginalDuration()) {
            throw new IllegalArgumentException("setCutTimeRange: Start time is greater than duration");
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

    /**
     * Only stores the target length, and getTimelineDuration returns it in place of the cut length
     * from then on.
     */
    @Override
    public void scaleTimeDuration(long timeDuration) {
        if (timeDuration <= 0) {
            throw new IllegalArgumentException("scale duration ms can not be less than 0");
        }
        mScaleDurationMs = timeDuration;
    }

    @Override
    public String getFilePath() {
        // Returns the first section's URL, since the constructor guarantees at least one section.
        if (mUrls == null || mUrls.length == 0) {
            return "";
        }
        return mUrls[0];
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
        // 数据初始化，防止未赋值
        ITVKMediaTrackClip.MediaInfo info = getMediaInfo();
        if (info == null) {
            return 0;
        }
        // Type 1 reads the video sum, type 2 the audio sum, and any other type the overall sum.
        if (mClipType == 1) {
            return info.videoDuration;
        } else if (mClipType == 2) {
            return info.audioDuration;
        } else {
            return info.mediaDuration;
        }
    }

    @Override
    public long getTimelineDuration() {
        // Example: a cut from 1000 to 4000 gives 3000 until scaleTimeDuration(6000) is called,
        // after which 6000 is returned.
        if (mScaleDurationMs == 0) {
            return getCutDuration();
        } else {
            return mScaleDurationMs;
        }
    }

    protected long getCutDuration() {
        return mEndTime - mStartTime;
    }

    @Override
    public ITVKMediaTrackClip clone(int clipType) {
        return null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Summed on the first call and reused, so later calls return the same object.
        if (mMediaInfo != null) {
            return mMediaInfo;
        }
        ITVKMediaTrackClip.MediaInfo info = new ITVKMediaTrackClip.MediaInfo();
        for (int i = 0; i < mMediaInfos.length; ++i) {
            info.mediaDuration += mMediaInfos[i].mediaDuration;
            info.videoDuration += mMediaInfos[i].videoDuration;
            info.audioDuration += mMediaInfos[i].audioDuration;
        }
        mMediaInfo = info;
        return mMediaInfo;
    }

    /**
     * Returns the stored array itself, so changes made through it reach this clip, but the cached
     * sum in getMediaInfo is not rebuilt afterwards.
     */
    public ITVKMediaTrackClip.MediaInfo[] getMediaInfos() {
        return mMediaInfos;
    }

    public String[] getFilePaths() {
        return mUrls;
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
