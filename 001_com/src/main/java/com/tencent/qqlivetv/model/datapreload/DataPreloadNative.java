package com.tencent.qqlivetv.model.datapreload;

/**
 * JNI entry of the native UI library (libqqlivetv.so, loaded by the preload worker before any
 * call): hands a preloaded picture to the native image cache. Returns 0 when the picture was taken.
 */
public class DataPreloadNative {
    public static native int addUIImageToNative(String url, byte[] data);
}
