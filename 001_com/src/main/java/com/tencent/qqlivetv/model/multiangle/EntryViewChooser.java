package com.tencent.qqlivetv.model.multiangle;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;

/**
 * Chooses how the multi-angle entry is first shown to the viewer of a live program: as the tips
 * bar (the status roll with the program's tip text) when the live style asks for a tip and has a
 * text, otherwise in the menu's angle list. The choice is handed to the listener on the main
 * thread; a program that is not multi-angle gets no entry and no callback.
 */
public class EntryViewChooser {
    private static final String TAG = "EntryViewChooser";

    public interface ChooseListener {
        void onChoose(EntryViewType type);
    }

    public void processAsync(String liveType, LiveStyleControl liveStyle, final ChooseListener listener) {
        if (listener == null) {
            return;
        }
        if (liveStyle == null || liveStyle.isMultiAngle != 1) {
            TVCommonLog.i(TAG, "processAsync: not multi-angle, liveType=" + liveType);
            return;
        }
        final EntryViewType type = liveStyle.isShowTip == 1 && !TextUtils.isEmpty(liveStyle.tipText)
                ? EntryViewType.TYPE_BAR : EntryViewType.TYPE_LIST;
        TVCommonLog.i(TAG, "processAsync: liveType=" + liveType + ", type=" + type);
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onChoose(type);
            }
        });
    }
}
