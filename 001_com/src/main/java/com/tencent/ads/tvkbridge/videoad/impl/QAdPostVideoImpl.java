/*
 * Holds a post-roll ad until the main video ends. Received items are stored and the status set to
 * 2, but they go to the base class only after handleVideoComplete has run; ad player preparation
 * is held back in the same way. If the video ends while the request is still at status 0 or 1, the
 * request is handled as timed out instead.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.utility.AdViewCompat;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.view.AdView;

public class QAdPostVideoImpl extends QAdBaseVideoImpl {
    /**
     * Set by handleVideoComplete and not reset in this class; it opens both onReceiveAd and
     * handleAdPlayerPrepared.
     */
    private boolean mIsVideoComplete = false;
    private AdVideoItem[] mVideoItemArray;

    public QAdPostVideoImpl(Context ctx, ViewGroup parentView) {
        super(ctx, parentView);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    protected synchronized void handleAdPlayerPrepared() {
        AdLogger.i(TAG, "handleAdPlayerPrepared in subclass 1, mIsVideoComplete = " + mIsVideoComplete);
        if (mIsVideoComplete) {
            AdLogger.i(TAG, "handleAdPlayerPrepared in subclass 2, call super handleAdPlayerPrepared");
            super.handleAdPlayerPrepared();
        }
    }

    @Override
    protected void handleError101() {
        AdLogger.d(TAG, "handleError101");
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informVideoFinished();
            }
        }
    }

    @Override
    public synchronized void handleVideoComplete() {
        mIsVideoComplete = true;
        if (mQAdVideoStatus == 0
                || mQAdVideoStatus == 1) {
            // 正片播放完成时广告请求尚未结束，按请求超时处理
            AdLogger.i(TAG, "handleVideoComplete, request time out");
            handleAdRequestTimeout(false);
        } else {
            AdLogger.i(TAG, "handleVideoComplete, ready to play");
            // Replays the stored items through this class's onReceiveAd, which now forwards them
            // because the flag is set; getAdType() is passed as the return code.
            onReceiveAd(mVideoItemArray, getAdType());
        }

    }

    @Override
    public synchronized boolean onKeyEvent(KeyEvent event) {
        // 只有广告view已挂到窗口上时才交给mAdView处理按键
        boolean isAdViewAttached = false;
        PlayerAd adView = null;
        if (mAdView == null || (adView = mAdView.getPlayerAdView()) == null || !(adView instanceof View)
                || (isAdViewAttached = AdViewCompat.isAttachedToWindow((View) adView))) {
            if (mAdView == null || !isAdViewAttached || !mAdView.onKeyEvent(event)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceiveAd(AdVideoItem[] videoItemArray, int retCode) {
        mVideoItemArray = videoItemArray;
        mQAdVideoStatus = 2;
        if (mIsVideoComplete) {
            super.onReceiveAd(videoItemArray, retCode);
        }
    }
}
