// Stand-in for the QAPM performance monitoring SDK: takes its settings and monitors nothing.
package com.tencent.qapmsdk;

public final class QAPM {

    public static final int LevelDebug = 4;

    // Monitor bits, one per kind; ModeAll has them all.
    public static final int ModeHTTP = 1 << 3;
    public static final int ModeDBIO = 1 << 4;
    public static final int ModeAll = 0x7fffffff;

    private QAPM() {
    }

    public static boolean setProperty(int key, Object value) {
        return true;
    }

    public static void beginScene(String sceneName, int mode) {
    }
}
