package com.tencent.qqlivetv.model.videoplayer;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

/**
 * Holds the player that was opened ahead of time at another definition, so that QQVODView can
 * take it over when it is prepared (or drop it and switch the current player when it is late),
 * together with the original logo position that player reported.
 */
public class DefPreloadManager {

    private static volatile DefPreloadManager mInstance = null;

    private TVK_IMediaPlayer mMediaPlayer;

    /** Set once the preloaded player has reported the logo position below. */
    public boolean mIsGetOrigLogoPos = false;
    public int mOrigXaxis;
    public int mOrigYaxis;
    public int mOrigLogoHeight;
    public int mOrigLogoWidth;
    public boolean mOrigIsShow;

    private DefPreloadManager() {
    }

    public static DefPreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DefPreloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DefPreloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Hands the preloaded player over to the caller, which owns it from then on.
     */
    public synchronized TVK_IMediaPlayer getMediaPlayer() {
        TVK_IMediaPlayer player = mMediaPlayer;
        mMediaPlayer = null;
        return player;
    }

    /**
     * Stops and releases the preloaded player, if any, and forgets its logo position.
     */
    public synchronized void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsGetOrigLogoPos = false;
    }
}
