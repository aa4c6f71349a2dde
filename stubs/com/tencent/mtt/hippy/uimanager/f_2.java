// Stand-in for the Hippy engine's holder of the screen metrics hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

public class f_2 {

    private static final f_2 sInstance = new f_2();

    private j_2 mHook;

    public static f_2 b() {
        return sInstance;
    }

    /** Sets the hook the engine calls. */
    public void c(j_2 hook) {
        mHook = hook;
    }
}
