package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Asks the home page to jump to the tab with the given id, using the given jump strategy.
 */
public class HomeTabJumpEvent {
    public final String tabId;
    public final int jumpStrategy;

    public HomeTabJumpEvent(String tabId, int jumpStrategy) {
        this.tabId = tabId;
        this.jumpStrategy = jumpStrategy;
    }
}
