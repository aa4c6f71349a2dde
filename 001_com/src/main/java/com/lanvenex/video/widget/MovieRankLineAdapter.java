/*
 * Row adapter for one ranking list's ItemInfo entries. Every holder wraps a new
 * TextBellowPicViewModel. Binding decodes a PosterViewInfo for items whose view type is 1, and
 * view types are packed with ViewTypeCodec. Clicks start the item's action through FrameManager
 * and report the click with the provider's index, but only after registerGroupItemCallback has
 * been called, as MovieRankAdapter does right after construction. The context is cast both to
 * TVLifecycleOwner and to Activity, so it must be both.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.ui.BaseListAdapter;

import app.viewconvert.ViewTypeCodec;

import app.home.layout.TvViewJceConvert;

import app.ranking.RankListStatReporter;
import app.ranking.RankingListData;

import poster3.TextBellowPicViewModel;

public class MovieRankLineAdapter extends BaseListAdapter<ItemInfo> {
    private List<ItemInfo> items;
    public WeakReference<Context> contextRef;
    public RankingListData dataProvider;

    public MovieRankLineAdapter(WeakReference<Context> contextRef, List<ItemInfo> items, RankingListData dataProvider) {
        this.contextRef = contextRef;
        this.items = items;
        setItems(items);
        // Requires the context to implement TVLifecycleOwner.
        setLifecycleOwner((TVLifecycleOwner) contextRef.get());
        this.dataProvider = dataProvider;
    }

    @Override
    public ItemInfo getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is not consulted; every holder uses the same view model class.
        TextBellowPicViewModel itemModel = new TextBellowPicViewModel();
        itemModel.createView(viewGroup);
        return new ComponentViewHolder(itemModel);
    }

    public void registerGroupItemCallback() {
        if (groupItemCallback != null)
            addListener(groupItemCallback);
    }

    private RecyclerItemEventListener groupItemCallback = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            // Null holders are ignored, and the cast assumes holders come from onCreateViewHolder.
            if (viewHolder != null) {
                ComponentViewHolder vh = (ComponentViewHolder) viewHolder;
                Action action = vh.getViewModel().resolveAction();
                TVCommonLog.i("MovieRankLineAdapter", "clicked movie action = " + action + " mContextRef.get() " + contextRef.get());
                // If the view model resolves no action, the click does nothing and no report is
                // sent.
                if (action != null && contextRef != null) {
                    FrameManager.getInstance().startAction((Activity) contextRef.get(), action.getActionId(),
                            CommonUtils2.toActionValueMap(action));
                    // Reported after the action starts, tagged with the provider's current index.
                    RankListStatReporter.reportPageClick(dataProvider.getIndex(), vh.getViewModel().getReportInfo());
                }
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            TVCommonLog.i("MovieRankLineAdapter", "mGroupItemCallback onFocusChange() holder:" + viewHolder + ",hasFocus:" + hasFocus);
        }
    };

    @Override
    public void bindItem(int i, ItemInfo itemInfo, TvViewModel itemViewModel) {
        // Only view type 1 is bound; any other item leaves the view model with its previous data.
        if (itemInfo != null && itemInfo.view != null && itemInfo.view.viewType == 1) {
            PosterViewInfo posterViewInfo = TvViewJceConvert.convertBytes(PosterViewInfo.class, itemInfo.view.viewData);
            itemViewModel.setItemInfo(itemInfo);
            itemViewModel.onDataSet(posterViewInfo);
        }
    }

    public int getBindMode(int i, ItemInfo itemInfo, ItemViewModel itemViewModel) {
        // Returns 3 for every item, whatever the arguments.
        return 3;
    }

    @Override
    public void bindViewHolder(ComponentViewHolder viewHolder, int position, List<Object> payloads) {
        super.bindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = getItem(position);
        if (itemInfo == null || itemInfo.view == null) {
            // A null item, or an item without a view, is encoded with view type -1.
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        } else {
            // The item has a view here.
            return ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
        }
    }
}
