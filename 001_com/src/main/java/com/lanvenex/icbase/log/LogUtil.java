package com.lanvenex.icbase.log;

import android.util.Log;

/**
 * Level-specific writers that act only on messages of LOG_MAX_SIZE characters or more. Shorter or
 * null messages fall through without any action.
 */
class LogUtil {

    /**
     * Chunk size for long messages. A line shorter than this is passed on as one piece.
     */
    private static final int LOG_MAX_SIZE = 4095;

    /**
     * v 日志等级，Android的Log类中，该日志的宏为verbose。
     * @param tag
     * @param msg
     */
    static void v(String tag, String msg) {
        if((msg!=null)&&(msg.length()>=LOG_MAX_SIZE)) {
            logLongInfo(Log.VERBOSE,tag,msg);
        }
    }

    /**
     * d 日志等级，Android的Log类中，该日志的宏为debug。
     * @param tag
     * @param msg
     */
    static void d(String tag, String msg) {
        if((msg!=null)&&(msg.length()>=LOG_MAX_SIZE)) {
            logLongInfo(Log.DEBUG,tag,msg);
        }
    }

    /**
     * i 日志等级，Android的Log类中，该日志的宏为info。
     * @param tag
     * @param msg
     */
    static void i(String tag, String msg) {
        if((msg!=null)&&(msg.length()>=LOG_MAX_SIZE)) {
            logLongInfo(Log.INFO,tag,msg);
        }
    }

    /**
     * w 日志等级，Android的Log类中，该日志的宏为warn。
     * @param tag
     * @param msg
     */
    static void w(String tag, String msg) {
        if((msg!=null)&&(msg.length()>=LOG_MAX_SIZE)) {
            logLongInfo(Log.WARN,tag,msg);
        }
    }

    /**
     * e 日志等级，Android的Log类中，该日志的宏为error。
     * @param tag
     * @param msg
     */
    static void e(String tag, String msg) {
        if((msg!=null)&&(msg.length()>=LOG_MAX_SIZE)) {
            logLongInfo(Log.ERROR,tag,msg);
        }
    }

    /**
     * logLongInfo 按换行拆分日志，每行不足4095时直接输出，否则分块输出。
     * @param level   当前日志的级别
     * @param tag  日志的tag
     * @param msg 打印内容
     */
    private static void logLongInfo(int level,String tag,String msg) {
        // Multi-line messages are split on "\n", and only lines that are still too long are
        // chunked further.
        if(msg.contains("\n")) {
            String[] logInfoArray = msg.split("\n");
            for(String logInfo:logInfoArray) {
                if(logInfo.length()<LOG_MAX_SIZE) {
                    logReal(level, tag, logInfo);
                } else {
                    logLongInfoReal(level,tag,logInfo);
                }
            }
        } else {
            logLongInfoReal(level,tag,msg);
        }
    }

    /**
     * logLongInfoReal 按4095字符分块输出日志，直到所有分块的输出完毕。
     * @param level   当前日志的级别
     * @param tag  日志的tag
     * @param msg 打印内容
     */
    private static void logLongInfoReal(int level,String tag,String msg) {
        // Cuts the message into full LOG_MAX_SIZE pieces plus the remainder. For example, 9000
        // chars gives total=2 and rest=810, so the pieces are [0,4095), [4095,8190) and
        // [8190,9000).
        int length = msg.length();
        int total = length/LOG_MAX_SIZE;
        int rest = length%LOG_MAX_SIZE;
        for (int i=0;i<=total-1;i++) {
            logReal(level, tag,msg.substring(i*LOG_MAX_SIZE,(i+1)*LOG_MAX_SIZE));
        }
        // When the length is an exact multiple, rest is 0 and this last piece is an empty string.
        logReal(level, tag,msg.substring(length-rest));
    }

    /**
     * logReal 对分块日志内容进行格式化，并按其级别和tag输出
     * @param level   当前日志的级别
     * @param tag  日志的tag
     * @param msg 打印内容
     */
    private static void logReal(int level,String tag,String msg) {
        Log.println(level, tag, ICLog.formatInnerLog(msg));
    }
}
