/*
 * Adapts the agent library's LogInterface onto ICLog. Message methods forward to ICLog with the
 * given tag and return 0, and verbose output is logged at info level. Throwables are logged
 * through toString() only. Close, flush, release, level and stop calls do nothing, and the logger
 * always reports itself as debug and initialized.
 */
package com.tencent.qqlive.projection.control;

import com.lanvenex.aiagent.base.log.LogInterface;
import com.lanvenex.icbase.log.ICLog;

public class AiagentLogImpl implements LogInterface {

    @Override
    public void appenderClose() {
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }

    @Override
    public int d(String tag, String msg) {
        ICLog.d(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, Throwable exception) {
        // Only the exception's toString() is logged; its stack trace is not.
        ICLog.e(tag, exception.toString());
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        ICLog.e(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String message, Throwable exception) {
        ICLog.e(tag, message + "==" + exception.toString());
        return 0;
    }

    @Override
    public String getTag() {
        // Fixed tag returned to the library, independent of the tags passed to the logging
        // methods.
        return "InteractComp";
    }

    @Override
    public int i(String tag, String msg) {
        ICLog.i(tag, msg);
        return 0;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public boolean isInit() {
        return true;
    }

    @Override
    public void printStackTrace(Throwable ex) {
        // Logged with an empty tag and only the throwable's toString().
        ICLog.e("", ex.toString());
    }

    @Override
    public void setRelease(boolean isReleaseVersion) {
    }

    @Override
    public int setLevel(int level) {
        // The requested level is ignored, so ICLog filtering is unaffected.
        return 0;
    }

    @Override
    public int stopLog() {
        return 0;
    }

    @Override
    public int v(String tag, String msg) {
        ICLog.i(tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        ICLog.w(tag, msg);
        return 0;
    }
}
