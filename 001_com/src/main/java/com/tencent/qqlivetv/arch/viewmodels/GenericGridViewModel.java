/*
 * Converts incoming GridInfo, ItemInfo or OneRefreshViewInfo objects into a subclass's data type T
 * in parseData, driven by getDataClass. setGridInfo and updateItemInfo are final: each calls super
 * and then hands the same raw object to updateData. setData applies a ready T directly. For a
 * GridInfo, the first refresh item takes priority over the first plain item. Subclasses that
 * return null from getDataClass skip this conversion and use super.parseData.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.detail2.ListUtils;
import app.home.layout.TvViewJceConvert;

import java.util.ArrayList;

/**
 * 将 GridInfo、ItemInfo 或 OneRefreshViewInfo 解析为数据类型 T 的视图模型基类。
 */
public abstract class GenericGridViewModel<T> extends ChildGroupViewModel<T> {

    protected T createFromItemInfo(ItemInfo itemInfo, Class<T> cls){
        return TvViewJceConvert.convertItemInfoIfJce(cls, itemInfo);
    }

    protected T createFromOneRefreshViewInfo(OneRefreshViewInfo viewInfo, Class<T> cls){
        return TvViewJceConvert.convertRefreshInfoIfJce(cls, viewInfo);
    }


    /* 是否在显示状态 */
    public boolean isShowing() {
        // Returns false when there is no owner reference or it has been cleared; otherwise true at
        // SHOWED or later.
        TVLifecycleOwner lifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        if (lifecycleOwner == null) {
            return false;
        }

        TVLifecycle.State state = lifecycleOwner.getTVLifecycle().getCurrentState();
        return state.isAtLeast(TVLifecycle.State.SHOWED);
    }

    /**
     * The default null turns off the conversion in parseData.
     */
    protected Class<T> getDataClass() {
        return null;
    }

    public final void setData(T data) {
        applyData(data);
    }

    @Override
    public final void setGridInfo(GridInfo gridInfo) {
        super.setGridInfo(gridInfo);
        updateData(gridInfo);
    }

    @Override
    public final void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        updateData(itemInfo);
    }

    @Override
    protected boolean onUpdateUI(T data) {
        // Reports success whatever super returns.
        super.onUpdateUI(data);
        return true;
    }

    /*
     * 解析传过来的 Data
     */
    @Override
    public <Data> T parseData(Data data) {
        Class<T> cls = getDataClass();
        if (cls != null) {
            // Requires an exact class match, so an instance of a subclass of T is not returned
            // here and goes through the branches below.
            if (data.getClass().equals(cls)) {
                return (T) data;
            }

            if (data instanceof GridInfo) {
                GridInfo gridInfo = (GridInfo) data;
                ArrayList<OneRefreshItemInfo> items = gridInfo.oneRefreshItems;
                // With both lists empty the result is null. With only plain items, the first is
                // recorded as this model's item info and is either returned as is, when T is
                // ItemInfo, or converted.
                if (ListUtils.isEmpty(items)) {
                    if (ListUtils.isEmpty(gridInfo.items)) {
                        return null;
                    }
                    ItemInfo itemInfo = gridInfo.items.get(0);
                    setItemInfo(itemInfo);
                    if (ItemInfo.class.equals(cls)) {
                        return (T) itemInfo;
                    }
                    return createFromItemInfo(itemInfo, cls);
                } else {
                    OneRefreshItemInfo item = items.get(0);
                    // A null first refresh item, or one without viewInfo, falls through to
                    // super.parseData.
                    if (item != null && item.viewInfo != null) {
                        return createFromOneRefreshViewInfo(item.viewInfo, cls);
                    }
                }
            } else if (data instanceof ItemInfo) {
                ItemInfo itemInfo = (ItemInfo) data;
                // Both direct inputs record themselves on the model before conversion.
                setItemInfo(itemInfo);
                return createFromItemInfo(itemInfo, cls);
            } else if (data instanceof OneRefreshViewInfo) {
                OneRefreshViewInfo viewInfo = (OneRefreshViewInfo) data;
                setViewInfo(viewInfo);
                return createFromOneRefreshViewInfo(viewInfo, cls);
            }
        }
        return super.parseData(data);
    }
}
