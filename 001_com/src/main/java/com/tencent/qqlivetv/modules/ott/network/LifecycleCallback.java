/*
 * Invoked by FragmentLifecycleDispatcher each time its registered event fires.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * 生命周期事件回调.
 */
interface LifecycleCallback {
    void onLifecycleEvent();
}
