// Stand-in for the danmaku engine's native library (JNI): no native EGL helper is loaded, so
// initNative answers 0, "no helper".
package com.tencent.qqlivetv.model.danmaku;

public class DanmakuNative {
    /**
     * The handle of a new native EGL helper; 0 when there is none.
     */
    public static long initNative() {
        return 0L;
    }
}
