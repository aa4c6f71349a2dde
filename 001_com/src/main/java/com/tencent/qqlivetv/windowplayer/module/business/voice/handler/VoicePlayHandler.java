package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;

import ad2.TVMediaPlayerUtils;

import app.config2.PlayerUtils;

import app.keys.EventBus2;

import app.keys.KeyEventUtils2;

import app.player.events.AdCommandExtension;

import app.player2.MediaPlayerManager;

import app.resources.StringResources;

import config2.AppConfig;

/**
 * 语音播放操作处理类
 */
public class VoicePlayHandler extends BaseActionHandler {

    public VoicePlayHandler(Context context) {
        this.context = context;
    }

    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager player, EventBus2 session, int result) {
        this.player = player;
        this.session = session;
        String action = data.getStringExtra("_action");
        String command = data.getStringExtra("_command");
        if (!isPlayCommand(command)) {
            return null;
        }

        ProtocolResult protocolResult = new ProtocolResult();
        if (TextUtils.equals("PLAY", action) || TextUtils.equals("RESUME", action)) {
            protocolResult.speech = resumePlayback();
        } else if (TextUtils.equals("PAUSE", action)) {
            protocolResult.speech = pausePlayback();
        } else if (TextUtils.equals("RESTART", action)) {
            protocolResult.speech = restartPlayback();
        } else if (isSeekAction(action)) {
            protocolResult = handleSeek(AppConfig.getVersion(), data, action);
        } else if (isForwardOrBackward(action) || isForwardOrBackward(command)) {
            protocolResult.speech = handleSkipOffset(AppConfig.getVersion(), data, action, command);
        } else if (TextUtils.equals("EXIT", action)) {
            protocolResult.speech = exitPlayer();
        } else if (TextUtils.equals("FULL_SCREEN", action)) {
            protocolResult.speech = toggleFullScreen();
            if (!TextUtils.equals(protocolResult.speech,
                    StringResources.getStringSafe(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), R.string.voice_enter_full_screen))) {
                protocolResult.code = -1;
            }
        } else if (TextUtils.equals("CANCEL_FULL_SCREEN", action)) {
            protocolResult.speech = executeActivityCommand(data, action);
            if (!TextUtils.equals(protocolResult.speech,
                    StringResources.getStringSafe(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), R.string.voice_exit_full_screen))) {
                protocolResult.code = -1;
            }
        } else if (TextUtils.equals("SKIP_AD", action)) {
            protocolResult.speech = skipAd();
        } else if (isFavoriteCommand(action)) {
            protocolResult.speech = handleFavorite(action);
            if (TextUtils.equals(protocolResult.speech,
                    StringResources.getStringSafe(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), R.string.voice_need_login))) {
                protocolResult.code = -1;
            }
        } else if (isTraceOrReservation(action)) {
            protocolResult.speech = handleTraceOrReservation(action);
            if (TextUtils.equals(protocolResult.speech,
                    StringResources.getStringSafe(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), R.string.voice_need_login))) {
                protocolResult.code = -1;
            }
        } else if (TextUtils.equals("OPEN_PLAY_LIST", action)) {
            protocolResult.speech = openPlayList();
        } else if (TextUtils.equals("ACTION_PLAYER_BACK", action)) {
            protocolResult = handlePlayerBack();
        } else {
            protocolResult.speech = StringResources.getStringSafe(context, R.string.voice_unsupported_action);
        }

        return protocolResult;
    }

    private boolean pauseAndSeekTo(int pos) {
        if (player != null) {
            player.play();
            return seekTo2(pos);
        }
        return false;
    }

    private boolean seekTo2(int pos) {
        if (player != null) {
            long duration = player.getPlayTime();
        if (pos < 0) {
            pos = 0;
        } else if (pos > duration) {
                if (duration > 1000) {
                    pos = (int) (duration - 1000);
                } else {
                    pos = (int) duration;
                }
            }
            return player.seekTo(pos);
        }
        return false;
    }

    private String handleSkipOffset(int version, Intent data, String action, String command) {
        String speech;
        int offset;

        if (isPlayingVideoAd()) {
            speech = StringResources.getStringSafe(context, R.string.voice_playing_ad);
        } else {
            if (version == 1) {
                offset = data.getIntExtra("offset", 0);
            } else {
                String posStr = data.getStringExtra("offset");
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        offset = Integer.parseInt(posStr);
                    } catch (Exception uploadException) {
                        TVCommonLog.e("VoicePlayControl", "execute error: " + 0);
                        offset = 0;
                    }
                } else {
                    offset = 0;
                }
            }
            if (player != null) {
                if (TextUtils.equals("FORWARD", action) || TextUtils.equals("0_forward", command)) {
                    if ((int) player.getDuration() + offset * 1000 > player.getPlayTime()) {
                        speech = StringResources.getStringSafe(context, R.string.voice_seek_out_of_range);
                    } else {
                        seekRelative(true, offset);
                        speech = StringResources.getStringSafe(context, R.string.voice_forward_success);
                    }
                } else {
                    if ((int) player.getDuration() - offset * 1000 < 0) {
                        speech = StringResources.getStringSafe(context, R.string.voice_seek_out_of_range);
                    } else {
                        seekRelative(false, offset);
                        speech = StringResources.getStringSafe(context, R.string.voice_backward_success);
                    }
                }
            } else {
                speech = "";
            }
        }
        return speech;
    }

    private String executeActivityCommand(Intent data, String action) {
        String key = data.getStringExtra("_command");
        String speech;
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (currentContext instanceof TVActivity) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            speech = StringResources.getStringSafe(currentContext, R.string.voice_exit_full_screen);
        } else {
            speech = ((BaseActivity) currentContext).onVoiceExecute(key, action);
        }
        return speech;
    }

    private String handleTraceOrReservation(String action) {
        String result;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.c_cover_id = player.getCoverId();
        videoInfo.v_vid = player.getPlayerVid();
        if (TextUtils.equals("ADD_TRACE", action) || TextUtils.equals("ADD_RESERVATION", action)) {
            result = StringResources.getStringSafe(context, R.string.voice_follow_added);
        } else {
            result = StringResources.getStringSafe(context, R.string.voice_follow_removed);
        }
        // Toggles the follow: a followed cover is removed, else added; a cover that cannot be
        // chased goes through the follow records (CommonUtils2.updateFollow's third argument).
        CommonUtils2.updateFollow(
                player,
                CommonUtils2.isCollectionFollowed(
                        player.getCurrentVideoInfo(), player, videoInfo.c_cover_id),
                CommonUtils2.cannotChase(player, videoInfo.c_cover_id));

        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            result = StringResources.getStringSafe(context, R.string.voice_need_login);
        }
        return result;
    }

    private String exitPlayer() {
        String speech = "";
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (currentContext instanceof TVPlayerActivity) {
            ((TVPlayerActivity) currentContext).videoFinish();
            speech = StringResources.getStringSafe(currentContext, R.string.voice_exit_player);
        } else if (currentContext instanceof Activity) {
            ((Activity) currentContext).onBackPressed();
            speech = StringResources.getStringSafe(currentContext, R.string.voice_exit_player);
        }
        return speech;
    }

    private String handleFavorite(String action) {
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.c_cover_id = player.getCoverId();
        videoInfo.v_vid = player.getPlayerVid();
        String result;
        if (TextUtils.equals("ADD_FAVORITE", action)) {
            FollowManager.addTaggedVideo(videoInfo);
            result = StringResources.getStringSafe(context, R.string.voice_favorite_added);
        } else {
            FollowManager.removeVideoFromLocal(videoInfo);
            result = StringResources.getStringSafe(context, R.string.voice_favorite_removed);
        }

        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            result = StringResources.getStringSafe(context, R.string.voice_need_login);
        }
        return result;
    }

    private String toggleFullScreen() {
        String speech;
        if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
            if (BaseLifecycleManager.isFullScreen()) {
                speech = StringResources.getStringSafe(context, R.string.voice_already_full_screen);

               //当前半屏时语音收起半屏功能
                PayPanelPresenter payPanelPresenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(PayPanelPresenter.class);
               if(payPanelPresenter !=null && payPanelPresenter.isShowing()){
                   payPanelPresenter.hideWidget();
               }
               if(HalfScreenUtils.isTopActivityHalfScreenShowing()){
                   Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                   if(currentContext instanceof BaseActivity){
                       ((BaseActivity) currentContext).hideHalfScreen(false);
                   }
               }
            } else {
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
                speech = StringResources.getStringSafe(context, R.string.voice_enter_full_screen);
            }
        } else {
            speech = StringResources.getStringSafe(context, R.string.voice_no_window_player);
        }
        return speech;
    }

    private String openPlayList() {
        String speech = "";
        if (BaseLifecycleManager.isFullScreen()) {
            if (isPlayingVideoAd()) {
                speech = StringResources.getStringSafe(context, R.string.voice_playing_ad);
            } else {
                if(PlayerUtils.isCurrentShortVideo()){
                    return speech;
                }
                speech = StringResources.getStringSafe(context, R.string.voice_open_play_list);
                String key = KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
                TVMediaPlayerUtils.postEventWithArgs(session, key);
            }
        }
        return speech;
    }

    private String pausePlayback() {
        String speech;
        if (isPlayingVideoAd()) {
            speech = StringResources.getStringSafe(context, R.string.voice_playing_ad);
        } else if (isLiveMode()) {
            speech = StringResources.getStringSafe(context, R.string.voice_live_cannot_pause);
        } else {
            setPlaybackState(false);
            speech = StringResources.getStringSafe(context, R.string.voice_pause_success);
        }
        return speech;
    }

    private String resumePlayback() {
        setPlaybackState(true);
        return StringResources.getStringSafe(context, R.string.voice_play_success);
    }

    private ProtocolResult handlePlayerBack() {
        ProtocolResult result = new ProtocolResult();
        String speech;
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
            if (BaseLifecycleManager.isFullScreen()) {
                if (currentContext instanceof TVActivity) {
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                    speech = StringResources.getStringSafe(currentContext, R.string.voice_exit_full_screen);
                } else {
                    speech = ((BaseActivity) currentContext).onVoiceExecute("_command", "CANCEL_FULL_SCREEN");
                }
                result.speech = speech;
            } else {
                if (currentContext instanceof android.app.Activity) {
                    ((Activity) currentContext).finish();
                    speech = StringResources.getStringSafe(currentContext, R.string.voice_exit_player);
                    result.speech = speech;
                }
            }
        } else {
            result.speech = StringResources.getStringSafe(context, R.string.voice_no_window_player);
            result.code = -1;
        }

        if (TextUtils.isEmpty(result.speech)) {
            result.code = -1;
        }
        return result;
    }

    private String restartPlayback() {
        String speech;
        restartFromBeginning();
        speech = StringResources.getStringSafe(context, R.string.voice_restart_success);
        return speech;
    }

    private ProtocolResult handleSeek(int version, Intent data, String action) {
        ProtocolResult result = new ProtocolResult();
        int position;
        if (isPlayingVideoAd()) {
            result.speech = StringResources.getStringSafe(context, R.string.voice_playing_ad);
            result.code = -1;
        } else {
            if (version == 1) {
                position = data.getIntExtra("position", 0);
            } else {
                String posStr = data.getStringExtra("position");
                position = 0;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        position = Integer.parseInt(posStr);
                    } catch (Exception e) {
                        TVCommonLog.e("VoicePlayControl", "execute error: " + posStr);
                    }
                }
            }

            /**
             * 执行SEEK，position是从语音端传过来的值，单位是秒
             */
            if (TextUtils.equals("SEEK", action)) {
                int seekPos = position * 1000;
                if (seekPos <= player.getPlayTime() && position >= 0) {
                    pauseAndSeekTo(seekPos);
                    result.speech = StringResources.getStringSafe(context, R.string.voice_seek_success);
                } else {
                    result.speech = StringResources.getStringSafe(context, R.string.voice_seek_out_of_range);
                    result.code = -1;
                }
            } else if (seekBeforeEnd(position * 1000)) {
                result.speech = StringResources.getStringSafe(context, R.string.voice_seek_success);
            } else {
                result.speech = StringResources.getStringSafe(context, R.string.voice_seek_out_of_range);
                result.code = -1;
            }
        }
        return result;
    }

    private String skipAd() {
        TVCommonLog.i("VoicePlayControl", "mTVMediaPlayerMgr.isPlayingVideoAD = " + player.isAdPlaying());
        final ProtocolResult result = new ProtocolResult();
        result.speech = StringResources.getStringSafe(context, R.string.voice_operation_unavailable);

        if (player.isAdPlaying()) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DPAD_RIGHT);
            player.setPlayerListener(new AdCommandExtension.AdCommandListener() {
                @Override
                public void onCommand(String command, Object ext) {
                    //处理播放器传过来的用户行为，如用户点击跳过广告
                    TVCommonLog.i("VoicePlayControl", "onAdCustomCommand："+command);
                    if (command.equals("USER_CLOSE_AD")) {
                        result.speech = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_skip_ad_success);
                    } else if (command.equals("USER_CLICK_SKIP_AD")) { //点击跳过广告
                        if(UserAccountInfoServer.getInstance().getUserInfo().isLogin() &&
                                UserAccountInfoServer.getInstance().getVipProvider().isVip()){
                            result.speech = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_skip_ad_success);
                        } else {
                            result.speech = StringResources.getStringSafe(ApplicationConfig.getAppContext(), R.string.voice_skip_ad_need_vip);
                        }
                    }
                }
            });
            player.dispatchKeyEvent(keyEvent);
            player.setPlayerListener(null);
        }

        return result.speech;
    }

    private boolean isPlayingVideoAd() {
        return player != null && player.isAdPlaying();
    }

    private boolean isForwardOrBackward(String action) {
        return TextUtils.equals("FORWARD", action) || TextUtils.equals("BACKWARD", action) ||
                TextUtils.equals("0_forward", action) || TextUtils.equals("0_backward", action);
    }

    private boolean isTraceOrReservation(String action) {
        return TextUtils.equals("ADD_TRACE", action) || TextUtils.equals("DELETE_TRACE", action) ||
                TextUtils.equals("ADD_RESERVATION", action) || TextUtils.equals("DELETE_RESERVATION", action);
    }

    private boolean isFavoriteCommand(String action) {
        return TextUtils.equals("ADD_FAVORITE", action) || TextUtils.equals("DELETE_FAVORITE", action);
    }

    private boolean isPlayCommand(String command) {
        return TextUtils.equals("0_play", command) || isSkipCommand(command);
    }

    private boolean isLiveMode() {
        return player != null && player.isLive();
    }

    private boolean isSeekAction(String action) {
        return TextUtils.equals("SEEK", action) || TextUtils.equals("SEEK_BEFORE_THE_END", action);
    }

    private boolean isSkipCommand(String command) {
        return TextUtils.equals("0_forward", command) ||
                TextUtils.equals("0_backward", command);
    }

    private boolean seekBeforeEnd(int position) {
        if (player != null) {
            long duration = player.getPlayTime();
            if (position <= duration && position >= 0) {
                player.play();
                int seekTo = (int) (duration - position);
                return seekTo2(seekTo);
            }
        }
        return false;
    }

    private boolean seekRelative(boolean isForward, int position) {
        if (player != null) {
            position = position == 0 ? 15 : position;
            int seekTo;
            if (isForward) {
                seekTo = (int) player.getDuration() + position * 1000;
            } else {
                seekTo = (int) player.getDuration() - position * 1000;
            }
            player.play();
            return seekTo2(seekTo);
        }
        return false;
    }

    private boolean setPlaybackState(boolean isResume) {
        boolean ret = false;
        if (player != null) {
            if (isResume) {
                ret = player.play();
            } else {
                ret = player.pausePlayback();
                // Auto play is a flag of the video info (MediaPlayerManager clears it there too).
                if (player.getCurrentVideoInfo() != null) {
                    player.getCurrentVideoInfo().setAutoPlay(false);
                }
            }
        }
        return ret;
    }


    /**
     * 重播
     */
    private boolean restartFromBeginning() {
        if (player != null && player.getPlayerData() != null) {
            if (!player.isCompleted() && !player.isAdPlaying()) {
                TVCommonLog.i("VoicePlayControl", "openRestart seekTo(0)");
                player.seekTo(0L);
                TVMediaPlayerUtils.postEventWithArgs(session, "play_from_start");
            } else {
                player.openVideo(player.getCurrentVideoInfo());
            }
        }
        return false;
    }

    @Override
    public String getTag() {
        return "VoicePlayControl";
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onUnregistered() {
    }
}
