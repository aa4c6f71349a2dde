package com.lanvenex.tvagent.face.control;

import android.app.Activity;

import com.lanvenex.aiagent.base.ui.utils.ActivityLifecycleHelper;
import com.lanvenex.tvagent.face.activity.FaceRecognizerActivity;

import util.LogUtil.Logger2;

/**
 * Keys of the face recognition result: BACK closes the result page.
 */
public class FaceKeyController {
    private static final String TAG = "FaceKeyController";
    private static final FaceKeyController INSTANCE = new FaceKeyController();

    public static FaceKeyController getInstance() {
        return INSTANCE;
    }

    public void handleBack() {
        Activity top = ActivityLifecycleHelper.getTopActivity();
        Logger2.i(TAG, "handleBack top=" + top);
        if (top instanceof FaceRecognizerActivity && !top.isFinishing()) {
            top.finish();
        }
    }
}
