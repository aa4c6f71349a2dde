package com.tencent.qqlive.utils.log;

/**
 * Log文件路径对象
 */
public class LogFilePaths {
    // 各类Log文件所在目录
    // 日志路径
    public String dailyLogDir = "";
    // 全量日志路径
    public String totalLogDir = "";
    // Crash日志文件夹
    public String crashLogDir = "";
    // 截屏文件路径
    public String screencapDir = "";
    // Logcat日志文件夹
    public String logcatDir = "";
    // 设备信息日志路径
    public String deviceInfoDir = "";
    /**
     * Previous daily log directory, uploaded alongside the current one.
     */
    public String dailyLogDirOld = "";
    // 压缩后需要发送的日志ZIP文件路径
    public String dailyLogZipPath = "";
    // 播放统计日志文件路径
    public String playStatsDir = "";
    // Hprof 文件
    public String hprofPath = "";

    // 是否上传全量日志
    public boolean isUploadTotalLog = false;
}
