package com.tencent.qqlive.tvkplayer.plugin;

/**
 * 插件错误信息
 */
public class PluginErrorInfo
{

   public int    errorCode;    ///< 错误码
   public String errorMessage; ///< 错误信息
   /**
    * Timestamp of when the error occurred.
    */
   public long   errorTime;    ///< 错误时间戳
}
