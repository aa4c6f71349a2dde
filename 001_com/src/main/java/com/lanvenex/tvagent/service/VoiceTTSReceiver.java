/*
 * Plays the text in a broadcast's "tts" extra through TtsPlayer; an intent without that extra
 * passes null to play.
 */
package com.lanvenex.tvagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.LogUtil;
import com.lanvenex.tvagent.voice.tts.TtsPlayer;

/**
 * 语音助手TTS，语音文本的广播。
 */
public class VoiceTTSReceiver extends BroadcastReceiver {

    private static final String TAG = "VoiceTTSReceiver";

    private static final String BC_EXTRA_KEY_TTS = "tts";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive: " + intent);
        if (intent == null) {
            return;
        }
        String tts = intent.getStringExtra(BC_EXTRA_KEY_TTS);
        // Any non-null intent that arrives is played; its action is not checked.
        TtsPlayer.play(tts);
    }

}
