/*
 * Loads the native "vbhook" library when the class initializes and declares two functions
 * implemented there.
 */
package com.tencent.vbhook;

public class NativeLib {

    static {
        System.loadLibrary("vbhook");
    }

    private native static StackTraceElement[] safeStackTrace(Thread thread);

    public static native void printReferenceTables();


}
