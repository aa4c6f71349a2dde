package com.tencent.qqlivetv.ai;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.ai.recognize.AIRecognizeMgrListener;

/**
 * Process-wide AI recognize manager: it keeps the view attached to it and tells that view when
 * the recognize session ends.
 */
public class AIRecognizeManager {
    private static final String TAG = "AIRecognizeManager";

    private static volatile AIRecognizeManager sInstance;

    private AIRecognizeMgrListener mListener;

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

    /** Ends the current session: the attached view is told to stop. */
    public void stopRecognize() {
        TVCommonLog.i(TAG, "stopRecognize");
        AIRecognizeMgrListener listener = mListener;
        if (listener != null) {
            listener.stopRecognize();
        }
    }
}
