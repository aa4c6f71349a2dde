/*
 * Abstract base that inflates one layout holding an entry view and a poster slot. Subclasses wire
 * the entry view in bindViews and can lazily create a CropPosterTextPresenter on the poster
 * HiveView. parseData accepts a MultiItemViewInfo directly, or converts one from a GridInfo's
 * first item or from an ItemInfo, recording that item info. getAction yields the poster's action
 * only while the poster is focused.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MultiItemViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

import app.home.layout.TvViewJceConvert;

import app.viewmodel2.CropPosterTextPresenter;

public abstract class MultiItemViewModel extends ChildGroupViewModel<MultiItemViewInfo> {
    private HiveView hiveView;
    private CropPosterTextPresenter itemComponent;

    @Override
    public final void onCreateView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds2.multiItemLayout, parent, false);
        ViewCompat.setBackground(root, DrawableGetter.getDrawable(R.drawable.multiItemBackground));
        // Turning off clipping lets children draw past the layout bounds.
        if (root instanceof AutoLinearLayout) {
            AutoLinearLayout layout = (AutoLinearLayout) root;
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
            layout.setChildDrawingOrderEnabled(true);
        }
        // Assigned before bindViews because subclasses may call createItemComponent there, and
        // that uses hiveView.
        hiveView = root.findViewById(R.id.posterView);
        bindViews(root.findViewById(R.id.entryView), hiveView);
        attachView(root);
    }

    protected final CropPosterTextPresenter getItemComponent() {
        return itemComponent;
    }

    @Override
    public <D> MultiItemViewInfo parseData(D data) {
        if (data instanceof MultiItemViewInfo) {
            return (MultiItemViewInfo) data;
        }
        if (data instanceof GridInfo) {
            // Only the first item of the grid is read.
            ItemInfo gridInfo = ((GridInfo) data).items.get(0);
            setItemInfo(gridInfo);
            return TvViewJceConvert.convertItemInfoIfJce(MultiItemViewInfo.class, gridInfo);
        }
        if (data instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) data;
            setItemInfo(itemInfo);
            return TvViewJceConvert.convertItemInfoIfJce(MultiItemViewInfo.class, itemInfo);
        }
        return super.parseData(data);
    }

    /**
     * Idempotent: later calls return the same presenter. The hook runs after the crop region is
     * set and the view is attached, and before the presenter is added as a child.
     */
    protected final CropPosterTextPresenter createItemComponent() {
        if (itemComponent != null) {
            return itemComponent;
        }
        itemComponent = new CropPosterTextPresenter(408, 150, 150);
        itemComponent.setCropRegion(0, 20, 0, 60);
        itemComponent.onViewCreated(hiveView);
        onItemComponentCreated(itemComponent);
        addChild(itemComponent);
        return itemComponent;
    }

    protected void onItemComponentCreated(CropPosterTextPresenter presenter) {}

    protected abstract void bindViews(HiveView root, HiveView itemView);

    @Override
    public Action getAction() {
        // Returns null when no presenter exists or the poster is not focused.
        if (itemComponent != null && itemComponent.isFocusedState()) {
            return itemComponent.resolveAction();
        }
        return null;
    }
}
