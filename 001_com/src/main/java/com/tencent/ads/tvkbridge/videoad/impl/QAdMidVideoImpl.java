/*
 * Runs a mid-roll ad break and holds its ads back behind a countdown. loadAd stores the break
 * info, resets the countdown state and starts the inherited request, which customAdRequest fills
 * with the break index, time and trigger type. Received items are kept rather than played, and a
 * chain of 200 ms UI-thread ticks counts down, showing a countdown view and reporting progress to
 * the listener. When the remaining time reaches zero the view is closed, the listener is told, and
 * the kept items go to the base class's handleAdReceived. For a non-zero trigger type, the
 * countdown waits for player event 24, whether it comes before or after the ads.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Map;

public class QAdMidVideoImpl extends QAdBaseVideoImpl {

    /**
     * Countdown length in ms for ordinary breaks; loadAd copies it into mMidPlayCountdownTimes.
     */
    private static long MID_PLAY_COUNTDOWN_TIMES = 10000; // 10s
    /**
     * Shorter countdown length used when the break's midAdType is 1.
     */
    private static long MID_PLAY_COUNTDOWN_TIMES_FOR_SUPER_MID = 4000; // 4s
    private AdCountView mAdCountdownView; // 中贴倒计时显示，空则无需倒计时
    private boolean mUseOwnMidAdCountDownView = true;
    private QAdBreakTimeInfo mAdBreakTimeInfo;
    /**
     * Remaining countdown in ms; each tick in handleCountDown takes 200 off it.
     */
    private long mMidPlayCountdownTimes = 0;
    /**
     * Set by pauseCountDown and cleared by startCountDown; a tick that sees it set returns without
     * scheduling another, so the chain ends.
     */
    private boolean mIsPausedCountdown = false;
    /**
     * Items kept from handleAdReceived until the countdown completes; loadAd sets it back to null
     * for each new break.
     */
    private ArrayList<QAdVideoItem> adVideoItems;
    /**
     * Makes sure the start callback and view creation in startCountDownFirstTime happen only once
     * per load.
     */
    private boolean mIsCountDownFirstStart = false;
    private boolean mShouldStartCountDown = false; // 是否需要开始进行中插广告的倒计时
    private volatile boolean mIsCountDownRunning = false; // a countdown has started for the current load
    private volatile boolean mIsVideoFinish = false; // 标志视频播放完成，为true时不再转发下次请求间隔
    private volatile boolean mIsReleased = false; // 是否已经销毁

    public QAdMidVideoImpl(Context ctx, ViewGroup parentView) {
        super(ctx, parentView, false);
    }

    @Override
    public int getAdType() {
        return 4;
    }

    /**
     * Does nothing when no view exists, so it can be called again after the view is already gone.
     */
    private synchronized void closeCountDownView() {
        if (mAdCountdownView != null) {
            AdLogger.i(TAG, "closeCountDownView");
            mAdCountdownView.close();
            mAdCountdownView = null;
        }
    }

    /**
     * No view is built for midAdType 1 breaks, when mUseOwnMidAdCountDownView is false, or without
     * a parent view. A failure while building or attaching is only logged.
     */
    private synchronized void createAndAddCountDownView() {
        // 超级中插不显示倒计时
        if (mAdBreakTimeInfo != null && mAdBreakTimeInfo.midAdType == 1) {
            return;
        }
        if (!mUseOwnMidAdCountDownView) {
            return;
        }
        if (mParentView != null) { // 中贴广告创建倒计时
            AdLogger.i(TAG, "createAndAddCountDownView");
            try {
                mAdCountdownView = new AdCountView(mContext);
                mAdCountdownView.attachTo(mParentView);
            } catch (Exception ex) {
                AdLogger.e(TAG, ex);
            }
        }
    }

    /**
     * Reads "trigger_ad_type" from the break's extra info and passes 0 to TadUtil.parseInt as the
     * default; a missing break info or map also gives 0.
     */
    private int getTriggerAdType() {
        if (mAdBreakTimeInfo == null) {
            return 0;
        }
        Map<String, String> extraInfo = mAdBreakTimeInfo.extraInfo;
        if (extraInfo == null) {
            return 0;
        }
        return TadUtil.parseInt(extraInfo.get("trigger_ad_type"), 0);
    }

    /**
     * The request-begin notice is sent before the checks, so a missing user info, video info or
     * break info still gets a matching completion notice. For a valid call, all per-load flags and
     * items are reset first so nothing from an earlier break carries over.
     */
    public synchronized void loadAd(QAdBreakTimeInfo breakTimeInfo) {
        notifyAdRequestBegin();
        if (mQAdUserInfo == null || mQAdVideoInfo == null || breakTimeInfo == null) {
            AdLogger.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo + ", mQAdVideoInfo = "
                    + mQAdVideoInfo + ", mDefinition = " + mDefinition);
            notifyAdComplete();
            return;
        }
        mIsVideoFinish = false;
        mAdBreakTimeInfo = breakTimeInfo;
        mQAdVideoStatus = 1;
        mShouldStartCountDown = false;
        mIsCountDownFirstStart = false;
        mIsCountDownRunning = false;
        adVideoItems = null;
        super.loadAd();
        onCustomCommand("IS_ONE_PLAYER_INSTANCE", true);
        mMidPlayCountdownTimes = MID_PLAY_COUNTDOWN_TIMES;
        // For example, a midAdType 1 break counts down from 4000 instead of 10000.
        if (mAdBreakTimeInfo != null && mAdBreakTimeInfo.midAdType == 1) {
            mMidPlayCountdownTimes = MID_PLAY_COUNTDOWN_TIMES_FOR_SUPER_MID;
        }
    }

    @Override
    protected void customAdRequest(AdRequest adRequest) {
        if (adRequest == null) {
            return;
        }
        if (mAdBreakTimeInfo != null) {
            adRequest.setZCIndex(mAdBreakTimeInfo.index);
            adRequest.setZCTime(mAdBreakTimeInfo.adBreakTime);
            Map<String, String> extraInfo = mAdBreakTimeInfo.extraInfo;
            if (extraInfo != null) {
                adRequest.addRequestInfoMap("trigger_ad_type", extraInfo.get("trigger_ad_type"));
            }
        }
    }

    @Override
    protected void handleAdReceived(ArrayList<QAdVideoItem> dataList) {
        AdLogger.i(TAG, "handleMidAdReceived");
        if (mIsReleased) {
            AdLogger.i(TAG, "mid video impl has released.");
            return;
        }
        adVideoItems = dataList;
        if (getTriggerAdType() == 0 || mShouldStartCountDown) {
            startCountDown();
        }
    }


    /**
     * 中插广告倒计时处理，每200ms执行一次
     */
    public synchronized void handleCountDown() {
        if (mIsPausedCountdown) {
            AdLogger.i(TAG, "handleCountDown, pause count down");
            return;
        }


        // From 10000 the ticks leave 9800, 9600 and so on down to 200; the next tick leaves 0 and
        // ends the countdown. That is 50 ticks, about 10 s, or 20 ticks for 4000.
        mMidPlayCountdownTimes -= 200L;
        if (mMidPlayCountdownTimes > 0) {
            // Values under one second show as 1000, so at 800, 600, 400 and 200 the view and the
            // listener still get 1000.
            long showTimes = mMidPlayCountdownTimes >= 1000 ? (int)mMidPlayCountdownTimes : 1000;

            // The first live tick, not startCountDown, sends the start callback and builds the
            // view, so the first value reported is already one step down, e.g. 9800.
            if (!mIsCountDownFirstStart) {
                startCountDownFirstTime(showTimes);
            }

            if (mAdCountdownView != null) {
                mAdCountdownView.setCountDown((int)showTimes);
            }
            if (mIQAdMgrListener != null) { // 通知倒计时进度信息
                mIQAdMgrListener.onMidAdCountDown(getAdType(), showTimes, mAllAdDuration);
            }
            // Schedules the next tick; the chain goes on only because each unfinished tick
            // schedules the next one.
            startCountDown(); // 没倒计时完继续
            return;
        }

        // No countdown view remains after completion: the view is closed and the player view is
        // updated without building a new one.
        closeCountDownView();
        super.updatePlayerView(mParentView);
        if (mIQAdMgrListener != null) { // 通知倒计时完成
            mIQAdMgrListener.onMidAdCountDownCompletion(getAdType(), mAllAdDuration);
        }

        // If no items were kept, completion is only logged and nothing plays.
        if (adVideoItems != null) {
            AdLogger.i(TAG, "handleCountDown, mid ad count down complete");
            super.handleAdReceived(adVideoItems);
        } else {
            AdLogger.i(TAG, "handleCountDown, mid ad count down complete with null adVideoItems");
        }
    }

    /**
     * Each call schedules exactly one handleCountDown run 200 ms later on the UI thread and marks
     * a countdown as running for this load.
     */
    private synchronized void startCountDown() {
        AdLogger.i(TAG, "startCountDown");
        mIsPausedCountdown = false;
        mShouldStartCountDown = false;
        mIsCountDownRunning = true;
        AdTaskMgr.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                handleCountDown();
            }
        }, 200);
    }

    /**
     * Only sets the flag; the next pending tick sees it and stops the chain.
     */
    private synchronized void pauseCountDown() {
        AdLogger.i(TAG, "pauseCountDown");
        mIsPausedCountdown = true;
    }

    /**
     * Called from the first live tick with the value shown there; it reports the start and then
     * builds the countdown view.
     */
    private synchronized void startCountDownFirstTime(long showTimes) {
        AdLogger.i(TAG, "startCountDownFirstTime");
        mIsCountDownFirstStart = true;
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onMidAdCountDownStart(getAdType(), showTimes, mAllAdDuration);
        }
        createAndAddCountDownView();
    }

    @Override
    public void onGetNextRequestInterval(int interval) {
        AdLogger.i(TAG, "onGetNextRequestInterval, interval: " + interval);
        if (mIQAdMgrListener != null && !mIsVideoFinish) {
            mIQAdMgrListener.onGetNextRequestInterval(interval);
        }
    }

    @Override
    public synchronized void updatePlayerView(ViewGroup parentView) {
        AdLogger.i(TAG, "updatePlayerView");
        mParentView = parentView;
        closeCountDownView();
        createAndAddCountDownView();
        super.updatePlayerView(parentView);
    }

    @Override
    public void onPlayerEvent(int event) {
        AdLogger.i(TAG, "onPlayerEvent, event: " + event);
        super.onPlayerEvent(event);
        // Event 24 allows the countdown only for non-zero trigger types. If ads have already
        // arrived it starts now, unless a countdown has already started for this load; if no ads
        // have arrived yet, the flag lets handleAdReceived start it later.
        if (event == 24 && getTriggerAdType() != 0) {
            mShouldStartCountDown = true;
            AdLogger.i(TAG, "can show countdown anymore");
            if (adVideoItems != null && !adVideoItems.isEmpty() && !mIsCountDownRunning) {
                startCountDown();
            } else {
                AdLogger.i(TAG, "ad");
            }
        } else if (event == 25 && getTriggerAdType() == 2) {
            AdLogger.i(TAG, "no need to show countdown anymore");
            mShouldStartCountDown = false;
        }
    }

    @Override
    public void release() {
        super.release();
        mIsReleased = true;
        pauseCountDown();
        closeCountDownView();
    }
}
