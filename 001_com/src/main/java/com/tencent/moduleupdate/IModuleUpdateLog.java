package com.tencent.moduleupdate;

/**
 * Log sink of the module update library: file name, line, Android log level, tag and message.
 */
public interface IModuleUpdateLog {
    void printLog(String fileName, int line, int logLevel, String tag, String msg);
}
