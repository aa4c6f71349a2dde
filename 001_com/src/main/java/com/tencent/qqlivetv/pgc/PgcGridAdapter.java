package com.tencent.qqlivetv.pgc;

import android.content.Context;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;
import layout.items.ItemEventListener;

/**
 * The item grid of a creator's collection page (PgcCPCollectionActivity): one holder
 * (TabViewHolder) per item of the selected tab, with the view model of the item's view type. The
 * item event listener hears the clicks and focus changes, and onBind after each item is bound.
 */
public class PgcGridAdapter extends BaseListAdapter<ItemInfo> implements ExposureHelper.DataProvider {

    private WeakReference<Context> contextRef;

    private ItemEventListener itemEventListener;

    public void bindContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void bindLifecycle(TVLifecycleOwner owner) {
        setLifecycleOwner(owner);
    }

    public void setItemEventListener(ItemEventListener listener) {
        itemEventListener = listener;
        addListener(listener);
    }

    public void setData(List<ItemInfo> data) {
        setItems(data == null ? Collections.<ItemInfo>emptyList() : data);
    }

    /**
     * The items shown, in order (the data its exposure binding reports).
     */
    @Override
    public List<ItemInfo> getDataList() {
        int count = getItemCount();
        java.util.ArrayList<ItemInfo> data = new java.util.ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            data.add(getItem(i));
        }
        return data;
    }

    /**
     * Items without a view all share one type, encoded with viewType -1.
     */
    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = getItem(position);
        if (itemInfo != null && itemInfo.view != null) {
            View view = itemInfo.view;
            return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolder(parent, viewType, TabViewHolder::new, null, TabViewHolder.class);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);
        if (itemEventListener != null) {
            itemEventListener.onBind(holder);
        }
    }
}
