// Stand-in for the player SDK's TVKAdFactory: there is no ad SDK in this build, so every manager it makes has no ad.
package com.tencent.qqlive.tvkplayer.ad.api;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * Makes the ad manager of a player. With or without ads asked for (useAd), the manager made here
 * has no ad to play: starting ads fails with no ad type, so the player goes on to the video; its
 * state is "no ad" (1), its ad type -1 and its remaining time -1000, as the ad bridge answers
 * while it has no ad manager.
 */
public class TVKAdFactory {

    public static ITVKAdManager createAdManager(Context context, ITVKVideoViewBase view,
            ITVKAdListener listener, Looper looper, boolean useAd) {
        return new NoAdManager();
    }

    private static class NoAdManager implements ITVKAdManager {
        private static final int AD_STATE_NONE = 1;
        private static final int AD_TYPE_NONE = -1;
        private static final long REMAIN_TIME_NONE = -1000L;

        @Override
        public ITVKAdCommons.AdResult startAd() {
            ITVKAdCommons.AdResult result = new ITVKAdCommons.AdResult();
            result.adType = AD_TYPE_NONE;
            result.success = false;
            return result;
        }

        @Override
        public boolean pauseAd() {
            return false;
        }

        @Override
        public boolean skipAd(int adType) {
            return false;
        }

        @Override
        public void closeAd(int subType) {
        }

        @Override
        public void release() {
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public boolean isPausing() {
            return false;
        }

        @Override
        public boolean isContinuePlaying() {
            return false;
        }

        @Override
        public boolean isLandingViewPresent() {
            return false;
        }

        @Override
        public void removeLandingView() {
        }

        @Override
        public int getAdType() {
            return AD_TYPE_NONE;
        }

        @Override
        public int getAdState() {
            return AD_STATE_NONE;
        }

        @Override
        public long getCurrentPosition() {
            return 0L;
        }

        @Override
        public long getRemainTime(int adType) {
            return REMAIN_TIME_NONE;
        }

        @Override
        public AdDisplayStatus getAdDisplayStatus(int subType) {
            return AdDisplayStatus.NOT_DISPLAYED;
        }

        @Override
        public boolean onCommandEvent(int command) {
            return false;
        }

        @Override
        public boolean onKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(View view, MotionEvent event) {
            return false;
        }

        @Override
        public void onRealTimeInfoChange(int changeType, Object info) {
        }

        @Override
        public void onEvent(int event, int arg1, int arg2, String message, Object obj) {
        }

        @Override
        public void setOutputMute(boolean mute) {
        }

        @Override
        public void setAudioGainRatio(float gain) {
        }

        @Override
        public void updateVideoInfo(TVKPlayerVideoInfo videoInfo) {
        }

        @Override
        public void updatePlayerView(ITVKVideoViewBase playerView) {
        }

        @Override
        public void updateDefinition(String definition) {
        }

        @Override
        public void updateUserInfo(TVKUserInfo userInfo) {
        }
    }
}
