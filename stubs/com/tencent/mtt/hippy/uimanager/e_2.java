// Stand-in for the Hippy engine's holder of the dialog hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

public class e_2 {

    private static final e_2 sInstance = new e_2();

    private i_2 mHook;

    public static e_2 b() {
        return sInstance;
    }

    /** Sets the hook the engine calls. */
    public void c(i_2 hook) {
        mHook = hook;
    }
}
