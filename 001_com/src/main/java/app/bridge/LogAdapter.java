/*
 * Routes the bridge logger's calls to the shared log utility. Error, warning and info messages and
 * the debug flag pass straight through, while debug-level messages are discarded, even when
 * isDebug() reports true.
 */
package app.bridge;

import com.lanvenex.utils.log.TVCommonLog;

import app.util3.Log2;

public class LogAdapter implements Log2.Logger {
    @Override
    public void e(String tag, String message) {
        TVCommonLog.e(tag, message);
    }
    @Override
    public void e(String tag, String message, Throwable e) {
        TVCommonLog.e(tag, message, e);
    }
    @Override
    public void d(String tag, String message) {
    }
    @Override
    public void i(String tag, String message) {
        TVCommonLog.i(tag, message);
    }
    @Override
    public boolean isDebug() {
        return TVCommonLog.isDebug();
    }
    @Override
    public void w(String tag, String message) {
        TVCommonLog.w(tag, message);
    }
}
