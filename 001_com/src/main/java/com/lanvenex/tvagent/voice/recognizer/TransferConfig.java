/*
 * Gson holder for chunked transfer switches read from the JSON keys default, dynamic and rollback.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.google.gson.annotations.SerializedName;

/**
 * 传输配置
 */
public class TransferConfig {
    // 默认配置，是否开启分段传输
    @SerializedName("default")
    boolean defaultChunk;
    // 动态配置，是否开启分段传输
    @SerializedName("dynamic")
    boolean dynamicChunk;

    @SerializedName("rollback")
    boolean rollbackEcho;
}
