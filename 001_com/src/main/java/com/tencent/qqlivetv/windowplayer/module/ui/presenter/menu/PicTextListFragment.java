/*
 * Provides the horizontal grid for the pic-text episode list. It creates a SafeHGridView with
 * fixed height, side padding and spacing from the constructor flag, and shares one recycled view
 * pool across instances through a static weak reference. hasCurrentSelection is true only when the
 * grid's selected position is also the adapter's focused position.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.SafeHGridView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextViewHolder;

import java.lang.ref.WeakReference;

public class PicTextListFragment<Data> extends GridViewListFragment<Data, PicTextAdapter<Data>, BaseGridView> {
    /**
     * A weak reference, so all live grids share one pool, and a new pool is made once the old one
     * has been collected.
     */
    private static WeakReference<RecyclerView.RecycledViewPool> recycledViewPoolRef;
    private final boolean largeSpacing;

    /**
     * Uses the smaller 15 design px spacing.
     */
    public PicTextListFragment() {
        this(false);
    }

    /**
     * Returns the shared pool or makes a new one. The new pool resets each PicTextViewHolder as it
     * is stored, so holders in the pool carry no state from their last use.
     */
    private static RecyclerView.RecycledViewPool getSharedRecycledViewPool() {
        RecyclerView.RecycledViewPool recycledViewPool;
        WeakReference<RecyclerView.RecycledViewPool> weakReference = recycledViewPoolRef;
        if (weakReference == null) {
            recycledViewPool = null;
        } else {
            recycledViewPool = weakReference.get();
        }
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool() {
                @Override
                public void putRecycledView(RecyclerView.ViewHolder viewHolder) {
                    super.putRecycledView(viewHolder);
                    if (viewHolder instanceof PicTextViewHolder) {
                        ((PicTextViewHolder) viewHolder).reset();
                    }
                }
            };
            recycledViewPoolRef = new WeakReference<>(recycledViewPool);
        }
        return recycledViewPool;
    }

    public boolean hasCurrentSelection() {
        View view = this.view;
        if (view == null || this.adapter == null) {
            return false;
        }
        int selectedPosition = ((BaseGridView) view).getSelectedPosition();
        // A selected position of -1 means no selection, so the result is false.
        if (selectedPosition == -1) {
            return false;
        }
        if (selectedPosition == ((PicTextAdapter) this.adapter).getFocusedPosition()) {
            return true;
        }
        return false;
    }

    @Override
    protected BaseGridView createView(Context context) {
        SafeHGridView safeHGridView = new SafeHGridView(context);
        // Grid height is 270 design px, item spacing is 36 or 15, and left and right padding is
        // 90.
        int designpx2px = AutoDesignUtils.designpx2px(270.0f);
        int designpx2px2 = AutoDesignUtils.designpx2px(this.largeSpacing ? 36.0f : 15.0f);
        int designpx2px3 = AutoDesignUtils.designpx2px(90.0f);
        safeHGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, designpx2px));
        safeHGridView.setPadding(designpx2px3, 0, designpx2px3, 0);
        safeHGridView.setItemSpacing(designpx2px2);
        // With clipping off, cells may draw outside the grid and its padding.
        safeHGridView.setClipChildren(false);
        safeHGridView.setClipToPadding(false);
        safeHGridView.setRecycledViewPool(getSharedRecycledViewPool());
        safeHGridView.setPreserveFocusAfterLayout(true);
        // Without an item animator, changes show at once, with no animation.
        safeHGridView.setItemAnimator(null);
        // Up to 10 offscreen views are kept for rebinding before the shared pool is used.
        safeHGridView.setItemViewCacheSize(10);
        safeHGridView.setHasFixedSize(true);
        return safeHGridView;
    }

    public PicTextListFragment(boolean largeSpacing) {
        this.largeSpacing = largeSpacing;
    }
}
