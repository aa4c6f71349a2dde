package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件回调统一数据结构
 */
public class PluginEvent
{
    /**
     * 事件id
     */
    public int           eventId;

    /**
     * 错误信息
     */
    public PluginErrorInfo errorInfo;

    /**
     * 事件内容，文字。
     */
    public String        message;

    /**
     * 附加事件内容
     */
    public String        extra;

    /**
     * 事件内容对象
     */
    public Object        payload;
}
