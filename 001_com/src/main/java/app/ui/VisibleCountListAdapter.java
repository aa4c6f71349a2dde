/*
 * List adapter whose item count can be capped by setVisibleCount. Each way of putting new items in
 * resets the cap to -1 before the base adapter runs. Each attached item view is made visible
 * again.
 */
package app.ui;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import java.util.List;

import ui.diff.UpdateSource;

/**
 *
 * a list adapter whose item count can be overridden; setting new items resets it
 *
 */
public class VisibleCountListAdapter extends LegacyItemAdapter {
    /**
     * -1 means no cap, and getItemCount falls back to the base count.
     */
    private int visibleCount = -1;

    @Override
    public void replaceItemsAsync(List<ItemInfo> itemInfos, UpdateSource updateSource) {
        // Resetting before the base call means the new items are counted in full unless a cap is
        // set again afterwards.
        visibleCount = -1;
        super.replaceItemsAsync(itemInfos, updateSource);
    }

    @Override
    public void setItems(List<ItemInfo> itemInfos) {
        visibleCount = -1;
        super.setItems(itemInfos);
    }

    @Override
    public void setItemsNotify(List<ItemInfo> itemInfos, boolean isReplace) {
        visibleCount = -1;
        super.setItemsNotify(itemInfos, isReplace);
    }

    @Override
    public void setItemsWithPayload(List<ItemInfo> itemInfos, boolean updateOnly, Object payload) {
        visibleCount = -1;
        super.setItemsWithPayload(itemInfos, updateOnly, payload);
    }

    public void setVisibleCount(int count) {
        visibleCount = count;
    }

    @Override
    public int getItemCount() {
        // With ten items and setVisibleCount(3), the count is 3; with setVisibleCount(0) it is 0;
        // any negative value restores the base count.
        return (visibleCount < 0) ? super.getItemCount() : visibleCount;
    }

    @Override
    public void onViewAttachedToWindow(ComponentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forced visible after the base attach, so a view that was hidden earlier shows again when
        // it is reused.
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
