package com.tencent.qqlivetv.model.Rotate;

/**
 * 播放器播放器相关动作回调监听器
 */
public interface PlayerListener {
    /**
     * 播放开始
     */
    void player_start();

    /**
     * 切换到下一个视频
     */
    void player_next();

    /**
     * 切换节目
     */
    void switch_channel();
}
