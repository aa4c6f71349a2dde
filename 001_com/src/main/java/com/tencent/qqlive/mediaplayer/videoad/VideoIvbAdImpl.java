/*
 * Wraps an ad SDK AdView to request and show in-video (ivb) ads during playback, and relays the
 * SDK's callbacks to the player's VideoIvbAdListener. The constructor builds the AdView from the
 * display view's Activity, or from the global application context when there is none, and installs
 * the anonymous AdListener. loadAd builds an AdRequest from the video info, user credentials,
 * device and network state and the ad config switches, then passes it to the AdView. The listener
 * callbacks and the public methods share mAdView, mDispView, mContext and mIvbAdListener. release
 * clears the AdView and the context, and a later loadAd rebuilds both.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器ivb广告操作实现类
 */
public class VideoIvbAdImpl implements IIvbAdBase {
    /**
     * Both constants go into each QLogUtil.printTag call in this class, together with a numeric
     * level (40, 20 or 10 here).
     */
    private static final String TAG = "MediaPlayerMgr"; // log tag
    private static final String FILE_NAME = "VideoIvbAdImpl.java";

    /**
     * Application context, used by loadAd for the device ID and the mobile-network check; release
     * nulls it and loadAd restores it from TencentVideo.
     */
    private Context mContext = null;
    /**
     * Kept as Object: the constructor and loadAd cast it to View, and onReceiveAd attaches the ad
     * only when it is a ViewGroup.
     */
    private Object mDispView = null;
    /**
     * Set to null by release; loadAd recreates it on demand, so every other method checks it for
     * null first.
     */
    private AdView mAdView = null;
    /**
     * May be null; each callback that forwards to it checks it first and otherwise does nothing.
     */
    private VideoIvbAdListener mIvbAdListener = null;
    /**
     * One listener instance is reused across AdView recreations, so callbacks always read the
     * current fields of this object.
     */
    private AdListener mAdListener = new AdListener() {

        @Override
        public void onReceiveAd(AdVideoItem[] pAdVideoItem, int pType) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, ivb ad: " + pType);

            // 将广告view加入到传入的父view中
            if (mDispView instanceof ViewGroup) {
                // When the display view is not a ViewGroup, the ad view is not attached, but the
                // player is still told an ad arrived.
                mAdView.attachTo((ViewGroup) mDispView);
            }

            // 当接收到广告回调时，通知媒体播放器
            if (mIvbAdListener != null) {
                mIvbAdListener.onReceivedAd();
            }
        }

        @Override
        public void onFailed(ErrorCode pErrCode) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "onFailed, errcode: " + pErrCode.getCode() + " msg: " + pErrCode.getMsg());
            if (mIvbAdListener != null) {
                // The flag is true only for error code 200; for example, code 200 reports (200,
                // true) and code 101 reports (101, false).
                mIvbAdListener.onGetAdError(pErrCode.getCode(),
                        pErrCode.getCode() == 200);
            }
        }

        @Override
        public void onResumeApplied() {
            if (mIvbAdListener != null) {
                mIvbAdListener.onResumeAdApplied();
            }
        }

        @Override
        public void onPauseApplied() {
            if (mIvbAdListener != null) {
                mIvbAdListener.onPauseAdApplied();
            }
        }

        // This and the other empty callbacks below are deliberately no-ops; the SDK's event is
        // ignored.
        @Override
        public void onLandingViewPresented() {
        }

        @Override
        public void onLandingViewWillPresent() {

            if (mIvbAdListener != null) {
                mIvbAdListener.onLandingViewWillPresent();
            }
        }

        @Override
        public void onLandingViewClosed() {

            if (mIvbAdListener != null) {
                mIvbAdListener.onLandingViewClosed();
            }
        }

        @Override
        public void onFullScreenClicked() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
        }

        @Override
        public void onVolumnChange(float volumn) {
        }

        @Override
        public void onGetTickerInfoList(List<AdTickerInfo> ticker) {
        }

        @Override
        public void onSkipAdClicked() {
        }

        @Override
        public void onReturnClicked() {
        }

        @Override
        public void onWarnerTipClick() {
        }

        @Override
        public int reportPlayPosition() {

            if (mIvbAdListener != null) {
                // The listener's position is narrowed to int by a cast; with no listener the SDK
                // gets 0.
                return (int) mIvbAdListener.onReportPlayPosition();
            }

            return 0;
        }

        @Override
        public void onReceiveAdSelector(int index) {
        }

        @Override
        public int getDevice() {
            return VcSystemInfo.getPlayerLevel(); // 传入设备信息
        }

        @Override
        public void onSeekAd(int nSeekTime) {
        }

        @Override
        public Object onCustomCommand(String action, Object param) {

            // The player's answer to the custom command goes back to the SDK; without a listener
            // the SDK gets null.
            if (mIvbAdListener != null) {
                return mIvbAdListener.onCustomCommand(action, param);
            }

            return null;
        }

        @Override
        public void onIvbDestoryed() {
            // The SDK tearing down the ivb ad is reported to the player as ad completion, the same
            // as a forced skip.
            if (mIvbAdListener != null) {
                mIvbAdListener.onAdCompletion();
            }
        }

        @Override
        public void onAdAttached(int attachedIndex) {
        }

        @Override
        public void onGetNextRequestInterval(int second) {
        }

        @Override
        public void onAdDetached(int attachedIndex) {
        }

        @Override
        public void onForceSkipAd(boolean skipAll) {
            // skipAll is only logged. The ad is closed, the forced skip is reported to the SDK,
            // then the player is told the ad completed.
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onForceSkipAd: skipAll: " + skipAll);
            if (mAdView != null) {
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP); // 上报
            }
            if (mIvbAdListener != null) {
                mIvbAdListener.onAdCompletion();
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param pContext
     * @param pView
     *            父容器
     */
    public VideoIvbAdImpl(Context pContext, Object pView) {
        // pContext must not be null; only its application context is kept.
        mContext = pContext.getApplicationContext();
        mDispView = pView; // 广告view显示的载体

        Context uiContext = null;
        if (mDispView != null) {
            // A non-null display view must be a View, or this cast throws ClassCastException.
            uiContext = Utils.getActivity((View) mDispView);
        }

        // 如果父view是空，使用全局的context
        if (uiContext == null) {
            uiContext = TencentVideo.getApplicationContext();
        }

        mAdView = new AdView(uiContext);
        // Without this listener, no SDK event reaches the player.
        mAdView.setAdListener(mAdListener);
    }

    @Override
    public void setVideoIvbAdLisntener(VideoIvbAdListener pVideoIvbAdListener) {
        // Passing null silences all forwarding from the SDK callbacks.
        mIvbAdListener = pVideoIvbAdListener;
    }

    @Override
    public void loadAd(int pZCIndex, int pADTap, int pZCTime, TVK_PlayerVideoInfo pPlayerVideoInfo,
            String pFormat, TVK_UserInfo pUserInfo) {

        String vid = pPlayerVideoInfo.getVid();
        String cid = pPlayerVideoInfo.getCid();

        // When vid equals cid, an empty cid is sent; for example, vid "a1" and cid "a1" give cid
        // "". The config lookup below still uses the original cid.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }

        // 获取广告相关设置
        MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(pPlayerVideoInfo.getCid());

        // pUserInfo and pPlayerVideoInfo must be non-null; both are dereferenced without checks.
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: "
                + pUserInfo.getUin() + ", isVip: " + pUserInfo.isVip() + ", index: " + pZCIndex
                + ", requestType: " + pADTap);

        VideoAdUtils.setAdConfig(pPlayerVideoInfo);// 设置广告sdk配置模块信息

        // 构造广告请求
        AdRequest adRequest = new AdRequest(vid, cid, pADTap);
        // A negative index leaves the request's index unset.
        if (pZCIndex >= 0) {
            adRequest.setZCIndex(pZCIndex); // 设置当前播放的广告位置索引值
        }

        adRequest.setZCTime(pZCTime);// 设置当前播放的广告位置时间
        adRequest.setUin(pUserInfo.getUin()); // 添加用户信息
        // Without an access token, the login cookie is sent as is. With one, an OAuth-style cookie
        // "openid=..;access_token=..;oauth_consumer_key=..;pf=.." is built, and a non-empty login
        // cookie is appended after another ';'.
        if (TextUtils.isEmpty(pUserInfo.getAccessToken())) {
            adRequest.setLoginCookie(pUserInfo.getLoginCookie());
        } else {
            String strCookie = "openid=" + pUserInfo.getOpenId() + ";"
                    + "access_token=" + pUserInfo.getAccessToken() + ";"
                    + "oauth_consumer_key=" + pUserInfo.getOauthConsumeKey() + ";"
                    + "pf=" + pUserInfo.getPf();

            if (!TextUtils.isEmpty(pUserInfo.getLoginCookie())) {
                strCookie += (";" + pUserInfo.getLoginCookie());
            }

            adRequest.setLoginCookie(strCookie);
        }
        adRequest.setFmt(pFormat);
        // mContext is null after release, so it is restored before the device-ID and network calls
        // below.
        if (mContext == null) {
            mContext = TencentVideo.getApplicationContext();
        }
        adRequest.setMid(VideoAdUtils.getMid(mContext));// 将设备ID传入给广告
        adRequest.setSdtfrom(PlayerStrategy.getSdtfrom()); // 获取sdtfrom
        adRequest.setPlatform(PlayerStrategy.getPlatform()); // 获取platform
        adRequest.setGuid(TencentVideo.getStaGuid());

        // 请求中传入的参数
        Map<String, String> mapRequestInfo = pPlayerVideoInfo.getAdRequestParamMap();

        // 移动网络下附加免流相关的请求参数
        String upc = TencentVideo.mOriginalUpc;
        // Free-flow parameters are merged only when all three hold: an original upc is set, the
        // free-flow map exists, and the network is mobile. A missing request map is created first
        // so putAll has a target.
        if (!TextUtils.isEmpty(upc)) {
            if (TencentVideo.mFreeNetFlowRequestMap != null) {
                if (VcSystemInfo.isNetworkTypeMobile(mContext)) {
                    if (mapRequestInfo == null) {
                        mapRequestInfo = new HashMap<String, String>();
                    }
                    mapRequestInfo.putAll(TencentVideo.mFreeNetFlowRequestMap);
                }
            }
        }

        // 添加请求附加参数
        adRequest.setRequestInfoMap(mapRequestInfo);

        // 添加透传的参数
        adRequest.setAppInfoMap(pPlayerVideoInfo.getAdParamsMap());

        // 添加播放器上报参数
        adRequest.setReportInfoMap(pPlayerVideoInfo.getAdReportInfoMap());

        // If either switch is off, the request goes out in CONTROL mode, and the live, cache and
        // duration settings are skipped.
        if (!adConfig.use_ad || !adConfig.ivb_use_ad) { // 当开关关闭时，控制信息都传给adsdk
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, config closed");
            adRequest.setPlayMode("CONTROL");
        } else {
            adRequest.setPlayMode("NORMAL");
            // 设置直播类型
            if (1 == pPlayerVideoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else {
                // 设置是否是缓存视频，然后再设置时长
                if (3 == pPlayerVideoInfo.getPlayType()
                        || 4 == pPlayerVideoInfo.getPlayType()) {
                    adRequest.setCache(true);
                    // The duration is filled only when the proxy is enabled and a play manager
                    // exists; otherwise a cached request carries no duration.
                    if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue()) {
                        // 设置视频时长
                        if (FactoryManager.getPlayManager() != null) {
                            adRequest.setVideoDura(FactoryManager.getPlayManager()
                                    .getRecordDuration(pPlayerVideoInfo.getVid(), pFormat));
                        }
                    }
                } else if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue()) {
                    if (FactoryManager.getPlayManager() != null
                            && FactoryManager.getPlayManager().isOfflineRecord(
                                    pPlayerVideoInfo.getVid(), pFormat)) {
                        adRequest.setCache(true);
                        adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid,
                                pFormat));
                    }
                }
            }
        }

        // 设置视频点播的用户信息
        if (TextUtils.isEmpty(pUserInfo.getAccessToken()) && TextUtils.isEmpty(pUserInfo.getLoginCookie())) {
            adRequest.setPu(0); // 设置用户pu属性 0：未登录用户 1：普通用户 2：VIP用户
        } else {
            if (pUserInfo.isVip()) {
                adRequest.setPu(2);
            } else {
                adRequest.setPu(1);
            }
        }

        // Rebuilds the AdView after release, using the same context fallback as the constructor.
        if (mAdView == null) {
            Context uiContext = null;
            if (mDispView != null) {
                uiContext = Utils.getActivity((View) mDispView);
            }

            // 如果父view是空，使用全局的context
            if (uiContext == null) {
                uiContext = TencentVideo.getApplicationContext();
            }
            mAdView = new AdView(uiContext);
        }
        // Set again on every load because release detaches the listener from the old AdView.
        mAdView.setAdListener(mAdListener);

        // 请求广告
        mAdView.loadAd(adRequest);
    }

    @Override
    public void closeAd() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");
        if (mAdView != null) {
            // Only closes the ad view; the AdView and its listener are kept for reuse.
            mAdView.close();
        }
    }

    @Override
    public void release() {
        // 销毁实例
        if (mAdView != null) {
            // Unhooks this object's listener from the AdView before dropping the reference; the
            // AdView is not closed here.
            mAdView.setAdListener(null);
            mAdView = null;
        }

        mContext = null;
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> param) {
        // 更新实时的相关指标
        if (mAdView != null) {
            // Without an AdView, the strategy map is silently dropped.
            mAdView.triggerInstantUIStrategy(param);
        }
    }

    @Override
    public boolean onTouchEvent(View parent, MotionEvent ev) {
        if (mAdView != null) {
            // False means the touch was not consumed by the ad.
            return mAdView.onTouchEvent(parent, ev);
        }

        return false;
    }

    @Override
    public boolean isAdMidPagePresent() {
        if (mAdView == null) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
            return false;
        }

        // Reports whether the SDK is currently showing an ad landing page.
        return mAdView.hasLandingView();
    }

    @Override
    public void removeAdMidPage() {
        if (mAdView == null) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
            return;
        }

        // 移除中插广告落地页
        if ((mAdView != null) && mAdView.hasLandingView()) {
            // Closes the landing page only when one is shown; otherwise nothing happens.
            mAdView.closeLandingView();
        }
    }

    @Override
    public boolean isCopyRightForWarner() {
        if (null != mAdView) {
            return mAdView.isWarnerVideo();
        }
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean result = false;

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onKeyEvent");

        if (mAdView != null) {
            // The SDK decides whether the key is consumed; with no AdView the result stays false.
            result = mAdView.onKeyEvent(event);
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mAdView is null");
        }

        return result;
    }

    @Override
    public void updatePlayerView(IVideoViewBase pDispView) {
        // Null is ignored. The new view only affects later attaches and AdView creation; an
        // already attached ad view is not moved.
        if (pDispView != null) {
            mDispView = pDispView;
        }
    }
}
