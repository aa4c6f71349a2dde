package com.tencent.qqlive.projection.ipc.itr;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.RPCInterface;

/**
 * Callbacks from the projection side back to the main process, fetched by
 * ProjectionClient.getChangeInterface.
 */
public interface ChangeInterface extends RPCInterface {

    /**
     * 繁忙到空闲通知
     *
     * @param type 投屏类型
     */
    void onTvChange(@NonNull String type);

    /**
     * 播放状态变动通知
     *
     * @param json 播放状态
     */
    void onPlayChange(@NonNull String json);

    /**
     * 提供外部使用的方法，以支持设备互联
     *
     * @param operation 操作
     * @param params    各种参数
     * @return unused
     */
    String getData(String operation, Object params);
}
