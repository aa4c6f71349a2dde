/*
 * Singleton NativeExceptionHandler that forwards native crash reports. The three overloads chain
 * from fewest to most parameters, each filling defaults for the values it lacks and passing on, so
 * every report ends in one handleNativeException2 call on the object that c_2.a().l() returns.
 * setUserTag only stores a value under the instance lock.
 */
package app.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.c_2;
import com.tencent.feedback.eup.jni.NativeExceptionHandler;

public class NativeCrashReporter implements NativeExceptionHandler {
    private static NativeCrashReporter instance;
    private String userTag;

    /**
     * Built once on the first call; later calls return the same instance, and the constructor does
     * not keep the context.
     */
    public static synchronized NativeCrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new NativeCrashReporter(context);
        }
        return instance;
    }

    private NativeCrashReporter(Context context) {
    }

    public synchronized void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName, String exceptionMsg, String upload) {
        // Reports without signal details get fixed defaults: a fixed negative signal code, empty
        // info and extra strings, -1 for sender pid, uid and error number, and the tag "unknown".
        handleNativeException(code, exceptionType, pid, tid, threadName, signalName, exceptionMsg, upload, -1234567890, "", -1, -1, -1, "", "unknown");
    }

    @Override
    public void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName, String exceptionMsg, String upload, int signalCode, String signalInfo, int senderPid, int senderUid, int errorNumber, String extraMessage, String extraTag) {
        // A null extra-values array is passed on when none is given.
        handleNativeException(code, exceptionType, pid, tid, threadName, signalName, exceptionMsg, upload, signalCode, signalInfo, senderPid, senderUid, errorNumber, extraMessage, extraTag, null);
    }

    @Override
    public void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName, String exceptionMsg, String upload, int signalCode, String signalInfo, int senderPid, int senderUid, int errorNumber, String extraMessage, String extraTag, String[] extraValues) {
        c_2.a().l().handleNativeException2(code, exceptionType, pid, tid, threadName, signalName, exceptionMsg, upload, signalCode, signalInfo, senderPid, senderUid, errorNumber, extraMessage, extraTag, extraValues);
    }
}
