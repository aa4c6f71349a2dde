/*
 * Carries a group key plus a tab-switch flag and a load-more flag, the same data as
 * AsyncDataUpdateInnerEvent. The flags have getters but no setters, so they are fixed once
 * constructed.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class ToggleState {

    private boolean isSwitchTab;
    private boolean isLoadMore;
    public final AsyncDataManager.GroupKey groupKey;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public boolean isSwitchTab() {
        return isSwitchTab;
    }

    public ToggleState(boolean isSwitchTab, boolean isLoadMore, AsyncDataManager.GroupKey groupKey) {
        this.isSwitchTab = isSwitchTab;
        this.isLoadMore = isLoadMore;
        this.groupKey = groupKey;
    }
}
