/*
 * Connects a host player to a linkage ad view for frame-style ads. Callers store user, video,
 * common and context info through the update methods. loadAd then builds an ad request from them,
 * lets subclasses adjust the request and the view through two hooks, and hands the request to the
 * view with this object as its listener. Callbacks from the view are forwarded to the frame ad
 * listener, tagged with the subclass's ad type, and player state codes arriving through onEvent
 * are translated into the view's status codes. Closing, skipping and failure all end in
 * onAdComplete, and release tears down the view and drops the context, parent and bridge
 * references.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.tvkbridge.IFrameAdListener;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.ads.view.linkage.LinkageAdView;
import com.tencent.ads.view.linkage.LinkageView;

import java.util.List;

public abstract class QAdBaseFrameImpl implements LinkageAdListener {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected volatile Context mContext;
    protected ViewGroup mParentView;

    protected volatile String mRequestID;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile String mDefinition;
    protected volatile QAdCommonInfo mQAdCommonInfo;
    /**
     * Target of every forwarded callback; while null, callbacks are dropped and the getters that
     * ask it return null or 0.
     */
    protected IFrameAdListener iFrameAdListener;
    /**
     * Assigned by subclasses; when present, its index and break time are copied into each request
     * by customAdRequest.
     */
    protected volatile QAdBreakTimeInfo mAdBreakTimeInfo;
    /**
     * Passed to the view on every loadAd and cleared by release, so a bridge set later takes
     * effect on the next load.
     */
    private IQAdBridge mQAdBridge;
    /**
     * Created in the constructor and rebuilt by loadAd when release has set it to null.
     */
    protected volatile LinkageAdView mAdView;

    public QAdBaseFrameImpl(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        // Prefers the activity that hosts the parent view as the view's context, falling back to
        // the given context when none is found.
        Context activity = QAdUtils.getActivity(parentView);
        mAdView = new LinkageAdView(activity != null ? activity : mContext);
    }

    /**
     * Hook called by loadAd after the request is created and before it is sent; an override that
     * does not call super skips the break and session id settings below.
     */
    protected void customAdRequest(AdRequest adRequest) {
        if (adRequest == null) {
            return;
        }

        if (mAdBreakTimeInfo != null) {
            adRequest.setZCIndex(mAdBreakTimeInfo.index);
            adRequest.setZCTime(mAdBreakTimeInfo.adBreakTime);
        }

        // The session id is copied only when the global config asks for it and video info exists.
        if (AdConfig.getInstance().needUpdateVideoInfoSessionId()) {
            if (mQAdVideoInfo != null) {
                adRequest.setSessionId(mQAdVideoInfo.getSessionId());
            }
        }
    }

    /**
     * Hook run before the listener and bridge are set on the view; the default does nothing.
     */
    protected void customAdView() {
    }

    public PlayerAd getPlayerAdView() {
        return mAdView != null ? mAdView.getPlayerAdView() : null;
    }

    @Override
    public IQAdMgrListener getQAdMgrListener() {
        return iFrameAdListener != null ? iFrameAdListener.getQAdMgrListener() : null;
    }

    /**
     * Needs user info, video info and context; if any is null it only logs and returns. Steps run
     * in order: create the request, customize it, ensure a view, customize the view, set listener
     * and bridge, load, and only then record the request id. If createAdRequest returns null
     * nothing is loaded and mRequestID keeps its old value.
     */
    public synchronized void loadAd() {
        if (mQAdUserInfo == null
                || mQAdVideoInfo == null
                || mContext == null) {
            AdLogger.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo
                    + ", mQAdVideoInfo = " + mQAdVideoInfo);
            return;
        }
        AdRequest adRequest = QAdUtils.createAdRequest(
                getAdType(), mContext, mQAdVideoInfo, mQAdUserInfo, mQAdCommonInfo);
        if (adRequest == null) {
            return;
        }

        customAdRequest(adRequest);
        // After release the view is null, so it is rebuilt here to allow another load.
        if (mAdView == null) {
            Context activity = QAdUtils.getActivity(mParentView);
            mAdView = new LinkageAdView(activity != null ? activity : mContext);
        }
        customAdView();
        mAdView.setAdListener(this);
        mAdView.setQAdBridge(mQAdBridge);
        mAdView.loadAd(adRequest);
        mRequestID = adRequest.getRequestId();
    }

    @Override
    public void onAdAttached(int viewWidth) {
        if (iFrameAdListener != null) {
            // The base passes null extra params; a subclass may send its own map.
            iFrameAdListener.onAdAttached(viewWidth, null);
        }
    }

    @Override
    public void onAdDetached(int viewWidth) {
        if (iFrameAdListener != null) {
            iFrameAdListener.onAdDetached(viewWidth, null);
        }
    }

    public boolean onCommandEvent(int type) {
        return mAdView != null && mAdView.onCommandEvent(type);
    }

    @Override
    public Object onCustomCommand(String key, Object value) {
        return iFrameAdListener != null
                ? iFrameAdListener.onCustomCommand(getAdType(), key, value) : null;
    }

    /**
     * Maps incoming player state codes to the view's status codes; codes not listed are ignored.
     * Example: state 2 sends status 3, while states 4, 5 and 6 send status 5 and then close the
     * ad. State 23 uses width as a selector: 0 sends 10, 1 sends 11, any other value sends
     * nothing.
     */
    public synchronized void onEvent(
            int playerState, int width, int height, String errorCode, Object playerView) {
        if (mAdView == null) {
            AdLogger.e(TAG, "onPlayerStateChange, adView is null");
            return;
        }

        switch (playerState) {
            case 1:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_State_Start_Play");
                mAdView.informPlayerStatus(2);
                break;
            case 8:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_State_Player_Loading");
                mAdView.informPlayerStatus(1);
                break;
            case 2:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_State_Pause");
                mAdView.informPlayerStatus(3);
                break;
            case 7:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_State_Start_Seek");
                mAdView.informPlayerStatus(6);
                break;
            case 4:
            case 5:
            case 6:
                AdLogger.i(TAG, "onPlayerStateChange, stop, state: " + playerState);
                mAdView.informPlayerStatus(5);
                // closeAd locks this instance again; the Java monitor is reentrant, so this nested
                // call does not block.
                closeAd(AdView.SkipCause.OTHER_REASON);
                break;
            case 3:
            case 14:
            case 15:
                AdLogger.i(TAG, "onPlayerStateChange, resume, state: " + playerState);
                mAdView.informPlayerStatus(4);
                break;
            case 23:
                AdLogger.i(TAG, "onPlayerStateChange, state: PLAYER_STATE_UPDATE_SCALE_MODE:"
                        + width);
                switch (width) {
                    case 0:
                        mAdView.informPlayerStatus(10);
                        break;
                    case 1:
                        mAdView.informPlayerStatus(11);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getDevice() {
        // Always reports device 0.
        return 0;
    }

    @Override
    public void onFailed(ErrorCode err) {
        // A null error is neither logged nor reported, but completion still fires below.
        if (err != null) {
            AdLogger.e(TAG, "onFailed, errcode: " + err.getCode() + " msg: " + err.getMsg());
            if (iFrameAdListener != null) {
                iFrameAdListener.onGetFrameAdError(getAdType(), err.getCode(), err.getMsg());
            }
        }
        // Every failure ends the ad, whether or not an error object was given.
        onAdComplete();
    }

    @Override
    public void onForceSkipAd(boolean forceSkip) {

    }

    @Override
    public void onLandingViewClosed() {
        if (iFrameAdListener != null) {
            iFrameAdListener.onLandingViewClosed(getAdType());
        }
    }

    @Override
    public void onLandingViewPresented() {

    }

    @Override
    public void onLandingViewWillPresent() {
        if (iFrameAdListener != null) {
            iFrameAdListener.onLandingViewWillPresent(getAdType());
        }
    }

    @Override
    public void onReceiveAd(AdVideoItem[] onlineVideoArrayList, int preLoadTime) {
        if (iFrameAdListener != null) {
            iFrameAdListener.onReceivedFrameAd(preLoadTime, onlineVideoArrayList);
        }
    }

    @Override
    public synchronized void onReturnClicked() {
        // The return click is acted on only in landscape orientation, where it asks the listener
        // to leave fullscreen; in portrait it is ignored.
        if (mContext != null
                && (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)) {
            if (iFrameAdListener != null) {
                AdLogger.i(TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                iFrameAdListener.onExitFullScreenClick(getAdType());
            }
        }
    }

    @Override
    public void onFullScreenClicked() {

    }

    @Override
    public void onIvbDestoryed() {
        // Destruction of the view is treated as ad completion.
        onAdComplete();
    }

    @Override
    public void onPauseApplied() {
        if (iFrameAdListener != null) {
            iFrameAdListener.onPauseAdApplied(getAdType());
        }
    }

    @Override
    public void onResumeApplied() {
        if (iFrameAdListener != null) {
            iFrameAdListener.onResumeAdApplied(getAdType());
        }
    }

    @Override
    public void onSkipAdClicked() {

    }

    @Override
    public void onSwitchAd(int direction, AdVideoItem adVideoItem, LinkageView linkageView) {

    }

    @Override
    public void onFinishAd(int autoClose) {

    }

    @Override
    public void onSeekAd(int seekTime) {

    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> list) {

    }

    @Override
    public void onWarnerTipClick() {

    }

    @Override
    public void onGetNextRequestInterval(int requestInterval) {

    }

    @Override
    public void onReceiveAdSelector(int adSelector) {

    }

    @Override
    public void onVolumnChange(float volume) {

    }

    @Override
    public int reportPlayPosition() {
        // The listener's position is narrowed to int; without a listener the position is 0.
        return iFrameAdListener != null
                ? (int) iFrameAdListener.onGetPlayerPosition(getAdType()) : 0;
    }

    public boolean onKeyEvent(KeyEvent keyEvent) {
        return mAdView != null && mAdView.onKeyEvent(keyEvent);
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return mAdView != null && mAdView.onTouchEvent(view, event);
    }

    /**
     * Closes and detaches the view and sets it to null, so later calls hit their null guards. With
     * mContext null, loadAd refuses until updateContext supplies a new one; user, video and
     * listener fields are kept.
     */
    public synchronized void release() {
        AdLogger.i(TAG, "release");
        if (mAdView != null) {
            mAdView.close();
            Utils.removeView(mAdView);
            mAdView = null;
        }
        mContext = null;
        mParentView = null;
        mQAdBridge = null;
    }

    /**
     * Same steps as closeAd apart from the log text, and always returns true. The view is told it
     * was skipped and closed, the listener hears the close, and onAdComplete then tells the same
     * view it finished.
     */
    public boolean skipAd(AdView.SkipCause skipAdType) {
        synchronized (this) {
            AdLogger.i(TAG, "skipAd 2, success");
            if (mAdView != null) {
                mAdView.informAdSkipped(skipAdType);
                mAdView.close();
            }
            if (iFrameAdListener != null) {
                iFrameAdListener.onCloseFrameAd(getAdType());
            }
            onAdComplete();
            return true;
        }
    }

    /**
     * Not synchronized itself; it is reached both from locked paths such as closeAd and from
     * unlocked ones such as onFailed and onIvbDestoryed.
     */
    protected void onAdComplete() {
        if (iFrameAdListener != null) {
            iFrameAdListener.onAdCompletion(getAdType());
        }
        if (mAdView != null) {
            mAdView.informAdFinished();
        }
    }

    public void closeAd(AdView.SkipCause reason) {
        synchronized (this) {
            // A null reason throws here, before anything is closed.
            AdLogger.i(TAG, "closeAd, reason = " + reason.name());
            if (mAdView != null) {
                mAdView.informAdSkipped(reason);
                mAdView.close();
            }
            if (iFrameAdListener != null) {
                iFrameAdListener.onCloseFrameAd(getAdType());
            }
            onAdComplete();
        }
    }

    /**
     * Used to build the request and to tag every forwarded callback.
     */
    public abstract int getAdType();

    public void setQAdBridge(IQAdBridge lqAdBridge) {
        this.mQAdBridge = lqAdBridge;
    }

    public void setFrameAdListener(IFrameAdListener frameAdListener) {
        iFrameAdListener = frameAdListener;
    }

    /**
     * The update methods only store values; nothing is reloaded until loadAd is called.
     */
    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
    }

    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
    }

    public synchronized void updateContext(Context context) {
        mContext = context;
    }

    public synchronized void updateDefinition(String definition) {
        mDefinition = definition;
    }

    public synchronized void updateQAdCommonInfo(QAdCommonInfo qAdCommonInfo) {
        mQAdCommonInfo = qAdCommonInfo;
    }
}
