/*
 * Bundles an async data group key, the ItemViewModel it concerns and a needsRefresh flag into one
 * request object whose fields are final.
 */
package app.follow.event;

import app.home.data.AsyncDataManager;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class GroupRequest {
    public final AsyncDataManager.GroupKey group;
    public final ItemViewModel viewModel;
    public final boolean needsRefresh;

    public GroupRequest(AsyncDataManager.GroupKey group, ItemViewModel viewModel, boolean needsRefresh) {
        this.group = group;
        this.viewModel = viewModel;
        this.needsRefresh = needsRefresh;
    }
}
