/*
 * Implemented by FragmentLifecycleRegistry, which returns its dispatcher as the observer.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * 提供分发碎片生命周期事件的观察者.
 */
interface LifecycleObserverProvider {
    FragmentLifecycleObserver getObserver();
}
