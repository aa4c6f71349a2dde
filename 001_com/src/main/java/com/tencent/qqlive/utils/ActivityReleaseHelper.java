package com.tencent.qqlive.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Lets go of what a closing page still holds: its handler's pending messages and the listeners
 * of its view tree, so the page can be collected.
 */
public class ActivityReleaseHelper {

    public static void release(String tag, View rootView, Handler handler) {
        TVCommonLog.i("ActivityReleaseHelper", "release " + tag);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseView(rootView);
    }

    private static void releaseView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        view.setOnFocusChangeListener(null);
        view.setOnKeyListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }
}
