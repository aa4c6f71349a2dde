// Stand-in for the Hippy engine's NativeGestureDispatcher: passes a view's touches to scripts.
package com.tencent.mtt.hippy.uimanager;

public class NativeGestureDispatcher {
}
