package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.detail2.ListUtils;

/**
 * Base class for grid view models.
 * It provides a getter for the item at a specific index and takes the info of the first item when parsing data.
 */
public abstract class BaseGridViewModel extends ChildGroupViewModel<GridInfo> {

    /**
     * This method is final, so every grid subclass parses and binds the grid through updateData.
     */
    @Override
    public final void setGridInfo(GridInfo gridInfo) {
        updateData(gridInfo);
    }

    /**
     * Returns null for a null list or an index past the end. A negative index is not checked.
     */
    protected ItemInfo getItemAt(GridInfo gridInfo, int i) {
        if (gridInfo.items != null && gridInfo.items.size() > i) {
            return gridInfo.items.get(i);
        }
        return null;
    }

    public boolean isLifecycleShowed() {
        TVLifecycleOwner tvLifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        return tvLifecycleOwner != null && tvLifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
    }

    /**
     * A one-refresh list that is not empty wins even when its first entry has no view info. In
     * that case plain items are not used as a fallback, and nothing is set.
     */
    @Override
    public <Data> GridInfo parseData(Data data) {
        if (data instanceof GridInfo) {
            GridInfo gridInfo = (GridInfo) data;
            if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                // The size check is always true here because the list was already checked to be
                // non-empty.
                OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.size() >= 1 ? gridInfo.oneRefreshItems.get(0) : null;
                if (oneRefreshItemInfo != null && oneRefreshItemInfo.viewInfo != null) {
                    setViewInfo(oneRefreshItemInfo.viewInfo);
                }
            } else if (!ListUtils.isEmpty(gridInfo.items)) {
                setItemInfo(gridInfo.items.get(0));
            }
            return gridInfo;
        }
        return super.parseData(data);
    }

    /**
     * This method is final, so bindInfo always runs after the base bind, with the same grid.
     */
    @Override
    protected final void onBindData(GridInfo gridInfo) {
        super.onBindData(gridInfo);
        bindInfo(gridInfo);
    }

    /**
     * Subclasses bind the grid to their views here.
     */
    protected void bindInfo(GridInfo gridInfo) {
    }
}
