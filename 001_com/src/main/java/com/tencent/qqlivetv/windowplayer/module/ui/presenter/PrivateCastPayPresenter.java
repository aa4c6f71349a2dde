/*
 * Copies user info sent by a casting phone into the login info of the current playback intent.
 * onEnter registers this object as the PrivateCastPay callback and onExit clears it. onPhoneReady
 * writes into the intent of the video loaded when the info arrives.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.BaseModule;

import annotation.EnterTrack;

import app.player4.PlayerVideoInfo;

/**
 * 收到投屏端的用户信息后，更新当前播放 intent 中的登录信息
 */
@EnterTrack(
        enterTime = EnterTime.enter,
        quickResponse = true
)
public class PrivateCastPayPresenter extends BaseModule implements PrivateCastPay.PhoneInfoCallback {

    private static final String TAG = "PrivateCastPayPresenter";

    @Override
    public void onPhoneReady(PhoneInfo phoneInfo) {
        TVCommonLog.i(TAG, "onLoginUpdate:" + phoneInfo);
        // Info without a user leaves the intent unchanged.
        if (phoneInfo == null || phoneInfo.user == null) {
            return;
        }
        // Nothing is updated when no video info or intent is loaded.
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        if (videoInfo == null || videoInfo.getPlayerIntent() == null) {
            return;
        }
        PlayerIntent intent = videoInfo.getPlayerIntent();
        if (intent == null) {
            return;
        }
        ProjectionUtils.updateLoginInfo(intent, phoneInfo);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        TVCommonLog.i(TAG, "onEnter");
        PrivateCastPay.getInstance().setCallback(this);
    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i(TAG, "onExit");
        PrivateCastPay.getInstance().clearCallback();
    }

}
