/*
 * Keeps one lazily created instance that holds at most one widget ad controller. updateAd destroys
 * any current controller, then builds a request from the ids, live flag, login state and device
 * values and loads it into a fresh controller. getAd hands out an ad only when it has an image,
 * and reports its exposure at the same time. Before any accepted updateAd, or after releaseAd,
 * getAd returns null and hasAdController returns false.
 */
package com.tencent.qqlivetv.tvplayer;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.ads.view.widget.WidgetAdController;
import com.tencent.qqlive.constants.AppConstants;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.HashMap;
import java.util.Map;

public class TVMediaPlayerAdController {

    private static final String TAG = "TVMediaPlayerAdController";

    /**
     * Created on the first getInstance call and never cleared afterwards.
     */
    private static TVMediaPlayerAdController mInstance;

    @Nullable
    private WidgetAdController mWidgetAdController = null;

    TVMediaPlayerAdController() {
    }

    public static TVMediaPlayerAdController getInstance() {
        if (mInstance == null) {
            mInstance = new TVMediaPlayerAdController();
        }
        return mInstance;
    }

    /**
     * Each ad that passes isValidAd is reported as exposed before it is returned, so calling this
     * counts as showing the ad.
     */
    public WidgetAd getAd(int type) {
        if (mWidgetAdController != null) {
            WidgetAd ad = mWidgetAdController.getAd(type);
            if (isValidAd(ad)) {
                informAdExposure(ad);
                return ad;
            }
        }
        return null;
    }

    public void updateAd(String aid, String cid, boolean isLive, String playMode, String vduin) {
        updateAd("", aid, cid, isLive, playMode, vduin);
    }

    public void updateAd(String oid, String aid, String cid, boolean isLive, String playMode, String vduin) {
        TVCommonLog.d(TAG, "updateAd() called with: lid = [" + oid + "], cid = [" + aid + "], vid = [" + cid + "], isLive = [" + isLive + "], playMode = [" + playMode + "], channelId = [" + vduin + "]");
        // The old controller is released before the null check, so a call with a null aid or cid
        // still drops the previous ad.
        if (mWidgetAdController != null) {
            releaseAd();
        }
        if (aid == null || cid == null) {
            return;
        }
        mWidgetAdController = new WidgetAdController();
        AdRequest adRequest;
        // From the video-info overload, aid is the collection id and cid is the vid. A live
        // request therefore carries only the collection id, while an on-demand request passes the
        // vid first and the collection id second.
        if (isLive) {
            adRequest = new AdRequest(aid, null, 10);
        } else {
            adRequest = new AdRequest(cid, aid, 10);
        }

        TVCommonLog.i(TAG, "playerAdController updateAd videoInfo.isLive is " + isLive + " , cid is " + aid);
        if (isLive) {
            adRequest.setLive(1);
        }
        // The pu value is 2 for a VIP whose login has not expired, 1 for any other such login, and
        // 0 when there is no account or the login has expired.
        boolean isLogin = AccountProxy.isLoginNotExpired();
        AccountInfo accountInfo = AccountProxy.getAccount();
        if (accountInfo != null && isLogin) {
            if (VipManagerProxy.isVip()) {
                adRequest.setPu(2);
            } else {
                adRequest.setPu(1);
            }
            String loginCookie;
            // A qq login yields "openid=…;access_token=…;oauth_consumer_key=…;pf=qzone", followed
            // by ";" and the common cookie when that cookie is non-empty. Any login type other
            // than qq or wx falls to the vuserid/vusession form with main_login=vu.
            if(TextUtils.equals("qq",accountInfo.kt_login)){//qq登陆
                adRequest.setUin(AccountProxy.getAccount().vuserid);
                StringBuilder sb = new StringBuilder();
                sb.append("openid=").append(accountInfo.open_id);
                sb.append(";access_token=").append(accountInfo.access_token);
                sb.append(";oauth_consumer_key=").append(AppConstants.OPEN_APP_ID);
                sb.append(";pf=qzone");
                loginCookie = sb.toString();
                if (!TextUtils.isEmpty(AccountProxy.getCommonCookie()))
                    loginCookie = loginCookie + ";" + AccountProxy.getCommonCookie();
            }else if(TextUtils.equals(accountInfo.kt_login, "wx")){//wx登陆
                StringBuilder sb = new StringBuilder("");
                sb.append("vuserid=").append(accountInfo.vuserid);
                sb.append(";vusession=").append(accountInfo.vusession);
                sb.append(";main_login=").append("wx");
                sb.append(";openid=").append(accountInfo.open_id);
                sb.append(";appid=").append("YOUR_WX_APP_ID");
                sb.append(";access_token=").append(accountInfo.access_token);
                loginCookie = sb.toString();
            } else {
                loginCookie = "vuserid=" + accountInfo.vuserid + ";vusession=" + accountInfo.vusession + ";main_login=vu";
            }
            TVCommonLog.i(TAG, "setLoginCookie, login type: " + accountInfo.kt_login);
            adRequest.setLoginCookie(loginCookie);
        } else {
            TVCommonLog.i(TAG, " not login in");
            adRequest.setPu(0);
        }
        // Any Throwable from getMid is swallowed, so the request carries an empty mid instead of
        // aborting.
        String mid = "";
        try {
            mid = StatConfig.getMid(QQLiveApplication.getAppContext());
        } catch (Throwable t) {
            // mid is optional; fall back to an empty value
        }
        adRequest.setMid(mid);
        adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
        adRequest.setPlatform(PlayerStrategy.getPlatform());
        adRequest.setGuid(TencentVideo.getStaGuid());
        Map<String, String> infoMap = adRequest.getRequestInfoMap();
        // The livepid, lid and channelid entries are added only when the request has no map yet;
        // an existing map is passed through unchanged. lid is stored even when empty, as it is
        // from the five-argument overload.
        if (infoMap == null) {
            infoMap = new HashMap<>();
            if (isLive) {
                infoMap.put("livepid", cid);
            }
            infoMap.put("lid", oid);
            if (!TextUtils.isEmpty(vduin)){
                infoMap.put("channelid",vduin);
            }
        }
        adRequest.setRequestInfoMap(infoMap);
        // The request's play mode is always NORMAL; the caller's playMode travels only in the app
        // info map under PLAY_STRATEGY.
        adRequest.setPlayMode("NORMAL");
        Map<String, Object> adInfoMap = new HashMap<>();
        adInfoMap.put("PLAY_STRATEGY", playMode);
        adRequest.setAppInfoMap(adInfoMap);
        mWidgetAdController.loadAd(adRequest);
    }

    public void updateAd(@Nullable TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo == null) return;
        Video video = videoInfo.getCurrentVideo();
        if (video == null) return;

        VideoCollection collection = videoInfo.getVideoCollection();
        if (collection == null) return;

        // Any null in the video-info chain returns early without releasing the current controller,
        // so the previous ad stays available.
        updateAd(video.getColunmId(), collection.id, video.vid, videoInfo.isLive(), videoInfo.getPlayMode(), TVMediaPlayerUtils.getChannelId(videoInfo));
    }

    /**
     * An ad without an image is never returned and never reported as exposed.
     */
    private boolean isValidAd(WidgetAd ad) {
        return ad != null && ad.getAdImage() != null;
    }


    public void releaseAd() {
        if (mWidgetAdController != null) {
            // The controller is destroyed and then nulled, so a repeated call does nothing.
            mWidgetAdController.destroy();
            mWidgetAdController = null;
        }
    }

    private void informAdExposure(WidgetAd ad) {
        if (mWidgetAdController != null && ad != null) {
            mWidgetAdController.informAdExposure(ad);
            TVCommonLog.i(TAG, "informAdExposure: type = " + ad.getAdType());
        }
    }

    /**
     * This calls getInstance, so checking creates the singleton if it does not exist yet.
     */
    public static boolean hasAdController() {
        return getInstance().mWidgetAdController != null;
    }
}
