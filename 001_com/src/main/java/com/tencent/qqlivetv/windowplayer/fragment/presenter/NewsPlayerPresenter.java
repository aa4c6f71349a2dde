/*
 * Drives a news player in a home-frame window. Every open builds fresh report JSON whose PlayScene
 * is 6 in full screen and 1 otherwise, and a window switch pushes the matching PlayScene into the
 * running manager. openPlay marks the info playable and can force scene 6 for plays that come from
 * an ad. onActivityResult handles results in a fixed order: a definition change reopens the video
 * and stops there; otherwise it restores the window size, resumes after a deviation-report charge
 * scene, refreshes the video info and may post a login result.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.PlayerFlags;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.player.PlayerViewHost;

import app.player4.PlayerVideoInfo;

import app.keys.MediaEvent;

public class NewsPlayerPresenter extends BasePlayerPresenter {

    private static final String TAG = "NewsPlayerPresenter";

    @Override
    protected boolean doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        // The super call runs first and its result is returned as is. The PlayScene update happens
        // even when that call reports the window type as unsupported, and it uses isFullScreen as
        // that call leaves it.
        boolean supported = super.doSwitchWindows(windowType);
        final MediaPlayerManager mediaPlayerManager = mMediaPlayerManager;
        if (mediaPlayerManager != null) {
            if (isFullScreen()) {
                mediaPlayerManager.updateReportString2("PlayScene", 6);
            } else {
                mediaPlayerManager.updateReportString2("PlayScene", 1);
            }
        }
        return supported;
    }

    @Override
    protected JSONObject getReportString() {
        // A new object is built on each call, so callers such as openPlay can add keys without
        // affecting other opens; a JSONException is swallowed and the keys put so far are kept.
        JSONObject object = new JSONObject();
        try {
            if (isFullScreen()) {
                object.put("PlayScene", 6);
            } else {
                object.put("PlayScene", 1);
            }
            object.put("page", "HOMEFRAME");
            object.put("autoPlay", "0");
            object.put("scene", "small_window");
            object.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            object.put("page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
        } catch (JSONException ignored) {
        }
        return object;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    public boolean isPlayingOrPausing() {
        PlayerViewHost mediaPlayerManager = mMediaPlayerManager;
        if (mediaPlayerManager == null) {
            return false;
        }
        // True while the player is still starting or once it has started.
        return ((MediaPlayerManager) mediaPlayerManager).isStarting() || ((MediaPlayerManager) mediaPlayerManager).isPlayerStarted();
    }

    public boolean isPausing() {
        PlayerViewHost mediaPlayerManager = mMediaPlayerManager;
        if (mediaPlayerManager == null) {
            return false;
        }
        return ((MediaPlayerManager) mediaPlayerManager).isPlayerStarted();
    }

    @Override
    public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read up front because data may be null; a missing extra counts as false.
        boolean isLoginStateChanged = data != null && data.getBooleanExtra("isLoginStateChaged", false);
        PlayDefinition playDefinition = findBusinessModule(PlayDefinition.class);
        // 画质切换
        if (playDefinition != null && playDefinition.handleDefinitionResult(requestCode, resultCode, data)) {
            MediaPlayerManager techViewHost = mMediaPlayerManager;
            if (techViewHost != null) {
                techViewHost.openVideo(mMediaPlayerVideoInfo);
                return;
            }
        }
        // 处理播放器窗口还原
        if (mIsFull) {
            BaseLifecycleManager.doSwitchPlayerSize();
        }
        if (H5Helper.getChargeInfo() != null && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
            MediaPlayerManager techViewHost = mMediaPlayerManager;
            if (techViewHost != null) {
                techViewHost.play();
            }
        }
        // 更新新的播放信息
        MediaPlayerManager techViewHost = mMediaPlayerManager;
        if (techViewHost != null) {
            techViewHost.updateVideoInfo(mMediaPlayerVideoInfo);
        }

        if (1236 == requestCode) {
            // Posts true only when the extra flag was set and the user is logged in now; when the
            // flag is false, the short-circuit skips the account lookup.
            TVMediaPlayerUtils.postEventWithArgs(getTVMediaPlayerEventBus(), "login_result", isLoginStateChanged && UserAccountInfoServer.getInstance().getUserInfo().isLogin());
        }
    }

    public boolean openPlay(PlayerVideoInfo info, boolean isFromAd) {
        if (mMediaPlayerManager == null) {
            TVCommonLog.e(TAG, "openPlay: this presenter hasn't entered yet");
            return false;
        }
        if (info != null) {
            info.setPlayable(true);
        }
        JSONObject reportString = getReportString();
        // A play from an ad sets PlayScene to 6 whatever the window state, replacing the 1 that a
        // small window would give.
        if (isFromAd) {
            CommonUtils2.putJsonOpt(reportString, "PlayScene", 6);
        }
        return mMediaPlayerManager.openMediaPlayer(info, reportString);
    }

}
