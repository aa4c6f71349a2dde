/*
 * Static logging front end over TVCommonLog: info, warn and error forward the message unchanged
 * under the caller's tag with "fd_info_" prepended, and isDebugEnabled reports the underlying
 * logger's debug switch.
 */
package app.feedback.log;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * <p> 统一的接口日志输出工具类，所有日志都添加了“<b> fd_info_ </b>”前缀Tag
 */
public class FdLog {

    private static String prefixTag(String tag) {
        // Example: tag "upload" becomes "fd_info_upload".
        return "fd_info_" + tag;
    }

    public static boolean isDebugEnabled() {
        return TVCommonLog.isDebug();
    }

    public static void debug(String tag, String msg) {
        // debug 级别日志不输出
    }

    public static void info(String tag, String msg) {
        TVCommonLog.i(prefixTag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        TVCommonLog.w(prefixTag(tag), msg);
    }

    public static void error(String tag, String msg) {
        TVCommonLog.e(prefixTag(tag), msg);
    }

}
