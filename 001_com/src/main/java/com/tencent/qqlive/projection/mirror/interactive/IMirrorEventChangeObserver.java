package com.tencent.qqlive.projection.mirror.interactive;

import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

/**
 * Notified of custom events and data source requests from the sender.
 */
public interface IMirrorEventChangeObserver {

    /**
     * 收到发送端自定义事件时回调
     *
     * @param control 收到的自定义事件
     * @return true表示拦截事件, false表示继续传递
     */
    boolean onEventChange(MirrorControl control);

    /**
     * 收到发送端请求数据源请求时回调
     *
     * @param invokeKey 请求标识
     * @return 数据源实例
     */
    IMirrorDataSource getDataSource(String invokeKey);

}
