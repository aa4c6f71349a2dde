// Stand-in for the Hippy engine's HippyViewBase: a native view that reports touches to scripts.
package com.tencent.mtt.hippy.uimanager;

public interface HippyViewBase {

    NativeGestureDispatcher getGestureDispatcher();

    void setGestureDispatcher(NativeGestureDispatcher dispatcher);
}
