package com.lanvenex.video.voice.config;

import com.lanvenex.video.voice.util.VoiceHelper;

/**
 * 语音助手是否开启；与应用的语音场景开关一致
 */
public class VoiceAgentConfig {

    public static boolean isEnabled() {
        return VoiceHelper.isVoiceEnabled();
    }
}
