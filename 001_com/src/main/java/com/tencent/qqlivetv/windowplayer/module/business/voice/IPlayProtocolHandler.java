package com.tencent.qqlivetv.windowplayer.module.business.voice;

import androidx.annotation.Keep;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

/**
 * 播放器处理语音助手指令
 */
@Keep
public interface IPlayProtocolHandler<T> {
    /**
     * 该指令处理器TAG
     */
    String getTag();

    /**
     * 指令执行的操作
     * @return null 没处理, 不为null 处理了
     */
    ProtocolResult handleProtocol(T protocol, MediaPlayerManager player, EventBus2 session, int sessionInfo);

    /**
     * Dispatcher register handler time
     */
    void onRegistered();

    /**
     * Dispatcher  unregister handler time
     */
    void onUnregistered();
}
