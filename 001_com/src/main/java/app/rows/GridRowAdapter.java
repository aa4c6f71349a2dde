/*
 * Builds and manages the nested horizontal grid used for special rows. createSpecialViewHolder
 * creates a one-row DrawEasyHorizontalGridView and runs configureView on it. bindSpecialHolderData
 * gives the grid a sub-adapter, a ViewCache and the shared recycled pool. onSpecialViewDetached
 * removes all three after returning the cached child holders to the pool. onSpecialViewRecycled
 * unbinds the grid and resets its alignment and selection listener, so a reused grid keeps nothing
 * from its previous row.
 */
package app.rows;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.preload.ViewCache;
import app.ui.PreloadUtils;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.DrawEasyHorizontalGridView;
import com.tencent.qqlivetv.widget.DelegateAdapter.ViewHolderAdapter;
import com.tencent.qqlivetv.widget.PlaceHolderManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class GridRowAdapter<Data, T extends ComponentViewHolder> extends RowAdapter<Data, T> {

    @Override
    public void onSpecialViewFailedToRecycle(RecyclerView.ViewHolder holder) {
        super.onSpecialViewFailedToRecycle(holder);
    }

    @Override
    public void bindSpecialHolder(RecyclerView.ViewHolder holder, Data itemInfo) {
        // Binds the grid on each bind and resets its focus scroll strategy to 0.
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        ((RecyclerView) holder.itemView).bind();
        ((HorizontalGridView) holder.itemView).setFocusScrollStrategy(0);
    }

    @SuppressLint("WrongThread")
    @Override
    public void bindSpecialHolderData(RecyclerView.ViewHolder holder, Data itemInfo) {
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        // The cache and pool are installed before the adapter, the reverse of the order
        // onSpecialViewDetached removes them.
        ViewHolderAdapter children = createSubAdapter(holder, itemInfo);

        ((RecyclerView) holder.itemView).setViewCacheExtension(new ViewCache());
        ((RecyclerView) holder.itemView).setRecycledViewPool(getCallback());
        ((RecyclerView) holder.itemView).setAdapter(children);
    }

    @Override
    public RecyclerView.ViewHolder createSpecialViewHolder(ViewGroup parent, int viewType) {
        // The grid is built on the application context, not the parent's context.
        RecyclerView view = new DrawEasyHorizontalGridView(parent.getContext().getApplicationContext());
        configureView((DrawEasyHorizontalGridView) view);
        return new GridViewHolder(view);
    }

    @Override
    public void onSpecialViewAttached(RecyclerView.ViewHolder holder) {
        super.onSpecialViewAttached(holder);
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        // A reattached grid always starts with its first item selected.
        if (((BaseGridView) holder.itemView).getSelectedPosition() > 0) {
            ((BaseGridView) holder.itemView).setSelectedPosition(0);
        }
    }

    @Override
    public void onSpecialViewRecycled(RecyclerView.ViewHolder holder) {
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        ((RecyclerView) holder.itemView).unbind();
        ((BaseGridView) holder.itemView).setWindowAlignment(3);
        ((BaseGridView) holder.itemView).setOnChildViewHolderSelectedListener(null);
    }

    @SuppressLint("WrongThread")
    @Override
    public void onSpecialViewDetached(RecyclerView.ViewHolder holder) {
        // The adapter is read before it is cleared, because recycleCachedViews needs it to recycle
        // the cached holders.
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        ((RecyclerView) holder.itemView).unbindAsync();
        recycleCachedViews(holder, ((RecyclerView) holder.itemView).getAdapter());
        ((RecyclerView) holder.itemView).setAdapter(null);
        ((RecyclerView) holder.itemView).setViewCacheExtension(null);
        ((RecyclerView) holder.itemView).setRecycledViewPool(null);
    }

    // Hands the holders kept in the row's view cache back to the shared pool
    private void recycleCachedViews(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        RecyclerView.ViewCacheExtension cache = ((RecyclerView) holder.itemView).getViewCacheExtension();
        if (cache instanceof ViewCache) {
            SparseArray<RecyclerView.ViewHolder> releasedViews = ((ViewCache) cache).removeAllCached();
            if (releasedViews == null) return;
            // A null result means nothing was cached; entries are released from the last to the
            // first.
            for (int i = releasedViews.size() - 1; i >= 0; i--) {
                RecyclerView.ViewHolder cachedView = releasedViews.valueAt(i);
                releaseCachedHolder(adapter, cachedView);
            }
        }
    }

    /**
     * Null entries are skipped; each holder is recycled by the adapter before it goes into the
     * pool, and it is dropped when there is no pool.
     */
    private void releaseCachedHolder(RecyclerView.Adapter adapter, RecyclerView.ViewHolder cachedView) {
        if (cachedView == null) return;
        adapter.onViewRecycled(cachedView);
        if (getCallback() != null) {
            getCallback().putRecycledView(cachedView);
        }
    }

    protected void configureView(DrawEasyHorizontalGridView view) {
        view.setClickable(false);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        // The grid has a single row, does not take focus itself and does not animate items.
        view.setRowHeight(-2);
        view.setNumRows(1);
        view.setHasFixedSize(false);
        view.setItemAnimator(null);
        view.setFocusable(false);
        // Lays out 200 design pixels beyond the visible area when preloading is on, and 90 when it
        // is off.
        if (PreloadUtils.isEnabled()) {
            view.setExtraLayoutSpace(AutoDesignUtils.designpx2px(200f));
        } else {
            view.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
        }
        new PlaceHolderManager().attach(view);
        view.setFocusableInTouchMode(false);
        // Focus may leave the grid in both directions, child pruning is off, and the subclass sets
        // the item spacing.
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) view.getLayoutManager()).setFocusOutAllowed(true, true);
            ((GridLayoutManager) view.getLayoutManager()).setPruneChild(false);
            ((GridLayoutManager) view.getLayoutManager()).setHorizontalSpacing(getItemSpacing());
        }
    }

    /**
     * Spacing in pixels; it is read while each grid is created, from createSpecialViewHolder.
     */
    public abstract int getItemSpacing();

    private static class GridViewHolder extends RecyclerView.ViewHolder {
        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
