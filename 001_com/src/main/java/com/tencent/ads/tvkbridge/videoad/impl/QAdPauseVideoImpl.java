/*
 * Shows a pause ad. When an ad arrives and display is allowed, a UI-thread task takes the
 * PauseAdView from the ad view, gives it a proxy video view wired to the manager listener, and
 * attaches the ad to the parent. Player events switch canShowPauseAd and close any ad. Attach and
 * detach are passed to the frame listener with the pause ad type and full-screen details, and
 * detach is reported at most once, only after an attach.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.videoad.QAdPauseProxyVideoView;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ads.view.AdView;

import java.util.HashMap;
import java.util.Map;

public class QAdPauseVideoImpl extends QAdBaseFrameImpl {

    /**
     * Given to each new proxy video view, so it must be set before an ad arrives to reach that
     * view.
     */
    private IQAdMgrListener mQAdMgrListener;
    private PauseAdView mPauseAdView;
    private QAdPauseProxyVideoView mProxyVideoView;
    /**
     * Once true, later onAdDetached calls do nothing; this class never sets it back to false.
     */
    private boolean mAdDetachedCalled = false;
    private boolean mAdAttachedCalled = false;
    /**
     * Checked when the UI task runs, not when the ad arrives, so an event in between still stops
     * the ad from showing.
     */
    private boolean canShowPauseAd = true;

    public QAdPauseVideoImpl(Context ctx, ViewGroup parentView) {
        super(ctx, parentView);
    }

    @Override
    public void closeAd(AdView.SkipCause cause) {
        super.closeAd(cause);
        if (mPauseAdView != null) {
            mPauseAdView.forceRemovePauseAd(3000); // 强制移除暂停广告
        }
    }

    @Override
    public int getAdType() {
        return 2;
    }


    @Override
    public void onAdAttached(int width) {
        if (mPauseAdView == null) {
            return;
        }
        synchronized (mPauseAdView) {
            mAdAttachedCalled = true;
            if (iFrameAdListener != null) {
                int pauseAdType = mPauseAdView.getPauseAdType();
                Rect rect = mPauseAdView.getVideoLocationWhenFullScreenAd();
                Map<String, Object> args = new HashMap<String, Object>();
                args.put("pause_ad_type", pauseAdType);
                args.put("full_pause_ad_attach_video_location", rect);
                iFrameAdListener.onAdAttached(width, args);
            }
        }

    }

    @Override
    public void onAdDetached(int width) {
        if (mPauseAdView == null) {
            return;
        }
        synchronized (mPauseAdView) {
            if (mAdAttachedCalled && !mAdDetachedCalled) {
                if (mProxyVideoView != null) {
                    mProxyVideoView.release();
                }
                int pauseAdType = mPauseAdView.getPauseAdType();
                boolean bResume = mPauseAdView.resumePlayAppVideo();
                if (iFrameAdListener != null) {
                    Map<String, Object> args = new HashMap<String, Object>();
                    args.put("pause_ad_type", pauseAdType);
                    args.put("full_pause_ad_detach_resume_video", bResume);
                    iFrameAdListener.onAdDetached(width, args);
                    iFrameAdListener.onSyncBarrier(500L);
                }
                mAdDetachedCalled = true;
            }
        }
    }

    @Override
    public void onEvent(int event, int extra1, int extra2, String msg, Object obj) {
        switch (event) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 15:
            case 18:
            case 19: {
                this.canShowPauseAd = false;
                closeAd(AdView.SkipCause.USER_RETURN);
                break;
            }
            case 2:
            case 9: {
                this.canShowPauseAd = true;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReceiveAd(final AdVideoItem[] arr, final int retCode) {
        super.onReceiveAd(arr, retCode);
        if (mParentView == null) {
            return;
        }

        AdTaskMgr.runOnUIThread(() -> {
            if (!canShowPauseAd) {
                return;
            }
            if (mAdView != null) {
                PlayerAd playerAd = mAdView.getPlayerAdView();
                if (playerAd instanceof PauseAdView) {
                    mPauseAdView = (PauseAdView) playerAd;
                    mProxyVideoView = new QAdPauseProxyVideoView(mContext);
                    mProxyVideoView.setQAdMgrListener(mQAdMgrListener);
                    mPauseAdView.setPauseAdVideoView(mProxyVideoView);
                }
                mAdView.attachTo(mParentView);
            }
        });
    }

    @Override
    public void onReturnClicked() {
        closeAd(AdView.SkipCause.USER_RETURN);
        if (mPauseAdView != null && mPauseAdView.isFullScreenVideoPauseAd()) { // 关闭全屏暂停贴
            onAdDetached(2);
        }
    }

    public void setQAdMgrListener(IQAdMgrListener listener) {
        mQAdMgrListener = listener;
    }
}
