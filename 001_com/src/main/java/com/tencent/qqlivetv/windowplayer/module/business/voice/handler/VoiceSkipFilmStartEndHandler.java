package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import ad2.TVMediaPlayerUtils;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

import app.resources.StringResources;

import app.util.TimeUtils2;

/**
 * 语音播放跳过片头片尾功能回复处理类
 */
public class VoiceSkipFilmStartEndHandler extends BaseActionHandler {

    public VoiceSkipFilmStartEndHandler(Context context) {
        this.context = context;
    }

    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager player, EventBus2 session, int result) {
        this.player = player;
        this.session = session;
        String action = data.getStringExtra("_action");
        String command = data.getStringExtra("_command");
        if (!isPlayCommand(command) || !isSkipStartEndCommand(action)) {
            return null;
        }

        ProtocolResult protocolResult = new ProtocolResult();
        if (TextUtils.equals("SKIP_START_END_ON", action)) {
            applySkipSetting(protocolResult, true);
        } else if (TextUtils.equals("SKIP_START_END_OFF", action)) {
            applySkipSetting(protocolResult, false);
        }

        return protocolResult;
    }

    private ProtocolResult applySkipSetting(ProtocolResult result, boolean enabled) {
        if (!hasSkippableRange()) {
            result.speech = StringResources.getStringSafe(context, R.string.voice_no_skip_range);
            result.code = -1;
            return result;
        }

        if (TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext()) == enabled) {
            result.speech = StringResources.getStringSafe(context, R.string.voice_skip_setting_unchanged);
            result.code = -1;
            return result;
        }

        TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", enabled);
        if (player != null) {
            player.seekToHistory(true);
            pauseIfImmersive();
        }
        if (enabled) {
            result.speech = StringResources.getStringSafe(context, R.string.voice_skip_start_end_on);
        } else {
            result.speech = StringResources.getStringSafe(context, R.string.voice_skip_start_end_off);
        }
        return result;
    }

    private void pauseIfImmersive() {
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse()
                && player != null && player.isPaused()) {
            player.play();
        }
    }

    private boolean isPlayCommand(String command) {
        return TextUtils.equals("0_play", command);
    }

    private boolean isSkipStartEndCommand(String action) {
        return TextUtils.equals("SKIP_START_END_ON", action) || TextUtils.equals("SKIP_START_END_OFF", action);
    }

    private boolean hasSkippableRange() {
        if (player == null) {
            return true;
        }
        if (player.isLive()) {
            return false;
        }

        Video video = player.getVideo();
        if (video == null) {
            return true;
        }

        return TimeUtils2.parseTime(video.cover) > 0 || TimeUtils2.parseTime(video.name) > 0;
    }

    @Override
    public String getTag() {
        return "VoiceSkipFilmStartEndHandler";
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onUnregistered() {
    }
}
