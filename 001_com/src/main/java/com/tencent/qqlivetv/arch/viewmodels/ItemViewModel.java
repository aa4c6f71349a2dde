package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.Map;

/**
 * The view model of one item of a list or grid: what adapters, pages and reporters ask of an item
 * whatever its kind. {@link TvViewModel} gives the behaviour.
 */
public abstract class ItemViewModel<T> extends BaseViewModel<T> {
    public abstract ItemInfo getItemInfo();

    public abstract void setItemInfo(ItemInfo itemInfo);

    public abstract void updateItemInfo(ItemInfo itemInfo);

    public abstract void setGridInfo(GridInfo gridInfo);

    public abstract OneRefreshViewInfo getViewInfo();

    public abstract void updateViewInfo(OneRefreshViewInfo viewInfo);

    /**
     * The action of the item, resolved from its data.
     */
    public abstract Action resolveAction();

    public abstract Action getAction();

    public abstract ReportInfo getReportInfo();

    public abstract DTReportInfo getDtReportInfo();

    public abstract Map<String, Value> getExtraData();

    public abstract void putCustomParam(String key, String val);

    public abstract void setItemIndex(int itemIndex);

    public abstract void setRecycleModel(ModelRecycledPool recycleModel);

    public abstract void setFocusChangeListener(View.OnFocusChangeListener listener);

    public abstract void setFocusScaleEnabled(boolean enabled);

    public abstract void setFocusScale(float focusScale);

    public abstract boolean isAutoBindEnabled();

    public abstract boolean isActive();

    public abstract void deactivate();

    private boolean selectedState;

    /**
     * The selected state of the item, shown on its root view.
     */
    public void setSelectedState(boolean selected) {
        selectedState = selected;
        View root = getRootView();
        if (root != null) {
            root.setSelected(selected);
        }
    }

    public boolean isSelectedState() {
        return selectedState;
    }

    /**
     * The focused flag of the item, as isVisibleFlag reads it.
     */
    public void setFlagT(boolean focused) {
        setVisibleFlag(focused);
    }
}
