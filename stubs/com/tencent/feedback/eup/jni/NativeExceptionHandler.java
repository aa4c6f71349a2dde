// Stand-in for the crash SDK's NativeExceptionHandler: told of a native crash, in the three forms the SDK versions use.
package com.tencent.feedback.eup.jni;

public interface NativeExceptionHandler {

    void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName,
            String exceptionMsg, String upload);

    void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName,
            String exceptionMsg, String upload, int signalCode, String signalInfo, int senderPid, int senderUid,
            int errorNumber, String extraMessage, String extraTag);

    void handleNativeException(int code, int exceptionType, long pid, long tid, String threadName, String signalName,
            String exceptionMsg, String upload, int signalCode, String signalInfo, int senderPid, int senderUid,
            int errorNumber, String extraMessage, String extraTag, String[] extraValues);
}
