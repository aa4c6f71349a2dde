package com.tencent.qqlive.projection.ipc.itr;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.RPCInterface;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;

/**
 * Playback control calls into the main process, registered by ProjectionClient.initClient.
 */
public interface ControlInterface extends RPCInterface {

    /**
     * 快进和快退
     *
     * @param ms 毫秒
     */
    void onRewind(long ms);

    /**
     * 跳轉
     *
     * @param ms 毫秒
     */
    void onSeek(long ms);

    /**
     * 同步通知
     *
     * @param clickFrom 点击来源 TV , 手机
     */
    void onSync(String clickFrom);

    /**
     * 左右方向键
     *
     * @param keycode Left` `Right
     */
    void onKeyEvent(int keycode);

    /**
     * Media设置通知
     *
     * @param key   设置
     * @param extra 参数 json
     * @return true 设置成功 false 设置失败
     */
    boolean onSetting(String key, String extra);

    /**
     * 发送消息，目前主要是用于页面流转消息
     *
     * @param message 内容
     */
    boolean onMessage(String message);

    void onPlay(@NonNull String clickFrom, @NonNull String playInfo);

    String playQuery(@NonNull String playAction);

    void onPlayControl(@NonNull String action);

    /**
     * 跳转到某个时间
     *
     * @param time 时间单位MS
     */
    void seekTo(long time);

    void onLogUpload(ProjectionLogUploadMessage projectionLogUploadMessage);
}
