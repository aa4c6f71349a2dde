package com.tencent.qqlivetv.ai;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.ai.recognize.AIRecognizeMgrListener;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;

import java.util.HashSet;
import java.util.Set;

import app.player2.MediaPlayerManager;

/**
 * Process-wide AI recognize manager: it keeps the view attached to it and tells that view when
 * the recognize session ends.
 */
public class AIRecognizeManager {
    private static final String TAG = "AIRecognizeManager";

    private static volatile AIRecognizeManager sInstance;

    private AIRecognizeMgrListener mListener;

    /** The vids of the videos a recognition was started on in this process. */
    private final Set<String> mRecognizedVids = new HashSet<>();

    public static AIRecognizeManager getInstance() {
        if (sInstance == null) {
            synchronized (AIRecognizeManager.class) {
                if (sInstance == null) {
                    sInstance = new AIRecognizeManager();
                }
            }
        }
        return sInstance;
    }

    private AIRecognizeManager() {
    }

    /** The listener that receives the session's callbacks; a later view replaces an earlier one. */
    public void attachView(AIRecognizeMgrListener listener) {
        mListener = listener;
    }

    /**
     * Starts a recognition session on the video the player plays: the video is remembered as
     * recognized and the attached view is told to start.
     */
    public void startRecognize(MediaPlayerManager mgr, AIRecognizeSessionLogger.AIRecognizeFromType type) {
        TVCommonLog.i(TAG, "startRecognize from " + type);
        Video video = mgr == null || mgr.getVideoInfo() == null ? null : mgr.getVideoInfo().getCurrentVideo();
        if (video != null && video.vid != null) {
            synchronized (mRecognizedVids) {
                mRecognizedVids.add(video.vid);
            }
        }
        AIRecognizeMgrListener listener = mListener;
        if (listener != null) {
            listener.startRecognize();
        }
    }

    /** Whether a recognition was already started on this video. */
    public boolean isRecognized(Video video) {
        if (video == null || video.vid == null) {
            return false;
        }
        synchronized (mRecognizedVids) {
            return mRecognizedVids.contains(video.vid);
        }
    }

    /** Ends the current session: the attached view is told to stop. */
    public void stopRecognize() {
        TVCommonLog.i(TAG, "stopRecognize");
        AIRecognizeMgrListener listener = mListener;
        if (listener != null) {
            listener.stopRecognize();
        }
    }
}
