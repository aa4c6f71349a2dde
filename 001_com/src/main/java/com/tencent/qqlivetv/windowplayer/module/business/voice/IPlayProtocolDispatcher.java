package com.tencent.qqlivetv.windowplayer.module.business.voice;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

/**
 * 播放器语音指令分发: 把指令交给已注册的处理器
 */
public interface IPlayProtocolDispatcher<T> {
    /**
     * 分发指令
     * @return null 没有处理器处理, 不为null 处理了
     */
    ProtocolResult dispatchProtocol(T protocol, MediaPlayerManager player, EventBus2 session, int sessionInfo);

    /**
     * 注册指令处理器
     */
    void registerHandler(IPlayProtocolHandler<T> handler);

    /**
     * 注销全部指令处理器
     */
    void unregisterAll();
}
