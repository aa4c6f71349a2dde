/*
 * Requests a loop ad through the ad SDK's AdView and turns the answer into a list of ad items plus
 * their total duration for a LoopAdController.Listener. loadAd builds an AdRequest from the video
 * info, user info, app-wide parameters and the ad config, then hands it to the AdView, which calls
 * back into this object as its AdListener. Either onReceiveAd or onFailed ends the cycle: the
 * items are converted and passed on, or an error code is reported, and release() marks the state
 * done. The state field gates callbacks, so loadAd must run before an incoming onReceiveAd is
 * acted on.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppBaseInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.AdConfigProvider;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKDeviceUtils;
import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKViewUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVKVideoLoopAdImpl implements AdListener, LoopAdController {
    private static final String TAG = "MediaPlayerMgr[TVKVideoPreAdImpl.java]";
    /**
     * Reset to false by loadAd and only read by reportPlayPosition, where it affects logging
     * alone.
     */
    private boolean isClosed = false;
    private Context context;
    private LoopAdController.Listener listener;
    private List<AdItem> adItems;
    /**
     * Sum of getDuration() over the last received items, recomputed from zero on each delivery.
     */
    private long totalDuration = 0;
    private ITVKVideoViewBase videoView;
    /**
     * Moves from NONE to CGIING in loadAd, to RECEIVED_ADURL when an answer arrives, and to DONE
     * in release().
     */
    private AdState state = AdState.AD_STATE_NONE;
    private TVKUserInfo userInfo;
    private AdView adView;

    /**
     * Only the application context is kept, for the mid lookup and the context check in loadAd.
     * The AdView is built on the video view's own context, falling back to the app context when
     * there is no view or the view yields none.
     */
    public TVKVideoLoopAdImpl(Context context, ITVKVideoViewBase videoView) {
        this.context = context.getApplicationContext();
        this.videoView = videoView;
        Context activityFromContext = this.videoView != null ? TVKViewUtils.getContextFromView((View) this.videoView) : null;
        activityFromContext = activityFromContext == null ? TVKCommParams.getApplicationContext() : activityFromContext;
        this.adView = new AdView(activityFromContext);
        this.adView.setAdListener(this);
    }

    @Override // com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAdController
    public void loadAd(TVKPlayerVideoInfo videoInfo, String definition, TVKUserInfo userInfo) {
        this.userInfo = userInfo;
        this.isClosed = false;
        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();
        // When vid and cid are equal the request carries an empty cid; e.g. vid "x1" and cid "x1"
        // send cid "".
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }
        // The config is looked up with the cid as given by videoInfo, not the possibly blanked
        // local cid.
        TVKMediaPlayerConfig.AdConfig adConfig = AdConfigProvider.getAdConfig(videoInfo.getCid());
        // userInfo is dereferenced here and below, so callers must pass a non-null user.
        LogUtil.info(TAG, "loadLoopeAd, vid: " + vid + " cid: " + cid + ", uin: " + this.userInfo.getUin() + ", isVip: " + this.userInfo.isVip() + ", def: " + definition);
        this.state = AdState.AD_STATE_CGIING;
        AdHelper.prepareVideoInfo(videoInfo);
        AdRequest adRequest = new AdRequest(vid, cid, 1);
        adRequest.setUin(this.userInfo.getUin());
        // With an access token the cookie is built as openid, access_token, oauth_consumer_key and
        // pf joined by ';', and the user's own login cookie is appended after another ';' when
        // present. Without a token the login cookie is sent as is.
        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            String loginCookie = ("openid=" + this.userInfo.getOpenId() + ";access_token=" + this.userInfo.getAccessToken() + ";oauth_consumer_key=" + this.userInfo.getOauthConsumeKey() + ";pf=" + this.userInfo.getPf());
            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                loginCookie = loginCookie + ";" + this.userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(loginCookie);
        } else {
            adRequest.setLoginCookie(this.userInfo.getLoginCookie());
        }
        adRequest.setFmt(definition);
        adRequest.setMid(AdHelper.getMid(this.context));
        adRequest.setSdtfrom(AppBaseInfo.getSdtfrom());
        adRequest.setPlatform(AppBaseInfo.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());
        Map<String, String> adRequestParamMap = videoInfo.getAdRequestParamMap();
        // Global extra parameters are merged only when their key is non-empty, the map is non-null
        // and the context passes the device check. A new map is created if the video supplies
        // none, and putAll overwrites entries with the same key.
        if (!TextUtils.isEmpty(TVKCommParams.adExtraParamsKey) && TVKCommParams.adExtraParams != null && TVKDeviceUtils.isContextEnabled(this.context)) {
            if (adRequestParamMap == null) {
                adRequestParamMap = new HashMap();
            }
            adRequestParamMap.putAll(TVKCommParams.adExtraParams);
        }
        adRequest.setRequestInfoMap(adRequestParamMap);
        adRequest.setAppInfoMap(videoInfo.getAdParamsMap());
        adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());
        // If loop ads are off or ads are not used at all, play mode is CONTROL and none of the
        // live or cache settings below are applied.
        if (!adConfig.loop_ad_on || !adConfig.use_ad) {
            adRequest.setPlayMode("CONTROL");
            LogUtil.info(TAG, "loadpreAd, config closed");
        } else {
            adRequest.setPlayMode("NORMAL");
            // Play type 1 marks the request live. Types 3 and 4 always mark it cached and, when
            // the proxy is in use, add the recorded duration. Any other type is marked cached only
            // if the proxy reports an offline record for this vid and definition.
            if (1 == videoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
                adRequest.setCache(true);
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue() && TVKFactoryManager.getPlayManager() != null) {
                    adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
                }
            } else {
                if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue() && TVKFactoryManager.getPlayManager() != null) {
                    if (TVKFactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), definition)) {
                        adRequest.setCache(true);
                        adRequest.setVideoDura(TVKFactoryManager.getPlayManager().getRecordDuration(vid, definition));
                    }
                }
            }
        }
        // The first matching branch wins. No token and no cookie gives 0, even for a VIP user;
        // otherwise VIP gives 2, a supplement-card user gives 11 and everyone else gives 1.
        if (TextUtils.isEmpty(this.userInfo.getAccessToken()) && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (this.userInfo.isVip()) {
            adRequest.setPu(2);
        } else if (this.userInfo.getVipType() == TVKUserInfo.VipType.SUPPLEMENT_CARD) {
            adRequest.setPu(11);
        } else {
            adRequest.setPu(1);
        }
        // Rebuilds the view with the same context fallback as the constructor if it is ever
        // missing. The listener is set again either way, so callbacks for this request reach this
        // object.
        if (this.adView == null) {
            Context viewContext = this.videoView != null ? TVKViewUtils.getContextFromView((View) this.videoView) : null;
            viewContext = viewContext == null ? TVKCommParams.getApplicationContext() : viewContext;
            this.adView = new AdView(viewContext);
            this.adView.setAdListener(this);
        }
        this.adView.setAdListener(this);
        this.adView.loadAd(adRequest);
    }

    @Override // com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAdController
    public void setListener(LoopAdController.Listener listener) {
        this.listener = listener;
    }

    @Override // com.tencent.ads.view.AdListener
    public void onReceiveAd(AdVideoItem[] items, int type) {
        // Callback work is serialized on this object.
        synchronized (this) {
            try {
                // An answer is ignored when no load is in flight (NONE) or the cycle already ended
                // (DONE), e.g. a late answer after onFailed has called release().
                if (this.adView == null || this.state == AdState.AD_STATE_DONE || this.state == AdState.AD_STATE_NONE) {
                    LogUtil.info(TAG, "onReceiveAd state error, state: " + this.state);
                } else {
                    boolean isWarnerVideo = this.adView.isWarnerVideo();
                    LogUtil.info(TAG, "onReceiveAd, type: " + type + ", itmes: " + (items == null ? 0 : items.length) + ", isWarner: " + isWarnerVideo);
                    // Passes on whatever adItems and totalDuration hold at this point.
                    // dealReceivedAdItem replaces both right after, so on a first load they are
                    // still null and 0.
                    if (!(this.listener == null || this.state == AdState.AD_STATE_ADSELECTING)) {
                        this.listener.onAdReceived(this.adItems, this.totalDuration);
                    }
                    this.state = AdState.AD_STATE_RECEIVED_ADURL;
                    dealReceivedAdItem(items);
                }
            } catch (Exception e) {
                LogUtil.printException(TAG, e);
            }
        }
    }

    /**
     * A null array closes the view, reports the skip, releases and fails with 999 and false.
     * Otherwise durations are summed, the items are converted and delivered, the view is told the
     * ad finished, and release() ends the cycle. For example, durations 15 and 30 give
     * totalDuration 45.
     */
    private void dealReceivedAdItem(AdVideoItem[] items) {
        if (items == null) {
            LogUtil.error(TAG, "dealReceivedAdItem, array is null");
            if (this.adView != null) {
                this.adView.close();
                this.adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }
            release();
            if (this.listener != null) {
                this.listener.onAdFailed(999, false);
                return;
            }
            return;
        }
        boolean isWarnerVideo = this.adView != null ? this.adView.isWarnerVideo() : false;
        LogUtil.info(TAG, "dealReceivedAdItem, itmes: " + items.length + ", isWarner: " + isWarnerVideo);
        this.totalDuration = 0;
        for (int i = 0; i < items.length; i++) {
            this.totalDuration += (long) items[i].getDuration();
        }
        try {
            this.adItems = AdHelper.convertAdItems(items);
            if (this.listener != null) {
                this.listener.onAdReceived(this.adItems, this.totalDuration);
            }
            if (this.adView != null) {
                this.adView.informAdFinished();
            }
            release();
        } catch (Exception e) {
            LogUtil.error(TAG, "dealReceivedAdItem, pack Exception");
            if (this.adView != null) {
                this.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            if (this.listener != null) {
                this.listener.onAdFailed(999, false);
            }
            release();
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onFailed(ErrorCode errorCode) {
        LogUtil.error(TAG, "onFailed, errCode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
        release();
        int code = errorCode.getCode();
        if (this.listener != null) {
            this.listener.onAdFailed(code, code == 200);
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onVolumnChange(float volume) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onFullScreenClicked() {
        LogUtil.info(TAG, "onFullScreenClicked");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onReceiveAdSelector(int i) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onSkipAdClicked(int i) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onForceSkipAd(boolean z) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onSeekAd(int i) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onPauseApplied() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onResumeApplied() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewWillPresent() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewPresented() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewClosed() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onReturnClicked() {
    }

    @Override // com.tencent.ads.view.AdListener
    public int reportPlayPosition() {
        // Always returns 0; the check only logs when called after the cycle ended or after a
        // close.
        if (this.state == AdState.AD_STATE_DONE || this.isClosed) {
            LogUtil.error(TAG, "reportPlayPosition, state error");
        }
        return 0;
    }

    @Override // com.tencent.ads.view.AdListener
    public void onIvbDestoryed() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onGetTickerInfoList(List<AdTickerInfo> list) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onWarnerTipClick() {
    }

    /**
     * Clears the download listener on the play manager, sets DONE so later answers are dropped,
     * and lets go of the video view. adView is kept, which lets a later loadAd reuse it.
     */
    private void release() {
        if (TVKFactoryManager.getPlayManager() != null) {
            TVKFactoryManager.getPlayManager().setAdvDownloadListener(null);
        }
        this.state = AdState.AD_STATE_DONE;
        this.videoView = null;
    }

    @Override
    public int getDevice() {
        return TVKDeviceUtils.getDeviceType();
    }

    @Override // com.tencent.qqlive.multimedia.tvkplayer.videoad.LoopAdController
    public void triggerInstantUIStrategy(Map<String, Object> map) {
        if (this.adView != null) {
            this.adView.triggerInstantUIStrategy(map);
        }
    }

    /**
     * Delegates to the listener and returns its result, or null when no listener is set.
     */
    @Override
    public Object onCustomCommand(String command, Object param) {
        if (this.listener != null) {
            return this.listener.onCustomCommand(command, param);
        }
        return null;
    }

    public enum AdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_ADSELECT_RECEIVED,
        AD_STATE_ADSELECTING,
        AD_STATE_RECEIVED_ADURL,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }
}
