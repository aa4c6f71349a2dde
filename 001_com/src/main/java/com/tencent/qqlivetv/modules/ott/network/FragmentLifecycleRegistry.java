/*
 * Wraps one FragmentLifecycleDispatcher, hands it out as the observer, and offers chainable add
 * and remove of per-event callbacks.
 */
package com.tencent.qqlivetv.modules.ott.network;

import androidx.fragment.app.Fragment;

class FragmentLifecycleRegistry implements LifecycleObserverProvider {
    private final FragmentLifecycleDispatcher dispatcher = new FragmentLifecycleDispatcher();

    /**
     * Checks run from most to least advanced, so a resumed fragment gives RESUMED even though it
     * is also visible and added; if none holds, NONE.
     */
    public static InitSate stateOf(Fragment fragment) {
        return fragment.isResumed() ? InitSate.RESUMED : fragment.isVisible() ? InitSate.STARTED : fragment.isAdded() ? InitSate.CREATED : InitSate.NONE;
    }

    @Override
    public FragmentLifecycleObserver getObserver() {
        return dispatcher;
    }

    public FragmentLifecycleRegistry addListener(FragmentEvent event, LifecycleCallback callback) {
        dispatcher.addListener(event, callback);
        return this;
    }

    public FragmentLifecycleRegistry removeListener(FragmentEvent event, LifecycleCallback callback) {
        dispatcher.removeListener(event, callback);
        return this;
    }
}
