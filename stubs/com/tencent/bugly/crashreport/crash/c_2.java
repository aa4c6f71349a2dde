// Stand-in for the Bugly crash SDK's crash manager (kept under the minified name the callers use): reports nothing.
package com.tencent.bugly.crashreport.crash;

public class c_2 {

    private static final c_2 sInstance = new c_2();

    private final NativeHandler mNativeHandler = new NativeHandler();

    public static c_2 a() {
        return sInstance;
    }

    /** The native crash handler. */
    public NativeHandler l() {
        return mNativeHandler;
    }

    /** Takes a native crash; the stand-in SDK keeps and uploads nothing. */
    public static class NativeHandler {

        public void handleNativeException2(int code, int exceptionType, long pid, long tid, String threadName,
                String signalName, String exceptionMsg, String upload, int signalCode, String signalInfo,
                int senderPid, int senderUid, int errorNumber, String extraMessage, String extraTag,
                String[] extraValues) {
        }
    }
}
