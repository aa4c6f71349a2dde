package com.tencent.qqlivetv.model.carousel;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the play position of the carousel video, so that playback resumes where it was and the
 * carousel runs on like a channel: the time spent in the background is added to the position
 * on return. When the video would have ended while the carousel was away, the listeners are
 * told on return (an end during playback comes from the player's own completion instead).
 * first is true: the video that ended is the one that was playing when the carousel left; how
 * long the following ones are is not known here.
 */
public class CarouselVideoPositionLogic {
    private static final String TAG = "CarouselVideoPositionLogic";

    /** Position meaning "nothing saved"; the player then starts from zero. */
    private static final long NO_POSITION = -1;

    public interface OnVideoEndListener {
        void OnVideoEnd(boolean first);
    }

    private static volatile CarouselVideoPositionLogic sInstance;

    private final List<OnVideoEndListener> mListeners = new CopyOnWriteArrayList<>();

    private TVK_IMediaPlayer mPlayer;
    private long mCurrentVideoTime = NO_POSITION;
    private long mDuration = 0;
    /** Elapsed-realtime when the carousel went to the background, or 0 while in the foreground. */
    private long mBackgroundAt = 0;
    private boolean mEndNotified = false;

    private CarouselVideoPositionLogic() {
    }

    public static CarouselVideoPositionLogic getInstance() {
        if (sInstance == null) {
            synchronized (CarouselVideoPositionLogic.class) {
                if (sInstance == null) {
                    sInstance = new CarouselVideoPositionLogic();
                }
            }
        }
        return sInstance;
    }

    public void addVideoListener(OnVideoEndListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * A video has started; with a player its position is read from it from now on. Null only
     * marks the start, for callers that report the position themselves through
     * setCurrentVideoTime.
     */
    public synchronized void onStartPlay(TVK_IMediaPlayer mp) {
        mPlayer = mp;
        mEndNotified = false;
        mBackgroundAt = 0;
    }

    public synchronized long getCurrentVideoTime() {
        if (mPlayer != null) {
            long pos = mPlayer.getCurrentPostion();
            if (pos > 0) {
                mCurrentVideoTime = pos;
            }
        }
        return mCurrentVideoTime;
    }

    public synchronized void setCurrentVideoTime(long time) {
        mCurrentVideoTime = time;
    }

    /**
     * Forgets the position, so the next video starts from its beginning.
     */
    public synchronized void clearVideoPosition() {
        mCurrentVideoTime = NO_POSITION;
        mDuration = 0;
        mEndNotified = false;
    }

    /**
     * Playback stops: the position is kept and the time the carousel stays away is counted.
     */
    public synchronized void onBackground() {
        getCurrentVideoTime();
        if (mPlayer != null && mPlayer.getDuration() > 0) {
            mDuration = mPlayer.getDuration();
        }
        mPlayer = null;
        mBackgroundAt = SystemClock.elapsedRealtime();
    }

    /**
     * Playback comes back: the time spent away moves the position on, and a video that would
     * have ended meanwhile is reported as ended.
     */
    public void onForeground() {
        boolean ended = false;
        synchronized (this) {
            if (mBackgroundAt > 0 && mCurrentVideoTime >= 0) {
                mCurrentVideoTime += SystemClock.elapsedRealtime() - mBackgroundAt;
                if (mDuration > 0 && mCurrentVideoTime >= mDuration && !mEndNotified) {
                    mEndNotified = true;
                    ended = true;
                }
            }
            mBackgroundAt = 0;
        }
        TVCommonLog.i(TAG, "onForeground position=" + mCurrentVideoTime + " ended=" + ended);
        if (ended) {
            notifyVideoEnd(true);
        }
    }

    private void notifyVideoEnd(boolean first) {
        for (OnVideoEndListener listener : mListeners) {
            listener.OnVideoEnd(first);
        }
    }
}
