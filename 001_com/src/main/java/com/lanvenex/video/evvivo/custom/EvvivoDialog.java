/*
 * Reacts to Hippy dialog lifecycle callbacks by reapplying AutoSize's global density to the top
 * activity. On show it does this at once on the calling thread. On hide or detach it cancels any
 * pending run and posts a fresh one 300 ms later, so a burst of callbacks leads to a single
 * resize.
 */
package com.lanvenex.video.evvivo.custom;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.mtt.hippy.uimanager.i_2;
import com.tencent.qqlivetv.framemgr.FrameManager;

public class EvvivoDialog implements i_2 {

    private static final String TAG = "EvvivoDialog";
    /**
     * The runnable is one static instance, so removeCallbacks in onDetach and onHide cancels
     * exactly what an earlier call posted.
     */
    private static Runnable mAutoSizeRunnable = () -> {
        autoSizeTopActivity();
    };
    private EvvivoDialog() {
    }

    private static class SingletonInstance {
        public static final EvvivoDialog sInstance = new EvvivoDialog();
    }

    public static EvvivoDialog getInstance() {
        return SingletonInstance.sInstance;
    }

    @Override
    public void onAttach() {
        if(TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onAttach");
        }
    }

    @Override
    public void onDetach() {
        TVCommonLog.i(TAG, "onDetach");
        MainThreadUtils.removeCallbacks(mAutoSizeRunnable);
        //将多次合并为一次
        MainThreadUtils.postDelayed(mAutoSizeRunnable, 300);
    }

    /***
     * 页面隐藏
     */
    @Override
    public void onHide() {
        TVCommonLog.i(TAG, "onHide");
        MainThreadUtils.removeCallbacks(mAutoSizeRunnable);
        // Hide and detach share the same delayed runnable, so a hide followed by a detach within
        // 300 ms triggers one resize, not two.
        MainThreadUtils.postDelayed(mAutoSizeRunnable, 300);
    }

    @Override
    public void onShow() {
        if(TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onShow");
        }
        // Runs immediately with no delay and does not cancel a resize that is still pending.
        autoSizeTopActivity();
    }

    private static void autoSizeTopActivity(){
        Activity activity = FrameManager.getInstance().getTopActivity();
        AutoSize.autoConvertDensityOfGlobal(activity);
    }
}
