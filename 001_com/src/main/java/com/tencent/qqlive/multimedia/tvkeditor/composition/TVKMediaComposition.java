package com.tencent.qqlive.multimedia.tvkeditor.composition;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * A media composition: video tracks and audio tracks over one timeline. The video (audio) duration
 * is that of its longest video (audio) track; the composition lasts as long as the longer of both.
 */
public class TVKMediaComposition implements ITVKMediaComposition {
    private final List<ITVKMediaTrack> mVideoTracks = new ArrayList<ITVKMediaTrack>();
    private final List<ITVKMediaTrack> mAudioTracks = new ArrayList<ITVKMediaTrack>();

    @Override
    public synchronized List<ITVKMediaTrack> getAllVideoTracks() {
        return mVideoTracks;
    }

    @Override
    public synchronized List<ITVKMediaTrack> getAllAudioTracks() {
        return mAudioTracks;
    }

    public synchronized long getVideoDuration() {
        return longest(mVideoTracks);
    }

    public synchronized long getAudioDuration() {
        return longest(mAudioTracks);
    }

    @Override
    public synchronized long getDuration() {
        return Math.max(getVideoDuration(), getAudioDuration());
    }

    @Override
    public synchronized void release() {
        mVideoTracks.clear();
        mAudioTracks.clear();
    }

    private static long longest(List<ITVKMediaTrack> tracks) {
        long duration = 0;
        for (ITVKMediaTrack track : tracks) {
            duration = Math.max(duration, track.getTimelineDuration());
        }
        return duration;
    }
}
