/*
 * Rotates a list of launch tips on the main thread and separately runs a simple progress counter,
 * all in one process-wide singleton. setTipTexts supplies a "|"-separated string; startBreath
 * resets the state and shows a new tip every 5 seconds through a self-reposting Handler callback,
 * reporting each one to a single TipBreathListener. After a full pass, the rotation ends if
 * isFinishedFirstShow has reported the first render as done, and otherwise starts again from the
 * first tip. The progress counter rises by 4 each second and is read by polling getCountDown.
 */
package com.lanvenex.game.launch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 提示语循环策略
 * 展示规则：每5秒切换一条提示语；播放完最后一条后，若首屏已绘制完成则结束，否则从第一条继续循环播放
 */
public class LaunchTipsHelper {
    /**
     * onBreathStart receives index 0 of a fresh run, onBreathRepeat receives every later tip
     * including the first tip again after a wrap, and onBreathEnd signals that a full pass ended
     * after the first render.
     */
    public interface TipBreathListener {
        void onBreathStart(String text);
        void onBreathRepeat(String text);
        void onBreathEnd();
    }
    private TipBreathListener mTipBreathListener;

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily and only once.
     */
    private static class InstanceHolder {
        public static LaunchTipsHelper sInstance = new LaunchTipsHelper();
    }
    public static LaunchTipsHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    private LaunchTipsHelper() {}

    /**
     * The index is set to -1 so the first tick shows index 0, and mTipTexts is cleared so the
     * current mTipsString is split again; setTipTexts must already have been called or nothing is
     * shown.
     */
    public void startBreath(TipBreathListener listener) {
        mTipBreathListener = listener;
        mCurrentTipIndex = -1;
        mIsStarting = true;
        mIsFinishedFirstRender = false;
        mIsFinishedFirstShow = false;
        mTipTexts = null;
        startLoadingTips();
    }

    // 继续轮询，不必重置index，不必重置handler
    public void continueBreath(TipBreathListener listener) {
        // While a rotation is running, only the listener is swapped and the pending tick carries
        // on; otherwise the rotation resumes from the next index, keeping the old texts.
        mTipBreathListener = listener;
        if (mIsStarting) {
            return;
        }
        startLoadingTips();
    }

    private void startLoadingTips() {
        // A null or empty tip string schedules nothing and marks the helper as not running.
        if (mTipsString == null || TextUtils.isEmpty(mTipsString)) {
            mIsStarting = false;
            return;
        }
        // 每5秒轮询显示tips，不需要同步进度时间
        if (mTipTexts == null) {
            // For example "a|b|c" gives three tips, while "|" gives an empty array, which leads to
            // the else branch below.
            mTipTexts = mTipsString.split("\\|");
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            // Pending ticks are removed so that a re-entry from continueBreath does not leave two
            // chains running.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTipTexts != null && mTipTexts.length > 0) {
            // The index moves before the listener is told: with three tips the ticks see 0, 1, 2
            // and then 3, which sends notifyCallback into its wrap-or-end case.
            mCurrentTipIndex++;
            notifyCallback();
            // The next tick is posted even after onBreathEnd; only stopBreath removes it.
            mHandler.postDelayed(() -> startLoadingTips(), 5000);
        } else {
            mIsStarting = false;
        }
    }

    private Handler mProgressHandler;
    private int mCountDown;
    // 进度条progress:0-95%
    public void initProgressHandler() {
        if (mProgressHandler == null) {
            mProgressHandler = new Handler(Looper.getMainLooper());
            mCountDown = 0;
        }
    }
    public void startProgress() {
        // Each second adds 4 while the count is below 95: 0, 4, ..., 92, 96, so it stops at 96
        // after 24 steps.
        if (mProgressHandler != null && mCountDown < 95) {
            mCountDown = mCountDown + 4; // 0-95 一次增加4
            mProgressHandler.postDelayed(() -> startProgress(), 1000);
        }
    }
    public int getCountDown() {
        return mCountDown;
    }
    public void cancelProgress() {
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
    }

    public void cancelBreath(TipBreathListener listener) {
        // The identity check keeps a listener that has already been replaced from detaching its
        // successor.
        if (listener == mTipBreathListener) {
            mTipBreathListener = null;
        }
    }

    /**
     * Detaches the listener and cancels the pending tick, but keeps the index and split texts, so
     * continueBreath can pick up from there.
     */
    public void stopBreath(TipBreathListener listener) {
        cancelBreath(listener);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mIsStarting = false;
    }

    private int mCurrentTipIndex = -1;
    private boolean mIsStarting = false;
    private boolean mIsFinishedFirstShow = false;
    private boolean mIsFinishedFirstRender = false;
    public boolean isStarting() {
        return mIsStarting;
    }

    /**
     * Records whether the first screen has rendered, which decides between ending and wrapping at
     * the end of a pass, and returns whether one full pass has finished.
     */
    public boolean isFinishedFirstShow(boolean isFinishedFirstRender) {
        mIsFinishedFirstRender = isFinishedFirstRender;
        return mIsFinishedFirstShow;
    }

    public String getCurrentTipString() {
        // Returns "" when stopped, before the first tick (index -1), or when the index has gone
        // past the last tip.
        if (!mIsStarting) {
            return "";
        }
        if (mTipTexts != null && mTipTexts.length > 0 && mCurrentTipIndex >= 0 && mCurrentTipIndex < mTipTexts.length) {
            return mTipTexts[mCurrentTipIndex];
        }
        return "";
    }


    private Handler mHandler;
    private String mTipsString;
    private String[] mTipTexts;
    private void notifyCallback() {
        // With no listener, this returns before the end-of-pass check, so the index is not reset
        // and keeps growing past the array length.
        if (mTipBreathListener == null) {
            return;
        }
        if (mTipTexts == null || mTipTexts.length <= 0 || mCurrentTipIndex < 0) {
            return;
        }
        if (mCurrentTipIndex == 0) {
            mTipBreathListener.onBreathStart(mTipTexts[mCurrentTipIndex]);
        } else if (mCurrentTipIndex >= mTipTexts.length) {
            mIsFinishedFirstShow = true;
            if (mIsFinishedFirstRender) {
                mTipBreathListener.onBreathEnd();
            } else { // 首屏尚未绘制完成，从头循环
                mCurrentTipIndex = 0;
                mTipBreathListener.onBreathRepeat(mTipTexts[mCurrentTipIndex]);
            }
        } else {
            mTipBreathListener.onBreathRepeat(mTipTexts[mCurrentTipIndex]);
        }
    }

    /**
     * Stores the raw "|"-separated string; it is split only when a rotation next starts with
     * mTipTexts cleared.
     */
    public void setTipTexts(String text) {
        mTipsString = text;
    }
}
