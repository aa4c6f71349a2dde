/*
 * Reports the progress of a casted video to cloud history under the casting phone's account. On
 * enter it reads the upload interval (default 300 seconds, 0 disables) and subscribes to playback
 * events. A pause uploads once and stops the timer. Any other subscribed event uploads and
 * restarts a main-handler timer that then uploads every interval. Exit uploads unless paused and
 * cancels the timer. Each upload first checks for a cast session and for a phone user with an id
 * and session that differs from the last local account. It then sends a one-item history-add
 * request, and the result is only logged.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudRequestType;
import com.tencent.qqlivetv.model.cloud.CloudHistoryRequest;
import com.tencent.qqlivetv.model.cloud.CloudResponse;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.config2.PlayHistoryHelper;
import app.config2.HandlerHolder;
import app.keys.MediaEvent;
import app.account.AccountStatusHelper;
import app.player.base.BasePlayerData;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;

@EnterTrack(enterEvent = "prepared", enterTime = EnterTime.prepared)
public class CastHistoryPresenter extends BaseDataPlayerPresenter {

    public CastHistoryPresenter() {
    }

    /**
     * Seconds between periodic uploads; initConfig overwrites it on every enter.
     */
    private int intervalSeconds = 300;
    /**
     * True after a pause, so exit does not send again the position already uploaded on pause.
     */
    private boolean paused = false;
    private final Runnable uploadRunnable = this::uploadPeriodically;

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        TVCommonLog.i("CastHistoryPresenter", "onEnter");
        initConfig();
        // With interval 0 no listeners are added, so no timed uploads happen; onExit still tries
        // one upload, because paused stays false.
        if (intervalSeconds == 0) {
            TVCommonLog.i("CastHistoryPresenter", "close by config");
            return;
        }
        ArrayList<String> events = new ArrayList<>();
        events.add("prepared");
        events.add("play");
        events.add("pause");
        events.add("endBuffer");
        events.add("seekComplete");
        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (null == event) {
            TVCommonLog.w("CastHistoryPresenter", "onEvent error, event is null");
            return null;
        }

        String eventName = event.getName();
        TVCommonLog.i("CastHistoryPresenter", "onEvent, eventName=" + eventName);
        if ("pause".equals(eventName)) {
            onPausedEvent();
        } else {
            // Every subscribed event except pause (prepared, play, endBuffer, seekComplete) counts
            // as playing.
            onPlayingEvent();
        }
        return null;
    }

    @Override
    public void onExit() {
        TVCommonLog.i("CastHistoryPresenter", "onExit");
        if (!paused) {
            uploadHistory();
        }
        // Reset so a later session starts as not paused.
        paused = false;
        cancelScheduledUpload();
        super.onExit();
    }

    private void uploadPeriodically() {
        uploadHistory();
        // Reschedules itself, forming a repeating timer that only a pause or exit stops.
        scheduleUpload();
    }

    private void onPlayingEvent() {
        paused = false;
        uploadHistory();
        scheduleUpload();
    }

    private void onPausedEvent() {
        paused = true;
        uploadHistory();
        cancelScheduledUpload();
    }

    private void scheduleUpload() {
        // Removing first keeps a single pending upload, so frequent events such as seeks restart
        // the countdown instead of stacking.
        HandlerHolder.getInstance().getMainHandler().removeCallbacks(uploadRunnable);
        // Multiplying by a long avoids int overflow: 300 becomes 300000 ms.
        HandlerHolder.getInstance().getMainHandler().postDelayed(uploadRunnable, intervalSeconds * 1000L);
    }

    private void cancelScheduledUpload() {
        HandlerHolder.getInstance().getMainHandler().removeCallbacks(uploadRunnable);
    }

    @SuppressWarnings("LongLogTag")
    private void uploadHistory() {
        if (!canUploadHistory()) {
            return;
        }
        ArrayList<VideoInfo> historyList = buildVideoHistoryList();
        if (historyList == null) {
            return;
        }
        CloudHistoryRequest request = new CloudHistoryRequest(CloudRequestType.CloudReqType.CLOUD_REQUEST_HISTORY_ADD, historyList, true);
        request.setRequestMode(3);
        request.setMethod(1);
        AccountInfo account = ProjectionUtils.toAccountInfo(getUserInfo());
        // The cookie is built from the phone user's account taken from the player intent.
        request.setCookie(UserAccountInfoServer.getInstance().getUserInfo().buildAccountKey(account, false));
        // Sent on a sub thread; success and failure are only logged, with no retry.
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<CloudResponse>() {
            @SuppressWarnings("LongLogTag")
            @Override
            public void onSuccess(CloudResponse data, boolean fromCache) {
                TVCommonLog.i("CastHistoryPresenter", "onSuccess:" + data);
            }

            @SuppressWarnings("LongLogTag")
            @Override
            public void onFailure(TVRespErrorData errData) {
                TVCommonLog.i("CastHistoryPresenter", "onFailure:" + errData);
            }
        });

    }

    private UserDetailInfo getUserInfo() {
        PlayerIntent intent = getPlayerIntent();
        // Null when there is no intent or phone info, which makes canUploadHistory return false.
        if (intent != null && intent.phoneInfo != null) {
            return intent.phoneInfo.user;
        }
        return null;
    }

    @SuppressWarnings("LongLogTag")
    private ArrayList<VideoInfo> buildVideoHistoryList() {
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        BasePlayerData playerData = getPlayerData();
        if (playerData == null || videoInfo == null) {
            return null;
        }
        VideoInfo video = PlayHistoryHelper.makeVideoInfo(videoInfo, playerData, false, 0);
        if (null != video) {
            long position = playerData.getPosition();
            long duration = playerData.getDuration();
            // Live content is recorded as "-3"; when duration is known and position is within 5000
            // of the end it is "-2" (duration 600000, position 596000 differ by 4000); otherwise
            // position / 1000, so 125500 gives "125".
            if (playerData.isLive()) {
                video.v_time = Integer.toString(-3);
            } else if (duration > 0 && duration - position < 5000) {
                video.v_time = Integer.toString(-2);
            } else {
                video.v_time = Long.toString(position / 1000);
            }
            ArrayList<VideoInfo> list = new ArrayList<>();

            list.add(video);
            return list;
        }
        return null;
    }

    private PlayerIntent getPlayerIntent() {
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        return (null != videoInfo) ? videoInfo.getPlayerIntent() : null;
    }

    @SuppressWarnings("LongLogTag")
    private void initConfig() {
        // Falls back to 5 * 60 = 300 when the key is absent.
        intervalSeconds = ConfigManager.getInstance().getConfigIntValue("cast_history_interval", 5 * 60);
        TVCommonLog.i("CastHistoryPresenter", "initConfig:" + intervalSeconds);
    }

    private boolean canUploadHistory() {
        // 非投屏状态不上报
        if (!ProjectionUtils.isCastSession(mMediaPlayerMgr.getPlayerHelper())) {
            return false;
        }
        UserDetailInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return false;
        }
        // 还在登录态才上报
        if (TextUtils.isEmpty(userInfo.vuserid) || TextUtils.isEmpty(userInfo.vusession)) {
            return false;
        }
        // 不同账号才上报
        if (!TextUtils.equals(userInfo.vuserid, AccountStatusHelper.getLastAccountInfo().vuserid)) {
            return true;
        } else {
            return false;
        }
    }

}
