/*
 * Connects one video ad slot's ad view (a LinkageAdView) to a media player manager, and turns
 * callbacks from both into IQAdMgrListener notifications tagged with the subclass's ad type. Data
 * flows in this order: loadAd builds an AdRequest and hands it to the ad view; onReceiveAd stores
 * the total duration, converts the items, tells the listener, and lets handleAdReceived open the
 * player; player events then arrive through onEvent; startAd and pauseAd drive playback. The
 * shared state is the integer mQAdVideoStatus, which the code moves through 1 after a request, 2
 * after receipt, 3 after open, 4 once prepared, 5 while playing, 6 when paused and 7 after
 * release. Most mutating methods lock on this. The complete, fail, timeout, close and skip paths
 * all end in onAdVideoFinish, which releases everything and then notifies the finish listener on a
 * pool thread.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.tad.core.ThreadManger;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.QAdManager;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.QAdPlayerManager;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdView;
import com.tencent.ads.view.linkage.LinkageView;
import com.tencent.tads.main.ADRemoteConfig;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for one ad type. The single instance registers itself as the player manager's
 * callback and business callback, and loadAd also sets it as the ad view's listener, so events
 * from both sides meet here.
 */
public abstract class QAdBaseVideoImpl implements
        IQAdMediaPlayer.IQAdMediaPlayerCallBack, VideoAdListener, IQAdMediaPlayer.IQAdMediaPlayerBusinessCallBack {
    /**
     * Cleared to null by release. After that, loadAd reports an empty ad until updateContext
     * supplies a context again.
     */
    protected volatile Context mContext;
    protected ViewGroup mParentView;
    protected LinkageAdView mAdView;

    // AdView 相关逻辑
    protected AdRequest mAdRequest;
    /**
     * Created in the constructor and never reassigned, so methods use it without null checks;
     * release releases it but keeps the reference.
     */
    protected QAdPlayerManager mQAdPlayerManager;
    protected volatile IQAdMgrListener mIQAdMgrListener;

    // 广告播放相关参数
    protected volatile String mRequestID;
    /**
     * Sum of the received items' durations from QAdUtils.getAllDuration. It is reported by
     * onAdPrepared and onAdCompletion, used by getRemainTime, and reset to 0 by release.
     */
    protected volatile long mAllAdDuration = 0;
    protected volatile IVideoAdReporterCallback mVideoAdReporterCallback;
    protected QAdManager mQAdManager;

    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile QAdCommonInfo mQAdCommonInfo;
    protected volatile String mDefinition;

    /**
     * Mute flag read by updateVolumeStatus; a muted output forces the request's volume status to 1
     * unless that status is 3.
     */
    protected boolean mIsOutputMute = false;
    /**
     * Volume status copied from the AdRequest; the value 0 triggers the 0.8 gain scaling in
     * setAudioGainRatio.
     */
    protected int mVolumeStatus = 0;
    /**
     * Last gain the caller asked for, stored before any scaling so loadAd can reapply it.
     */
    protected float mAudioGainRatio = 1.0f;

    /**
     * Makes onAdDownloaded fire at most once per load; only release resets it.
     */
    private volatile boolean mHaveNotifyDownloadDone = false;
    protected volatile int mQAdVideoStatus = 0;

    /**
     * Set when the ad view applies a pause. While set, startAd refuses to play and pauseAd returns
     * true at once. onResumeApplied and release clear it.
     */
    private volatile boolean mIsPauseBySelf = false;

    /**
     * True once handleAdReceived has opened the player. loadAd resets it, and onAdVideoFinish
     * reports it to the finish listener.
     */
    public volatile boolean mAdPlayerOpened = false;

    private IQAdBridge mQAdBridge;

    protected String TAG = getClass().getSimpleName();

    public QAdBaseVideoImpl(Context context, ViewGroup parentView) {
        this(context, parentView, true);
    }

    public QAdBaseVideoImpl(Context context, ViewGroup parentView, boolean shouldRegisterScreenStateChangeReceiver) {
        // isBlackBackGround is called from the constructor, so a subclass override runs before the
        // subclass's own fields are initialized and must not depend on them.
        mQAdPlayerManager = new QAdPlayerManager(context, parentView, isBlackBackGround(), shouldRegisterScreenStateChangeReceiver);
        mQAdPlayerManager.setQAdMediaPlayerCallBack(this);
        mQAdPlayerManager.setQAdMediaPlayerBusinessCallBack(this);

        mContext = context;

        // 创建 AdView
        this.mParentView = parentView;
        // The ad view prefers the activity found from the parent view as its context, and falls
        // back to the constructor's context.
        Context activity = QAdUtils.getActivity(mParentView);
        this.mAdView = new LinkageAdView(activity != null ? activity : mContext);
    }

    /**
     * Whether the ad belongs to a play that goes on from the previous one.
     */
    public boolean isContinuePlaying() {
        // Reads the field once so the null check and the call act on the same request object.
        AdRequest adRequest = mAdRequest;
        return adRequest != null && adRequest.isPlayerContinuePlay();
    }

    protected boolean isBlackBackGround() {
        return false;
    }

    private synchronized void doStep100FunnelReport(ErrorCode errorCode) {
        AdLogger.d(TAG, "doStep100FunnelReport");
    }

    /**
     * Informs the ad view under the lock, then calls notifyAdComplete outside it; that call
     * releases the player and the ad view.
     */
    private void handleAdPlayerComplete() {
        AdLogger.i(TAG, "handleAdPlayerComplete");
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdFinished();
            }
        }

        notifyAdComplete();
    }

    private void handleAdPlayerErrorStuck(final int errorCode) {
        AdLogger.i(TAG, "handleAdPlayerErrorStuck, errorCode = " + errorCode);
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
            }
        }

        // Reads the position before notifyPlayAdFail releases the player, so the error info
        // carries the point where playback stopped.
        notifyPlayAdFail(errorCode, mQAdPlayerManager.getCurrentPositionMs());
    }

    private void handleAdPlayerErrorFail(final int errorCode) {
        AdLogger.i(TAG, "handleAdPlayerErrorFail, errorCode = " + errorCode);
        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
        }

        notifyPlayAdFail(errorCode, mQAdPlayerManager.getCurrentPositionMs());
    }

    /**
     * Opens the player only for a non-empty list while status is still 2. For example, if release
     * has set 7 in the meantime, nothing opens and the reporter gets error 3 before open.
     */
    protected void handleAdReceived(ArrayList<QAdVideoItem> adVideos) {
        AdLogger.i(TAG, "handleAdReceived");
        synchronized (this) {
            IVideoAdReporterCallback videoAdReporterCallback = mVideoAdReporterCallback;

            if (!Utils.isEmpty(adVideos) && mQAdVideoStatus == 2) {
                AdLogger.i(TAG, " onReceiveAd，" + " open media player");
                // The reporter is handed over before open so the player manager can report on it
                // from the start.
                mQAdPlayerManager.setReporterCallback(videoAdReporterCallback);
                mAdPlayerOpened = true;
                mQAdPlayerManager.open(adVideos);
                mQAdVideoStatus = 3;
            } else {
                if (videoAdReporterCallback != null) {
                    videoAdReporterCallback.onVideoAdErrorBeforeOpen(3);
                }
            }
        }
    }

    /**
     * Optionally reports a load timeout, marks the ad view skipped with REQUEST_TIMEOUT, then
     * notifies the timeout error, which also finishes and releases.
     */
    protected void handleAdRequestTimeout(boolean notifyAdLoadTimeout) {
        AdLogger.i(TAG, "handleAdRequestTimeout");
        synchronized (this) {
            IVideoAdReporterCallback videoAdReporterListener = mVideoAdReporterCallback;

            if (notifyAdLoadTimeout && videoAdReporterListener != null) {
                videoAdReporterListener.onVideoAdTimeOut(1);
            }
            AdView adView = mAdView;
            if (adView != null) {
                adView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
            }
        }

        notifyAdTimeoutFail();
    }

    /**
     * True only when auto-start is enabled and status is 4. This lets pauseAd act on a prepared
     * ad, not just a playing one.
     */
    private boolean isAutoPlaying() {
        boolean isAutoStateEnable = mQAdVideoInfo != null && mQAdVideoInfo.isAutoStartEnable();
        boolean qAdVideoStatus = (mQAdVideoStatus == 4);
        boolean isAutoPlaying = isAutoStateEnable && qAdVideoStatus;

        AdLogger.i(TAG, "isAutoPlaying: isAutoStateEnable = " + isAutoStateEnable +
                ", qAdVideoStatus = " + mQAdVideoStatus + ". isAutoPlaying = " + isAutoPlaying);

        return isAutoPlaying;
    }

    /**
     * The flag is checked and set under the lock, while the listener is called outside it; a
     * second call, for example from both onReceiveAd's cache check and a player event, sends
     * nothing.
     */
    private void handleAdVideoDownloaded() {
        boolean notifyDone = false;
        synchronized (this) {
            if (!mHaveNotifyDownloadDone) {
                AdLogger.i(TAG, "handleAdVideoDownloaded");
                notifyDone = true;
                mHaveNotifyDownloadDone = true;
            }
        }

        IQAdMgrListener listener = mIQAdMgrListener;
        if (notifyDone && listener != null) {
            listener.onAdDownloaded(getAdType());
        }
    }

    /**
     * Reports the total duration rather than the current position, then finishes and releases.
     */
    protected void notifyAdComplete() {
        AdLogger.i(TAG, "notifyAdComplete, mAllAdDuration = " + mAllAdDuration);
        final IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdCompletion(getAdType(), mAllAdDuration);
        }

        onAdVideoFinish();
    }

    private void notifyPlayAdFail(final int errorCode, long currentDuration) {
        final IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            // The second argument is an error category: this file uses 0 for timeout, 1 for
            // request failure, 2 for playback failure and 3 for the request-mode refusal in
            // onReceiveAd.
            listener.onAdError(getAdType(), 2, errorCode, new QAdErrorInfo().setPlayTime(currentDuration));
        }
        onAdVideoFinish();
    }

    protected void notifyAdRequestBegin() {
        IQAdMgrListener adMgrListener = mIQAdMgrListener;
        if (adMgrListener != null) {
            adMgrListener.onAdRequestBegin(getAdType(), mRequestID);
        }
    }

    protected void notifyAdTimeoutFail() {
        final IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdError(getAdType(), 0, 0, new QAdErrorInfo());
        }
        onAdVideoFinish();
    }

    private void notifyGetAdFail(ErrorCode errorCode) {
        final IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            if (errorCode != null) {
                listener.onAdError(getAdType(), 1, errorCode.getCode(), new QAdErrorInfo()
                        .setIsNoAdForStrategy(errorCode.isNoAdForStrategy()).setErrorMsg(errorCode.getMsg()));
            } else {
                listener.onAdError(getAdType(), 1, 0, new QAdErrorInfo());
            }
        }
        onAdVideoFinish();
    }

    /**
     * Releases first, so mAdView is null and status is 7 before anyone hears of the finish. The
     * finish listener then runs on pool 0 and reads mAdPlayerOpened when the task runs.
     */
    protected void onAdVideoFinish() {
        AdLogger.i(TAG, "onAdVideoFinish");
        release();

        ThreadManger.getPool(0).execute(new Runnable() {
            @Override
            public void run() {
                IVideoAdFinishListener finishListener = mIVideoAdFinishListener;
                if (finishListener != null) {
                    finishListener.onVideoAdFinish(getAdType(), mAdPlayerOpened);
                }
            }
        });
    }

    /**
     * Posts attachAdView to the UI thread with no delay, because it adds views.
     */
    protected void onPostStartAd() {
        if (mParentView != null) {
            AdTaskMgr.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    attachAdView();
                }
            }, 0);
        }
    }

    /**
     * Moves status to 1 only when user, video and common info and a context are all present;
     * otherwise status is left as it was.
     */
    public synchronized void setQAdVideoStatusToRequestingIfCan() {
        if (mQAdUserInfo != null && mQAdVideoInfo != null && mContext != null && mQAdCommonInfo != null) {
            mQAdVideoStatus = 1;
        }
    }

    /**
     * Attaching to the player layout puts the ad view over the player; the parent view is the
     * fallback when no layout exists.
     */
    protected synchronized void attachAdView() {
        if (mAdView != null) {
            if (mQAdPlayerManager.getQAdPlayerLayout() != null) {
                mAdView.attachTo(mQAdPlayerManager.getQAdPlayerLayout());
            } else if (mParentView != null) {
                mAdView.attachTo(mParentView);
            }
        }
    }

    protected void customAdRequest(AdRequest adRequest) {
    }

    /**
     * Closes the player and maps the close type to a skip cause: 14 counts as finished, 4 as user
     * skip, 2 as user return, 3 as request timeout, and any other value as other reason. VIP users
     * first get informAdPlaying. The reporter hears of the close only when an ad view exists.
     */
    public void closeAd(int type) {
        synchronized (this) {
            AdLogger.i(TAG, "closeAd, reason = " + type);
            mQAdPlayerManager.close();

            if (mAdView != null) {
                if (mQAdUserInfo != null && mQAdUserInfo.isVip()) {
                    mAdView.informAdPlaying();
                }

                IVideoAdReporterCallback videoAdReporterListener = mVideoAdReporterCallback;
                if (videoAdReporterListener != null) {
                    videoAdReporterListener.onVideoAdBeClosed(type);
                }

                switch (type) {
                    case 14:
                        mAdView.informAdFinished();
                        break;
                    case 4:
                        mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
                        break;
                    case 2:
                        mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
                        break;
                    case 3:
                        mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
                        break;
                    default:
                        mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                        break;
                }
            }
        }
        // Runs outside the lock; it notifies completion and releases the instance.
        notifyAdComplete();
    }

    public long getAdCurrentPosition() {
        return mQAdPlayerManager.getCurrentPositionMs();
    }

    public QAdStatus getAdStatus() {
        QAdStatus status = new QAdStatus();
        status.setAdType(getAdType());
        status.setQAdPlayerStatus(mQAdVideoStatus);
        AdLogger.i(TAG, "getAdStatus, current Status = " + status.getQAdPlayerStatus());
        return status;
    }

    @Override
    public int getDevice() {
        return QAdCommonInfo.getPlayerLevel();
    }

    @Override
    public IQAdMgrListener getQAdMgrListener() {
        return mIQAdMgrListener;
    }

    /**
     * Total duration minus position, e.g. 15000 − 4000 = 11000 ms. Nothing clamps the result at
     * zero, and release sets the duration to 0.
     */
    public long getRemainTime() {
        return mAllAdDuration - getAdCurrentPosition();
    }

    public IVideoAdReporterCallback getVideoAdReporterCallback() {
        return mVideoAdReporterCallback;
    }

    /**
     * Ad view and listener are told in every state, but status advances only from 3 to 4. The
     * listener receives the total duration.
     */
    protected void handleAdPlayerPrepared() {
        AdLogger.i(TAG, "handleAdPlayerPrepared 0, status change to prepared");

        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdPrepared();
            }

            if (mQAdVideoStatus == 3) {
                mQAdVideoStatus = 4;
                AdLogger.i(TAG, "handleAdPlayerPrepared 1, status change to prepared");
            }
        }

        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onAdPrepared(getAdType(), mAllAdDuration);
            AdLogger.i(TAG, "handleAdPlayerPrepared 2, notify ad prepared to player");
        }
    }

    /**
     * Tags every listener call. Type 1 gets special handling for adRequestMode "1" in onReceiveAd.
     */
    public abstract int getAdType();

    @Override
    public void onAdAttached(int pos) {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdAttached(pos, null);
        }
    }

    @Override
    public void onAdDetached(int pos) {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdDetached(pos, null);
        }
    }

    /**
     * Codes 101 and 200 go to the handleError101 hook and other codes to the funnel report. A null
     * code skips both. Every path ends in notifyGetAdFail, which releases.
     */
    @Override
    public void onFailed(ErrorCode errorCode) {
        if (errorCode != null) {
            AdLogger.e(TAG, "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
            if (errorCode.getCode() != 101 && errorCode.getCode() != 200) {
                doStep100FunnelReport(errorCode);
            } else {
                handleError101();
            }
        }
        notifyGetAdFail(errorCode);
    }

    protected void handleError101() {
    }

    @Override
    public void onFinishAd(final int adType) {
        IQAdMgrListener adMgrListener = mIQAdMgrListener;
        if (adMgrListener != null) {
            AdLogger.i(TAG, "onFinishAd, adType = " + adType);
            adMgrListener.onFinishAd(getAdType());
        }
    }

    /**
     * The player is closed before taking the lock. The ad view gets FORCE_SKIP and then
     * informAdFinished through handleAdPlayerComplete, which also completes and releases.
     */
    @Override
    public void onForceSkipAd(boolean isForceSkipAll) {
        AdLogger.i(TAG, "onForceSkipAd: skipAll");

        // 1. 关闭 Player
        mQAdPlayerManager.close();

        synchronized (this) {
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
            }
        }
        handleAdPlayerComplete();
    }

    @Override
    public void onGetNextRequestInterval(int i) {

    }

    @Override
    public void onFullScreenClicked() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            AdLogger.i(TAG, "onFullScreenClicked");
            listener.onFullScreenClick(getAdType());
        }
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> list) {
        AdLogger.i(TAG, "onGetTickerInfoList: " + list);
    }

    @Override
    public void onIvbDestoryed() {
        AdLogger.i(TAG, "onIvbDestoryed");
    }

    @Override
    public void onLandingViewClosed() {
        AdLogger.i(TAG, "onLandingViewClosed");
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onLandingViewClosed(getAdType());
        }
    }

    @Override
    public void onLandingViewPresented() {
        AdLogger.i(TAG, "onLandingViewPresented");
    }

    @Override
    public void onLandingViewWillPresent() {
        AdLogger.i(TAG, "onLandingViewWillPresent");
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onLandingViewWillPresent(getAdType());
        }
    }

    /**
     * Copies player statuses 4 to 7 straight into mQAdVideoStatus, but only when a listener is
     * set; without one the status is not updated. For prepared, the second argument is the current
     * position, whereas handleAdPlayerPrepared passes the total duration.
     */
    @Override
    public void onMediaPlayerStatusCallback(int status) {
        AdLogger.i(TAG, "onMediaPlayerStatusCallback, status = " + status);

        final IQAdMgrListener listener = mIQAdMgrListener;
        if (listener == null) {
            return;
        }

        switch (status) {
            case 4: {
                listener.onAdPrepared(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 4;
                break;
            }
            case 5: {
                listener.onAdPlaying(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 5;
                break;
            }
            case 6: {
                listener.onAdPause(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 6;
                break;
            }
            case 7: {
                listener.onAdCompletion(getAdType(), getAdCurrentPosition());
                mQAdVideoStatus = 7;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public synchronized void onPauseApplied() {
        AdLogger.i(TAG, "onPauseAdApplied");
        pauseAd();
        mIsPauseBySelf = true;
    }

    /**
     * Event 16 maps to app status 1 and event 17 to app status 2; other values are ignored.
     */
    public synchronized void onPlayerEvent(int i) {
        if (i == 16) {
            AdView adView = mAdView;
            if (adView != null) {
                adView.informAppStatus(1);
            }
        } else if (i == 17) {
            AdView adView = mAdView;
            if (adView != null) {
                adView.informAppStatus(2);
            }
        }
    }

    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        AdLogger.i(TAG, "onPlayerEvent, what = " + what + ", arg1 = " + arg1 + ", arg2 = " + arg2 + ", obj = " + obj);
        switch (what) {
            case 0:
                handleAdPlayerComplete();
                break;
            case 1:
                handleAdPlayerPrepared();
                break;
            case 2:
                handleAdPlayerErrorStuck(arg1);
                break;
            case 3:
                handleAdPlayerErrorFail(arg1);
                break;
            case 4:
                handleAdVideoDownloaded();
                break;
            default:
                break;
        }
    }

    @Override
    public Object onCustomCommand(String type, Object obj) {
        AdLogger.i(TAG, "onCustomCommand: " + type + ", " + obj);
        IQAdMgrListener adMgrListener = mIQAdMgrListener;
        if (adMgrListener != null) {
            return adMgrListener.onCustomCommand(getAdType(), type, obj);
        }
        return null;
    }

    /**
     * The millisecond position is narrowed to int, which wraps past Integer.MAX_VALUE.
     */
    @Override
    public int reportPlayPosition() {
        return (int) mQAdPlayerManager.getCurrentPositionMs();
    }

    @Override
    public void onReceiveAd(AdVideoItem[] items, int requestType) {
        synchronized (this) {
            AdLogger.i(TAG, "onReceiveAd");

            IVideoAdReporterCallback videoAdReporterCallback = mVideoAdReporterCallback;
            int videoStatus = mQAdVideoStatus;

            if (7 == videoStatus) {
                if (videoAdReporterCallback != null) {
                    videoAdReporterCallback.onVideoAdErrorBeforeOpen(1);
                }
                AdLogger.i(TAG, "onReceiveAd，ad has finished");
                return;
            }

            // Re-enters the lock this thread already holds; Java monitors are reentrant, so this
            // does not block.
            synchronized (this) {
                mAllAdDuration = QAdUtils.getAllDuration(items);
                mQAdVideoStatus = 2;
            }
            ArrayList<QAdVideoItem> adVideos = QAdUtils.convertQAdVideoList(items, this.mQAdVideoInfo != null ? this.mQAdVideoInfo.getCid() : "", requestType);
            IQAdMgrListener listener = mIQAdMgrListener;
            // 该类型广告在请求模式为 "1" 时不下发广告，改为回调错误
            AdRequest mAdRequest = this.mAdRequest;
            if (mAdRequest != null && mAdRequest.getRequestInfoMap() != null) {
                Map<String, String> requestMap = mAdRequest.getRequestInfoMap();
                // For ad type 1 with adRequestMode "1", the ad is turned into a category 3, code
                // 200 error and reporter code 2. The method returns with status left at 2 and the
                // player unopened.
                boolean isVideoStartRequest = getAdType() == 1 && "1".equals(requestMap.get("adRequestMode"));
                if (isVideoStartRequest) {
                    if (listener != null) {
                        QAdErrorInfo mQAdErrorInfo = new QAdErrorInfo();
                        listener.onAdError(getAdType(), 3, 200, mQAdErrorInfo);
                    }

                    if (videoAdReporterCallback != null) {
                        videoAdReporterCallback.onVideoAdErrorBeforeOpen(2);
                    }
                    return;
                }
            }

            if (listener != null) {
                // The listener hears of the ad before handleAdReceived opens the player.
                listener.onAdReceived(getAdType(), mAllAdDuration, adVideos);
            }
            handleAdReceived(adVideos);
            // When every item is already cached, the download-done notice goes out immediately
            // instead of waiting for player event 4.
            if (QAdUtils.isAllAdVideoCached(items)) {
                AdLogger.i(TAG, " all ad is local file, haveNotify: " + mHaveNotifyDownloadDone);
                handleAdVideoDownloaded();
            }
        }
    }

    @Override
    public void onReceiveAdSelector(int i) {
        AdLogger.i(TAG, "onReceiveAdSelector: " + i);
    }

    @Override
    public synchronized void onResumeApplied() {
        AdLogger.i(TAG, "onResumeAdApplied");
        mIsPauseBySelf = false;
        startAd();
    }

    /**
     * With a context in landscape, the return click becomes an exit-fullscreen request and stops
     * there. Otherwise, including when there is no context, the listener gets a return click with
     * the current position.
     */
    @Override
    public void onReturnClicked() {
        Configuration mConfiguration = null;
        int ori = 0;
        IQAdMgrListener listener = mIQAdMgrListener;
        if (mContext != null) {
            mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
            ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                if (listener != null) {
                    AdLogger.i(TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                    listener.onExitFullScreenClick(getAdType());
                }
                return;
            }
        }
        if (listener != null) {
            AdLogger.i(TAG, "onReturnClicked, return");
            listener.onReturnClick(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
        }
    }

    @Override
    public void onSeekAd(int i) {

    }

    @Override
    public synchronized void onSkipAdClicked() {
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null && mAdView != null) {
            AdLogger.i(TAG, " onSkipAdClicked");
            boolean isWarnerVideo = mAdView.isWarnerVideo();
            listener.onClickSkip(getAdType(), mQAdPlayerManager.getCurrentPositionMs(), false, mAdView != null && isWarnerVideo);
        }
    }

    @Override
    public void onSwitchAd(int i, AdVideoItem adVideoItem, LinkageView linkageView) {

    }

    @Override
    public void onVolumnChange(float audioGainRatio) {
        // Gain goes to the player first, through the 0.8 scaling rule, and is then forwarded
        // unscaled to the listener.
        setAudioGainRatio(audioGainRatio);
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onVolumeChange(audioGainRatio);
        }
    }

    @Override
    public void onWarnerTipClick() {
        AdLogger.i(TAG, "onWarnerTipClick");
        IQAdMgrListener listener = mIQAdMgrListener;
        if (listener != null) {
            listener.onWarnerTipClick(getAdType());
        }
    }

    /**
     * Returns false once release has cleared the ad view.
     */
    public synchronized boolean onCommandEvent(int cmd) {
        return mAdView != null && mAdView.onCommandEvent(cmd);
    }

    public synchronized boolean onKeyEvent(KeyEvent keyEvent) {
        return mAdView != null && mAdView.onKeyEvent(keyEvent);
    }

    public synchronized boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return mAdView != null && mAdView.onTouchEvent(view, motionEvent);
    }

    /**
     * Returns true when paused by the ad view, and false unless the ad is playing or auto-playing.
     * Otherwise it returns true whether or not the player paused. Status becomes 6 only on
     * success, and the listener is told only if status was not already 6.
     */
    public synchronized boolean pauseAd() {
        if (mIsPauseBySelf) {
            AdLogger.i(TAG, "pauseAd 1, isPauseBySelf");
            return true;
        }

        if (mQAdVideoStatus != 5 && !isAutoPlaying()) {
            return false;
        }

        boolean result = mQAdPlayerManager.pause();
        AdLogger.i(TAG, "pauseAd 2, attempt to call mQAdPlayerManager.pause()");
        if (result) {
            AdLogger.i(TAG, "pauseAd 3, mQAdPlayerManager.pause() success");
            final IQAdMgrListener listener = mIQAdMgrListener;
            if (mQAdVideoStatus != 6 && listener != null) {
                listener.onAdPause(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
            }
            mQAdVideoStatus = 6;
        }
        return true;
    }

    /**
     * Status 7 makes a later onReceiveAd drop its result. The null ad view makes ad-view calls
     * no-ops until loadAd recreates one. The null context means loadAd needs updateContext first.
     */
    public synchronized void release() {
        AdLogger.i(TAG, "release");

        if (mAdView != null) {
            mAdView.close();
            Utils.removeView(mAdView);
            mAdView = null;
        }

        mQAdPlayerManager.release();
        mQAdVideoStatus = 7;

        mContext = null;
        mAllAdDuration = 0;
        mHaveNotifyDownloadDone = false;
        mIsPauseBySelf = false;
        mQAdBridge = null;
    }

    /**
     * For example, gain 1.0 with volume status 0 sends 0.8 to the player, while gain 0.5 sends
     * 0.5. The stored ratio stays unscaled.
     */
    public void setAudioGainRatio(float gainRatio) {
        mAudioGainRatio = gainRatio;
        //音量状态为 0 且增益为 1 时按 0.8 倍输出
        if (mAudioGainRatio == 1.0f && mVolumeStatus == 0) {
            gainRatio = gainRatio * 0.8f;
        }
        mQAdPlayerManager.setAudioGainRatio(gainRatio);
    }

    public synchronized void setEnableClick(boolean enableClick) {
        if (mAdView != null) {
            mAdView.setEnableClick(enableClick);
        }
    }

    /**
     * Mute also sets the stored gain to 0, and unmuting does not restore it; the next
     * setAudioGainRatio or the value kept for loadAd decides the gain. The return value is the
     * player manager's result.
     */
    public boolean setOutputMute(boolean isMute) {
        mIsOutputMute = isMute;
        updateVolumeStatus();

        //如果静音，同时把AudioGain设置为0
        if (mIsOutputMute) {
            setAudioGainRatio(0.0f);
        }

        return mQAdPlayerManager.setOutputMute(isMute);
    }

    public void setQAdBridge(IQAdBridge bridge) {
        mQAdBridge = bridge;
    }

    public void setQAdManager(QAdManager manager) {
        mQAdManager = manager;
        // Passes the manager through to the player manager as well.
        if (mQAdPlayerManager != null) {
            mQAdPlayerManager.setQAdManager(manager);
        }
    }

    public synchronized void setQAdMgrListener(IQAdMgrListener listener) {
        mIQAdMgrListener = listener;
    }

    public synchronized void setRealTimeStrategy(Map<String, Object> params) {
        if (mAdView != null) {
            mAdView.triggerInstantUIStrategy(params);
        }
    }

    /**
     * Read on a pool thread by onAdVideoFinish, hence volatile.
     */
    protected volatile IVideoAdFinishListener mIVideoAdFinishListener;

    public synchronized void setVideoAdFinishListener(IVideoAdFinishListener listener) {
        mIVideoAdFinishListener = listener;
    }

    /**
     * Told after release whether the player was ever opened for this load.
     */
    public interface IVideoAdFinishListener {
        void onVideoAdFinish(int type, boolean isOpened);
    }

    @Override
    public void setVideoAdReporterListener(IVideoAdReporterCallback listener) {
        mVideoAdReporterCallback = listener;
    }

    //可由子类复写
    public int getPlayerCountMode() {
        return 1;
    }

    //由子类复写
    public void handleVideoComplete() {
    }

    /**
     * Always returns true and reports a user skip; completion and release follow outside the lock.
     */
    public boolean skipAd(int type) {
        synchronized (this) {
            AdLogger.i(TAG, "skipAd 2, success");
            mQAdPlayerManager.close();
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }
        }
        notifyAdComplete();
        return true;
    }


    /**
     * Returns true when paused by the ad view, reporting code 11. Any status other than 4 or 6
     * returns false with code 12. Otherwise it returns true even if the player fails to start. On
     * success, the listener is told unless status was already 5, the player layout is reattached
     * if it is not on mParentView, the ad view attach is posted, and status becomes 5.
     */
    public synchronized boolean startAd() {
        AdLogger.i(TAG, "startAd 0, isPauseBySelf:" + mIsPauseBySelf + ", mQAdVideoStatus:" + mQAdVideoStatus);

        IVideoAdReporterCallback reportListener = mVideoAdReporterCallback;

        //被自身暂停时不开始播放
        if (mIsPauseBySelf) {
            AdLogger.i(TAG, "startAd 1, isPauseBySelf");
            if (reportListener != null) {
                reportListener.onVideoAdErrorBeforeStart(11);
            }
            return true;
        }

        if (mQAdVideoStatus != 4 && mQAdVideoStatus != 6) {
            if (reportListener != null) {
                reportListener.onVideoAdErrorBeforeStart(12);
            }
            return false;
        }

        AdLogger.i(TAG, "startAd 2, attempt to call mQAdPlayerManager.start()");
        boolean result = mQAdPlayerManager.start();
        if (result) {
            AdLogger.i(TAG, "startAd 3, mQAdPlayerManager.start() success");
            final IQAdMgrListener listener = mIQAdMgrListener;
            if (mQAdVideoStatus != 5 && listener != null) {
                listener.onAdPlaying(getAdType(), mQAdPlayerManager.getCurrentPositionMs());
                AdLogger.i(TAG, "startAd, CurrentPositionMs = " + mQAdPlayerManager.getCurrentPositionMs());
            }

            // 播放布局不在当前 parent 上时重新挂载
            ViewGroup playerLayout = mQAdPlayerManager.getQAdPlayerLayout();
            if ((playerLayout == null || playerLayout.getParent() != mParentView)) {
                // A remote config flag decides whether the player view moves on the UI thread or
                // on the calling thread.
                if (ADRemoteConfig.updatePlayerViewOnUiThreadInStartAd()) {
                    mQAdPlayerManager.updatePlayerViewOnUiThread(mParentView);
                } else {
                    mQAdPlayerManager.updatePlayerView(mParentView);
                }
            }
            onPostStartAd();

            mQAdVideoStatus = 5;
        }
        return true;
    }

    /**
     * Needed after release, which clears the context, before loadAd can issue a request again.
     */
    public void updateContext(Context context) {
        mContext = context;
    }

    public synchronized void updateDefinition(String definition) {
        this.mDefinition = definition;
    }

    /**
     * A null parent is ignored. The player view moves at once on the caller's thread, while the ad
     * view is attached later on the UI thread.
     */
    public void updatePlayerView(final ViewGroup parentView) {
        if (parentView == null) {
            return;
        }

        mParentView = parentView;
        this.mQAdPlayerManager.updatePlayerView(parentView);

        AdLogger.i(TAG, "updatePlayerView" + parentView);

        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Status is checked under the lock when the task runs, not when it is posted. The
                // ad view is attached only if the ad is still playing (5).
                synchronized (QAdBaseVideoImpl.this) {
                    if (mQAdVideoStatus != 5) {
                        AdLogger.i(TAG, "updatePlayerView return status = " + mQAdVideoStatus);
                        return;
                    }

                    attachAdView();
                }
            }
        }, 0);
    }

    public synchronized void updateQAdCommonInfo(QAdCommonInfo commonInfo) {
        this.mQAdCommonInfo = commonInfo;
    }

    public synchronized void updateUserInfo(QAdUserInfo adUserInfo) {
        mQAdUserInfo = adUserInfo;
        mQAdPlayerManager.updateUserInfo(adUserInfo);
    }

    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
        mQAdPlayerManager.updateVideoInfo(videoInfo);
    }

    /**
     * Missing user info, video info or context gives a begin-then-complete notice, which releases
     * the instance, with no request sent; common info is not checked here. A null request returns
     * with no callback at all. The request id is set before the begin notice, volume status before
     * customAdRequest, and a released ad view is recreated before loading.
     */
    public synchronized void loadAd() {
        mAdPlayerOpened = false;
        // 检查入参，不设置直接回复空广告
        if (mQAdUserInfo == null || mQAdVideoInfo == null || mContext == null) {
            AdLogger.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo
                    + ", mQAdVideoInfo = " + mQAdVideoInfo + ", mDefinition = " + mDefinition);
            notifyAdRequestBegin();
            notifyAdComplete();
            return;
        }

        mAdRequest = QAdUtils.createAdRequest(getAdType(), mContext, mQAdVideoInfo, mQAdUserInfo, mQAdCommonInfo);
        if (mAdRequest == null) {
            return;
        }

        mRequestID = mAdRequest.getRequestId();
        notifyAdRequestBegin();

        updateVolumeStatus();
        customAdRequest(mAdRequest);

        if (mAdView == null) {
            Context activity = QAdUtils.getActivity(mParentView);
            mAdView = new LinkageAdView(activity != null ? activity : mContext);
        }
        mAdView.setAdListener(this);
        mAdView.setQAdBridge(mQAdBridge);
        mAdView.loadAd(mAdRequest);

        // Reapplies the stored gain, since the volume status from this request may change whether
        // 0.8 scaling applies.
        setAudioGainRatio(mAudioGainRatio);
        mQAdVideoStatus = 1;
    }


    /**
     * Volume status 3 is left untouched. Any other value becomes 1 when output is muted and is
     * written back to the request. For example, request status 0 with mute on gives 1, so no 0.8
     * scaling applies.
     */
    private void updateVolumeStatus() {
        if (mAdRequest != null) {
            mVolumeStatus = mAdRequest.getVolumeStatus();
            if (mVolumeStatus != 3) {
                if (mIsOutputMute) {
                    mVolumeStatus = 1;
                }
                mAdRequest.setVolumeStatus(mVolumeStatus);
            }
        }
    }
}
