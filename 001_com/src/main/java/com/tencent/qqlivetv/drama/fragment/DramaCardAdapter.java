package com.tencent.qqlivetv.drama.fragment;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.List;

import app.adapter.RecyclerItemEventListener;
import app.itemlist.ItemInfoAdapter;

/**
 * Cards of the drama list: one card view model per item (by the item's view type), bound to the
 * host page's lifecycle; the card that plays is shown selected.
 */
class DramaCardAdapter extends ItemInfoAdapter {
    private int selection = -1;
    // The page's image loader; the card view models load their images with it.
    private RequestManager requestManager;

    public void setData(List<ItemInfo> items) {
        setItems(items);
    }

    public void setOnItemClickListener(RecyclerItemEventListener listener) {
        addListener(listener);
    }

    public void setHost(TVLifecycleOwner host) {
        setLifecycleOwner(host);
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Shows the card at the position as the selected one; false when it already was.
     */
    public boolean updateSelection(int position) {
        if (position == selection) {
            return false;
        }
        int old = selection;
        selection = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
        return true;
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);
        holder.itemView.setSelected(position == selection);
    }
}
