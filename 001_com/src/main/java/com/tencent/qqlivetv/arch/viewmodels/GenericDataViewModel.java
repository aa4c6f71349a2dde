/*
 * Turns incoming grid, item or one-refresh view data into the subclass's own data type T before it
 * is bound. Subclasses declare T through getDataClass. parseData then passes matching data
 * straight through, unwraps a GridInfo to its first refresh entry or first item, or converts
 * through the two overridable create methods, recording the item or view info along the way.
 * setGridInfo and updateItemInfo are final, so both always end in updateData.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;

import app.home.layout.TvViewJceConvert;

import app.detail2.ListUtils;

import java.util.ArrayList;

/**
 * 处理数据类型为ItemInfo/OneRefreshViewInfo
 */
public abstract class GenericDataViewModel<T> extends VisibilityAwareViewModel<T> {

    /**
     * 返回数据类型, null-未定义
     */
    protected Class<T> getDataClass() {
        // Returning null makes parseData defer every input to the superclass.
        return null;
    }

    /**
     * 处理ItemInfo数据
     */
    protected T createFromItemInfo(ItemInfo data, final Class<T> dataClass) {
        // Default conversion is delegated to TvViewJceConvert; override to build T another way.
        return TvViewJceConvert.convertItemInfoIfJce(dataClass, data);
    }

    /**
     * 处理OneRefreshViewInfo数据
     */
    protected T createFromViewInfo(OneRefreshViewInfo data, final Class<T> dataClass) {
        return TvViewJceConvert.convertRefreshInfoIfJce(dataClass, data);
    }

    @Override
    public final void setGridInfo(GridInfo gridInfo) {
        super.setGridInfo(gridInfo);
        updateData(gridInfo);
    }

    @Override
    public final void updateItemInfo(ItemInfo info) {
        super.updateItemInfo(info);
        updateData(info);
    }

    @Override
    public <Data> T parseData(Data data) {
        // With no declared class, all parsing is left to the superclass.
        Class<T> dataClass = getDataClass();
        if (dataClass == null) {
            return super.parseData(data);
        }
        // Exact class match only; a subclass of dataClass falls through to the checks below.
        if (data.getClass().equals(dataClass)) {
            return (T) data;
        }
        if (data instanceof GridInfo) {
            GridInfo info = (GridInfo) data;
            ArrayList<OneRefreshItemInfo> refreshInfoList = info.oneRefreshItems;
            // With no refresh entries the grid must hold at least one item, since the first item
            // is read without a check.
            if (ListUtils.isEmpty(refreshInfoList)) {
                ItemInfo itemInfo = info.items.get(0);
                setItemInfo(itemInfo);
                // An ItemInfo target receives the item itself, without conversion.
                if (ItemInfo.class.equals(dataClass)) {
                    return (T) itemInfo;
                }
                return createFromItemInfo(itemInfo, dataClass);
            }
            OneRefreshItemInfo refreshItem = refreshInfoList.get(0);
            // Only the first refresh entry is used; if it or its viewInfo is null, the superclass
            // parses the whole grid.
            if (refreshItem == null) {
                return super.parseData(data);
            }
            OneRefreshViewInfo viewInfo = refreshItem.viewInfo;
            if (viewInfo != null) {
                // Unlike the other branches, the view info read from a grid is not passed to
                // setViewInfo.
                return createFromViewInfo(viewInfo, dataClass);
            }
            return super.parseData(data);
        }
        // Unlike the grid branch, the item is always run through createFromItemInfo here, because
        // an ItemInfo target was already matched above.
        if (data instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) data;
            setItemInfo(itemInfo);
            return createFromItemInfo(itemInfo, dataClass);
        }
        if (data instanceof OneRefreshViewInfo) {
            OneRefreshViewInfo viewInfo = (OneRefreshViewInfo) data;
            setViewInfo(viewInfo);
            return createFromViewInfo(viewInfo, dataClass);
        }
        return super.parseData(data);
    }
}
