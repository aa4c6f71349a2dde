/*
 * Serves corner ads tied to an ad break. loadAd stores the break info, whose request type also
 * becomes this class's ad type, and either schedules a QR-code view or runs the base request flow.
 * On the QR path the view is built from the break key and attached to the parent either at once or
 * through a runnable parked in AdQRCodeViewUtil, which release clears. On the regular path
 * customAdView installs a player factory, and a received ad is attached to the parent on the UI
 * thread. Mid-ad start and stop states go to the QR view when one exists, otherwise to the ad
 * view.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdSimpleMediaPlayer;
import com.tencent.ads.tvkbridge.QAdSimpleSystemMediaPlayer;
import com.tencent.ads.tvkbridge.QAdSimpleTVKMediaPlayer;
import com.tencent.ads.tvkbridge.videoad.QAdSurfaceView;
import com.tencent.ads.tvkbridge.videoad.QAdTextureView;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.ads.view.AdQRCodeView;
import com.tencent.ads.view.AdVideoPlayer;
import com.tencent.ads.view.AdVideoPlayerFactory;

import java.util.HashMap;
import java.util.Map;

public class QAdIvbCornerImpl extends QAdBaseFrameImpl {

    private boolean isSuperCorner;
    /**
     * Set only on the QR path and reset to null on every regular load; its presence decides where
     * mid-ad states go and whether onAdAttached adds a location.
     */
    private AdQRCodeView mAdQRCodeView;

    public QAdIvbCornerImpl(Context context, ViewGroup parentView, boolean superCorner) {
        super(context, parentView);
        isSuperCorner = superCorner;
    }

    /**
     * Schedules only when the break key is an AdQRTicker; any other key type leaves nothing
     * scheduled.
     */
    private void createPendingAdQRCodeView() {
        if (mAdBreakTimeInfo == null) {
            return;
        }
        // Context and break info are checked again when the runnable runs, because it may run
        // later, after release has set mContext to null.
        Runnable pendingQRCodeViewRunnable = () -> {
            AdLogger.i(TAG, "execute pendingQRCodeViewRunnable");
            if (mContext != null) {
                if (mAdBreakTimeInfo != null) {
                    mAdQRCodeView = new AdQRCodeView(mContext, mAdBreakTimeInfo.adBreakKey);
                    AdLogger.i(TAG, "loadAd, TYPE_BARCODE, adBreakKey = "
                            + mAdBreakTimeInfo.adBreakKey);
                    mAdQRCodeView.setAdListener(this);
                    mAdQRCodeView.attachTo(mParentView);
                }
            }
        };
        if (mAdBreakTimeInfo.adBreakKey instanceof AdTickerInfo.AdQRTicker) {
            AdTickerInfo.AdQRTicker qrTicker = (AdTickerInfo.AdQRTicker) mAdBreakTimeInfo.adBreakKey;
            AdTickerInfo.AdQRConfig qrConfig = qrTicker.qrConfig;
            // With showNow true the view is built immediately on the calling thread; a null config
            // or showNow false parks the runnable for later.
            if (qrConfig != null && qrConfig.showNow) {
                pendingQRCodeViewRunnable.run();
                AdLogger.i(TAG, "execute pendingQRCodeViewRunnable now");
            } else {
                AdQRCodeViewUtil.setPreRollPendingQRCodeViewRunnable(pendingQRCodeViewRunnable);
            }
        }
    }

    @Override
    protected void customAdView() {
        if (mAdView != null) {
            // When the flag is true the player view is a texture view, otherwise a surface view;
            // createAdVideoPlayer always returns null.
            mAdView.setAdVideoPlayerFactory(new AdVideoPlayerFactory() {
                @Override
                public IQAdPlayerView creatPlayerView(boolean useTVKPLayer, Context context) {
                    return useTVKPLayer
                            ? new QAdTextureView(context) : new QAdSurfaceView(context);
                }

                @Override
                public AdVideoPlayer createAdVideoPlayer(boolean useTVKPLayer) {
                    return null;
                }

                @Override
                public IQAdSimpleMediaPlayer createQAdSimpleMediaPlayer(boolean useTVKPlayer) {
                    AdLogger.i(TAG, "createQAdSimpleMediaPlayer："
                            + useTVKPlayer + ", mContext:" + mContext);
                    // Locks the outer instance so reading mContext is ordered with release and
                    // updateContext, which lock it too. When the flag is true and the context has
                    // been cleared this returns null; otherwise the player gets the application
                    // context.
                    synchronized (QAdIvbCornerImpl.this) {
                        if (useTVKPlayer) {
                            if (mContext == null) {
                                return null;
                            }
                            Context mTvkContext = mContext.getApplicationContext();
                            return new QAdSimpleTVKMediaPlayer(mTvkContext);
                        } else {
                            return new QAdSimpleSystemMediaPlayer();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getAdType() {
        // The ad type is read from the break info stored by loadAd.
        return mAdBreakTimeInfo.requestAdType;
    }

    /**
     * Requires user info, video info and break info; the base loadAd then checks the context.
     * Example: type 14 with a parent view only schedules the QR view and skips the base load; type
     * 14 with no parent falls through to the base load. On the QR path mAdQRCodeView is not reset.
     */
    public synchronized void loadAd(QAdBreakTimeInfo adBreakTimeInfo) {
        if (mQAdUserInfo == null
                || mQAdVideoInfo == null
                || adBreakTimeInfo == null) {
            AdLogger.i(TAG, "loadAd, params is null, "
                    + "mQAdUserInfo = " + mQAdUserInfo
                    + ", mQAdVideoInfo = " + mQAdVideoInfo
                    + ", mDefinition = " + mDefinition);
            return;
        }
        mAdBreakTimeInfo = adBreakTimeInfo;
        // 14 is the barcode (QR code) ad type
        if (adBreakTimeInfo.requestAdType == 14
                && mParentView != null) {
            AdLogger.i(TAG, "createPendingAdQRCodeView");
            createPendingAdQRCodeView();
        } else {
            mAdQRCodeView = null;
            super.loadAd();
        }
        // Sends the same view status as base onEvent sends for player state 1, on either path,
        // whenever a view exists.
        if (mAdView != null) {
            mAdView.informPlayerStatus(2);
        }
    }

    @Override
    public void onAdAttached(int viewWidth) {
        super.onAdAttached(viewWidth);
        if (iFrameAdListener != null) {
            // The listener is called twice: once by super with null params, then here with this
            // map, which stays empty when there is no QR view.
            Map paramsMap = new HashMap<>(1);
            if (mAdQRCodeView != null) {
                paramsMap.put("qr_code_view_location", mAdQRCodeView.getQRCodeViewLocation());
            }
            iFrameAdListener.onAdAttached(viewWidth, paramsMap);
        }
    }

    @Override
    public synchronized void onEvent(int playerState, int width, int height,
            String errorCode, Object playerView) {
        // The base mapping runs first; only states 21 and 22 are handled here, and they are sent
        // to the QR view instead of the ad view when one exists.
        super.onEvent(playerState, width, height, errorCode, playerView);
        if (mAdView == null) {
            AdLogger.e(TAG, "onPlayerStateChange, adView is null");
            return;
        }

        switch (playerState) {
            case 21:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_State_MidAd_Start");
                if (mAdQRCodeView != null) {
                    mAdQRCodeView.informPlayerStatus(8);
                } else {
                    mAdView.informPlayerStatus(8);
                }
                break;
            case 22:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_STATE_MidAd_Stop");
                if (mAdQRCodeView != null) {
                    mAdQRCodeView.informPlayerStatus(9);
                } else {
                    mAdView.informPlayerStatus(9);
                }
                break;
            default:
        }
    }

    @Override
    public void onReceiveAd(AdVideoItem[] onlineVideoArrayList, int adSelector) {
        super.onReceiveAd(onlineVideoArrayList, adSelector);
        if (mParentView == null) {
            return;
        }
        // Attachment is posted to the UI thread with no delay; the view and parent are read when
        // the task runs, and a view already released by then is skipped.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.attachTo(mParentView);
                }
            }
        }, 0L);
    }

    @Override
    public synchronized void release() {
        // The base teardown runs first; the parked QR runnable is cleared only when the last
        // stored break was of type 14, since release does not clear the break info.
        super.release();
        if (mAdBreakTimeInfo != null
                && mAdBreakTimeInfo.requestAdType == 14) {
            AdLogger.i(TAG, "releasePreRollPendingQRCodeViewRunnable");
            AdQRCodeViewUtil.releasePreRollPendingQRCodeViewRunnable();
        }
    }
}
