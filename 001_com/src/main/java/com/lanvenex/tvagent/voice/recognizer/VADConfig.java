package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;

/**
 * VAD 实时语音断句配置
 */
public class VADConfig {
    // 默认配置，是否开启VAD
    @SerializedName("default")
    boolean defaultState;

    // 动态配置，是否开启VAD
    @SerializedName("dynamic")
    boolean dynamicVad;
}
