// Stand-in for the Hippy engine's holder of the page/element report hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

public class d_2 {

    private static final d_2 sInstance = new d_2();

    private h_2 mHook;

    public static d_2 b() {
        return sInstance;
    }

    /** Sets the hook the engine calls. */
    public void c(h_2 hook) {
        mHook = hook;
    }
}
