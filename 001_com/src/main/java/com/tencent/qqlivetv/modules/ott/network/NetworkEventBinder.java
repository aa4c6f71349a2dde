/*
 * Collects activity-event listeners in an ActivityEventDispatcher and exposes that same dispatcher
 * as its lifecycle observer.
 */
package com.tencent.qqlivetv.modules.ott.network;

class NetworkEventBinder implements LifecycleObserverProvider {
    private final ActivityEventDispatcher helper;

    NetworkEventBinder() {
        this.helper = new ActivityEventDispatcher();
    }

    @Override
    public FragmentLifecycleObserver getObserver() {
        return helper;
    }

    /**
     * Returns this so bind and unbind calls can be chained.
     */
    public NetworkEventBinder bindEvent(ActivityEvent event, LifecycleCallback listener) {
        helper.addListener(event, listener);
        return this;
    }

    public NetworkEventBinder unbindEvent(ActivityEvent event, LifecycleCallback listener) {
        helper.removeListener(event, listener);
        return this;
    }
}
