/*
 * Describes an update to one async data group, given by groupKey, and records whether it came from
 * a tab switch or from loading more.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

public class AsyncDataUpdateInnerEvent {

    private boolean isSwitchTab = false;

    public boolean isSwitchTab() {
        return isSwitchTab;
    }

    /**
     * True when the update came from loading more sections of the group rather than a refresh.
     */
    private boolean isLoadMore = false;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public final AsyncDataManager.GroupKey groupKey;

    /**
     * This is the only constructor and it sets both flags, so their false initializers are always
     * overwritten. A null groupKey is kept and prints as null in toString.
     */
    public AsyncDataUpdateInnerEvent(boolean isSwitchTab, boolean isLoadMore, AsyncDataManager.GroupKey groupKey) {
        this.isSwitchTab = isSwitchTab;
        this.isLoadMore = isLoadMore;
        this.groupKey = groupKey;
    }

    @Override
    public String toString() {
        return "AsyncDataUpdateInnerEvent{" +
                "mIsSwitchTab=" + isSwitchTab +
                ", mIsLoadMore=" + isLoadMore +
                ", groupKey=" + groupKey +
                '}';
    }
}
