/*
 * Serves as the base for models that hold one data type T but can be fed T directly or a GridInfo,
 * ItemInfo or OneRefreshViewInfo. setData applies typed data as it is. Each info setter calls its
 * super first and then hands the raw info to updateData for conversion. Subclasses name the target
 * type in getDataClass, and can override fromItemInfo and fromViewInfo to change how conversion
 * through TvViewJceConvert is done.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;

import app.detail2.ListUtils;
import app.home.layout.TvViewJceConvert;

import java.util.ArrayList;

public abstract class InfoBindViewModel<T> extends CssViewModel<T> {

    /**
     * Binds data that is already of the model's type, without parsing.
     */
    public final void setData(T data) {
        notifyDataChanged(data);
    }

    @Override
    public final void setGridInfo(GridInfo gridInfo) {
        super.setGridInfo(gridInfo);
        notifyInfoChanged(gridInfo);
    }

    @Override
    public final void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        notifyInfoChanged(itemInfo);
    }

    @Override
    public final void updateViewInfo(OneRefreshViewInfo viewInfo) {
        super.updateViewInfo(viewInfo);
        notifyInfoChanged(viewInfo);
    }

    @Override
    protected boolean onUpdateUI(T data) {
        super.onUpdateUI(data);
        return true;
    }

    private void notifyDataChanged(T data) {
        applyData(data);
    }

    /**
     * The grid, item or view info is parsed into the model's data type (see parseData) and bound.
     */
    private void notifyInfoChanged(Object info) {
        updateData(info);
    }

    protected abstract Class<T> getDataClass();

    protected T fromItemInfo(ItemInfo itemInfo,
                             Class<T> resultClass) {
        return TvViewJceConvert.convertItemInfoIfJce(resultClass, itemInfo);
    }

    protected T fromViewInfo(OneRefreshViewInfo viewInfo,
                             Class<T> resultClass) {
        return TvViewJceConvert.convertRefreshInfoIfJce(resultClass, viewInfo);
    }

    /**
     * data must not be null, because getClass is called on it. A null getDataClass skips every
     * case and goes to super.
     */
    @Override
    public <Data> T parseData(Data data) {
        Class<T> dataClass = getDataClass();
        if (dataClass != null) {
            // Only an exact class match passes through; a subclass of T falls to the cases below.
            if (data.getClass().equals(dataClass)) {
                return (T) data;
            }
            if (data instanceof GridInfo) {
                GridInfo gridInfo = (GridInfo) data;
                ArrayList<OneRefreshItemInfo> refreshItemInfos = gridInfo.oneRefreshItems;
                // Example: a GridInfo with no oneRefreshItems uses items.get(0), so it needs at
                // least one item. That item becomes the model's item info and is returned as it is
                // when T is ItemInfo, or converted otherwise. With refresh items, only the first
                // one's viewInfo is converted, and a null entry or viewInfo falls through to
                // super.
                if (ListUtils.isEmpty(refreshItemInfos)) {
                    ItemInfo itemInfo = gridInfo.items.get(0);
                    setItemInfo(itemInfo);
                    if (ItemInfo.class.equals(dataClass)) {
                        return (T) itemInfo;
                    }
                    return fromItemInfo(itemInfo, dataClass);
                } else {
                    OneRefreshItemInfo itemInfo = refreshItemInfos.get(0);
                    if (itemInfo != null && itemInfo.viewInfo != null) {
                        return fromViewInfo(itemInfo.viewInfo, dataClass);
                    }
                }
            } else if (data instanceof ItemInfo) {
                ItemInfo itemInfo = (ItemInfo) data;
                setItemInfo(itemInfo);
                return fromItemInfo(itemInfo, dataClass);
            } else if (data instanceof OneRefreshViewInfo) {
                OneRefreshViewInfo viewInfo = (OneRefreshViewInfo) data;
                setViewInfo(viewInfo);
                return fromViewInfo(viewInfo, dataClass);
            }
        }
        return super.parseData(data);
    }

}
