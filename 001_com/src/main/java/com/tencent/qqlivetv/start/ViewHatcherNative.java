package com.tencent.qqlivetv.start;

/**
 * Java entry point for a native call; calling it throws if the native library is not loaded.
 */
public class ViewHatcherNative {
    /**
     * set cocos2dx view hatched are to be not paused;
     */
    static native void nativeSetHatchViewResume();
}
