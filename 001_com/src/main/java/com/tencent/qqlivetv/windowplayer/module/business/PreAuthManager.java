/*
 * Exposes the current playback's pre-auth data through static getters and forwards that data to
 * the app-wide event bus once the pre-auth request finishes. onEnter stores the presenter in a
 * static volatile field and onExit clears it, so the getters return null or false whenever no
 * presenter is between those two calls. Each getter reads its value from the presenter's player
 * data on every call rather than keeping a copy.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import app.player.base.BasePlayerData;
import app.playback.model.PlaybackContext;

import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;

/**
 * 当前视频预鉴权数据
 */
@EnterTrack(enterEvent = "pre_auth_request_finished", enterTime = EnterTime.custom)
public class PreAuthManager extends BaseDataPlayerPresenter {
    /**
     * Written by onEnter and onExit and read by the static getters; volatile so a getter on
     * another thread sees the latest presenter or null.
     */
    private static volatile PreAuthManager instance = null;

    /**
     * @deprecated 请直接 PlaybackContext.getPreAuthData() 取值
     */
    @Deprecated
    public static PreAuthData getPreAuthData() {
        // The field is read once into a local, so an onExit on another thread that nulls it
        // between the check and the use cannot cause a NullPointerException; every getter follows
        // this pattern.
        PreAuthManager current = instance;
        if (current == null) {
            return null;
        }
        PlaybackContext data = (PlaybackContext) current.getPlayerData();
        return data != null ? data.getPreAuthData() : null;
    }

    /**
     * Whether the pre-auth request of the current playback is still running; false when no
     * presenter has entered or it has no player data yet.
     */
    public static boolean isRequesting() {
        PreAuthManager current = instance;
        if (current == null) {
            return false;
        }
        PlaybackContext data = (PlaybackContext) current.getPlayerData();
        return data != null && data.isRequestingPreAuth();
    }

    /**
     * @deprecated 请直接 PlaybackContext.getCoverId() 取值
     */
    @Deprecated
    public static String getPreAuthId(){
        PreAuthManager current = instance;
        if (current == null) {
            return null;
        }
        BasePlayerData data = current.getPlayerData();
        return data != null ? data.getCoverId() : null;
    }

    /**
     * The video id of the playback the pre-auth data belongs to; null when no presenter has entered
     * or it has no player data yet.
     */
    public static String getPreAuthVid() {
        PreAuthManager current = instance;
        if (current == null) {
            return null;
        }
        BasePlayerData data = current.getPlayerData();
        return data != null ? data.getVid() : null;
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        // The field is set before super.onEnter, so the getters can reach this presenter from the
        // start of entering.
        instance = this;
        super.onEnter(playerSession);
        ArrayList<String> events = new ArrayList<>();
        events.add("pre_auth_request_finished");
        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent msg) {
        // A null message is treated as having no name and is ignored.
        String name = msg == null ? null : msg.getEventName();
        if (TextUtils.equals(name, "pre_auth_request_finished")) {
            PlaybackContext data = getPlayerData();
            PreAuthData preAuthData = data == null ? null : data.getPreAuthData();
            // Only non-null data is posted, so subscribers never receive null.
            if (preAuthData != null) {
                //添加到EventBus
                InterfaceTools.getEventBus().post(preAuthData);
            }
        }
        return null;
    }
    @Override
    public void onExit() {
        super.onExit();
        // Cleared after super.onExit, so from here on the getters return null or false.
        instance = null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent msg) {
        return null;
    }

    @Override
    public void onPlayStateUpdate(int playState) {

    }
}
