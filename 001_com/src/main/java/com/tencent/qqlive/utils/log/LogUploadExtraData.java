package com.tencent.qqlive.utils.log;

/**
 * 日志上传附带的信息：日志类型，以及触发上传的错误类型和错误码（非错误触发时为 0）。
 */
public class LogUploadExtraData {
    public int logType;
    public int logErrType;
    public int logErrCode;
}
