/*
 * Opens the feedback screen with the given activity, or with the top activity when that is null;
 * if neither exists it only logs.
 */
package com.lanvenex.video.evvivo.logic;

import android.app.Activity;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;

public class FeedbackLogic {
    public static void doFeedback(Activity activity) {
        if (activity == null) {
            activity = FrameManager.getInstance().getTopActivity();
        }
        if (activity != null) {
            final Activity finalActivity = activity;
            // gotoFeedBack always runs on the UI thread: calls from other threads are posted
            // through runOnUiThread, which needs the final copy of activity.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FeedBackUtils.gotoFeedBack(finalActivity);
                    }
                });
            } else {
                FeedBackUtils.gotoFeedBack(activity);
            }
        } else {
            TVCommonLog.i("FeedbackLogic", "doFeedback getTopActivity is null");
        }
    }
}
