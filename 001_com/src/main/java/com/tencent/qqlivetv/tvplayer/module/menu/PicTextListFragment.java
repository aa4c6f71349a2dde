/*
 * Builds the horizontal grid that a picture-and-text list fragment uses as its view, sizing it
 * from the screen and tuning its recycling and focus behaviour. Every grid created here takes its
 * view holders from one static recycled-view pool. The pool is held weakly, so it is rebuilt once
 * no grid keeps it alive. When a holder is returned to that pool, its animation view is stopped.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.tvplayer.module.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextViewHolder;
import com.tencent.qqlivetv.widget.SafeHGridView;

import java.lang.ref.WeakReference;

/** 针对该页面进行优化的列表 */
public class PicTextListFragment<Data> extends GridViewListFragment<Data, PicTextAdapter<Data>, BaseGridView> {
    /**
     * Weak, so the shared pool can be collected when no grid references it; null until the first
     * call to getSharedViewPool.
     */
    @Nullable
    private static WeakReference<RecyclerView.RecycledViewPool> sSharedViewPool = null;

    @NonNull
    private static RecyclerView.RecycledViewPool getSharedViewPool() {
        // Reuses the pool while some grid still holds it; a null or cleared reference leads to a
        // new pool.
        RecyclerView.RecycledViewPool OBJ = sSharedViewPool == null ? null : sSharedViewPool.get();
        if (OBJ == null) {
            OBJ = new RecyclerView.RecycledViewPool() {
                @Override
                public void putRecycledView(RecyclerView.ViewHolder scrap) {
                    super.putRecycledView(scrap);
                    // Stops the holder's animation as it is parked in the pool, so an item that is
                    // off screen is not left animating.
                    if (scrap instanceof PicTextViewHolder) {
                        ((PicTextViewHolder) scrap).plistAnimationView.stopAnimation();
                    }
                }
            };
            sSharedViewPool = new WeakReference<>(OBJ);
        }
        return OBJ;
    }

    @NonNull
    @Override
    protected BaseGridView onCreateView(@NonNull Context context) {
        SafeHGridView view = new SafeHGridView(context);
        // Height and spacing scale with the screen and are truncated by the int cast; for a
        // 1920-pixel-wide screen, itemSpacing is 1920 * 0.0078125 = 15 pixels.
        int height = (int) (AppUtils.getScreenHeight(context) * 0.25555555555555554f);
        int itemSpacing = (int) (AppUtils.getScreenWidth(context) * 0.0078125f);
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.player_menu_margin_left);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        view.setItemSpacing(itemSpacing);
        // With clipping off, items may draw past the grid bounds and into the horizontal padding.
        view.setClipChildren(false);
        view.setClipToPadding(false);
        // Sharing the static pool lets holders move between grid instances instead of being
        // inflated again for each grid.
        view.setRecycledViewPool(getSharedViewPool());
        view.setPreserveFocusAfterLayout(true);
        // Without an item animator, data changes update items with no change animations.
        view.setItemAnimator(null);
        view.setItemViewCacheSize(10);
        view.setHasFixedSize(true);
        return view;
    }

}
