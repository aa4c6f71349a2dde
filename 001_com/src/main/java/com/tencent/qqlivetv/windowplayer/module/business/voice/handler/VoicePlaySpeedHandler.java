package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedList;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

import app.resources.StringResources;

import java.util.HashMap;

/**
 * 语音播放倍速操作处理类
 */
public class VoicePlaySpeedHandler extends BaseActionHandler {
    
    public VoicePlaySpeedHandler(Context context) {
        this.context = context;
    }

    private boolean isPlayCommand(String command) {
        return TextUtils.equals("0_play", command);
    }
    
    @Override
    public ProtocolResult handleProtocol(Intent data, MediaPlayerManager player, EventBus2 session, int result) {
        this.player = player;
        String action = data.getStringExtra("_action");
        String command = data.getStringExtra("_command");
        if (isPlayCommand(command) && isSpeedCommand(action)) {
            ProtocolResult protocolResult = new ProtocolResult();
            protocolResult.speech = StringResources.getStringSafe(context, R.string.voice_operation_unavailable);
            if (PlaySpeedConfig.isEnabled() && this.player != null) {
                if (!this.player.isAdPlaying()) {
                    PlaySpeedList list = PlaySpeedConfig.getSpeedList(this.player);
                    String label = speedLabels.get(action);
                    for (PlaySpeed speed : list.speeds) {
                        if (TextUtils.equals(label, speed.label)) {
                            if (PlaySpeedUtils.exceedsFrameRateLimit(this.player, speed.speed)) {
                                protocolResult.speech = StringResources.getStringSafe(context, R.string.voice_speed_unsupported);
                                break;
                            }
                            this.player.setPlaySpeed(speed, true);
                            protocolResult.speech = StringResources.getStringSafe(context, R.string.voice_speed_success);
                        }
                    }
                } else {
                    protocolResult.speech = StringResources.getStringSafe(context, R.string.voice_playing_ad);
                }
            }
            if (!TextUtils.equals(StringResources.getStringSafe(context, R.string.voice_speed_success), protocolResult.speech)) {
                protocolResult.code = -1;
            }
            return protocolResult;
        }
        return null;
    }
    
    public boolean isSpeedCommand(String command) {
        return !TextUtils.isEmpty(speedLabels.get(command));
    }
    
    @Override
    public String getTag() {
        return "VoicePlaySpeed";
    }
    
    @Override
    public void onRegistered() {
    }
    
    @Override
    public void onUnregistered() {
    }

    private static HashMap<String, String> speedLabels = new HashMap();

    static {
        speedLabels.put("PLAY_SPEED_NORMAL", "1.0X");
        speedLabels.put("PLAY_SPEED_0_5_TIMES", "0.5X");
        speedLabels.put("PLAY_SPEED_0_75_TIMES", "0.75X");
        speedLabels.put("PLAY_SPEED_1_25_TIMES", "1.25X");
        speedLabels.put("PLAY_SPEED_1_5_TIMES", "1.5X");
        speedLabels.put("PLAY_SPEED_2_TIMES", "2.0X");
    }

}
