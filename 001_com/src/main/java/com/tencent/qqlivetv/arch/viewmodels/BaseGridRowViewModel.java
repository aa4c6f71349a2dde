/*
 * Adapts rows for a parent RecyclerView, where each row is either a horizontal grid or a tiled
 * layout, chosen per position by the card type a subclass returns. Subclasses supply the card
 * type, the margins, an optional fixed height and the tiled layout info. updateItemView turns
 * these into layout params and a fresh child adapter, and bindItemView hooks up selection and any
 * pending selection. Child selections inside a row are forwarded to one shared listener with the
 * row's adapter position added. State set during update and bind is torn down in pairs: the
 * selection listener on detach, and the adapter and recycled view pool on recycle.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.preload.PreloadThreadUtil;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseGridRowViewModel<T extends ComponentViewHolder> extends AbstractItemPresenter<T> {
    /**
     * Wraps the outer listener for a horizontal grid row. It reports the row's parent RecyclerView
     * and the row's adapter position, and passes the child's position as the sub-position, so the
     * outer listener sees row and column together. The incoming recyclerView and subPosition are
     * dropped.
     */
    private static class ChildSelectedListener extends OnChildSelectedListener {
        OnChildSelectedListener listener;
        RecyclerView.ViewHolder holder;

        ChildSelectedListener(OnChildSelectedListener listener2, RecyclerView.ViewHolder holder2) {
            this.listener = listener2;
            this.holder = holder2;
        }

        @Override
        public void onChildSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subPosition) {
            OnChildSelectedListener onChildSelectedListener = this.listener;
            if (onChildSelectedListener != null) {
                onChildSelectedListener.onChildSelected((RecyclerView) this.holder.itemView.getParent(),
                        viewHolder, this.holder.getAdapterPosition(), position);
            }
        }
    }

    protected static class RowViewHolder extends RecyclerView.ViewHolder {
        public RowViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Does the same translation as ChildSelectedListener for a tiled row, whose callback arrives
     * through the TvRecyclerViewGroup listener type instead of the grid listener.
     */
    private static class TiledChildListener
            implements TvRecyclerViewGroup.OnChildViewHolderSelectedListener {
        private OnChildSelectedListener listener;
        private RecyclerView.ViewHolder holder;

        public TiledChildListener(OnChildSelectedListener listener2, RecyclerView.ViewHolder holder2) {
            this.listener = listener2;
            this.holder = holder2;
        }

        @Override
        public void onChildViewHolderSelected(
                TvRecyclerViewGroup group,
                RecyclerView.ViewHolder viewHolder,
                int position,
                int subPosition) {
            OnChildSelectedListener onChildSelectedListener = this.listener;
            if (onChildSelectedListener != null) {
                onChildSelectedListener.onChildSelected((RecyclerView) this.holder.itemView.getParent(), viewHolder,
                        this.holder.getAdapterPosition(), position);
            }
        }
    }

    /**
     * Two scratch rects shared by all instances and reused on every updateItemView call.
     * pickMarginRect picks one by simplified mode, and the rect is cleared before each fill, so
     * its values mean something only during that call.
     */
    private static final Rect tempRectA = new Rect();
    private static final Rect tempRectB = new Rect();
    private WeakReference<TVLifecycleOwner> lifecycleRef;
    private OnChildSelectedListener selectListener;
    /**
     * One-shot selection request: pendingSelection is applied only when the row at pendingPosition
     * is bound, then both fields reset to -1, meaning none.
     */
    private int pendingPosition = -1;
    private int pendingSelection = -1;
    private boolean wrapContent = false;

    private Rect pickMarginRect() {
        if (PreloadThreadUtil.isSimplifiedMode()) {
            return tempRectA;
        }
        return tempRectB;
    }

    @Override
    public TVLifecycleOwner getLifecycleOwner(RecyclerView.ViewHolder viewHolder) {
        if (this.lifecycleRef != null) {
            return this.lifecycleRef.get();
        }
        return null;
    }

    /**
     * Receives an empty rect and fills it in design pixels; sides left unset stay 0.
     * updateItemView converts each side to real pixels for the row margins.
     */
    public abstract void fillMarginRect(Rect rect, int position);

    public abstract int getCardType(int position);

    /**
     * A negative result makes updateItemView use wrap-content height; zero or more is a height in
     * design pixels.
     */
    public int getFixedHeight(int position) {
        return -1;
    }

    public abstract List<IntValueList> getLayoutInfoList(int position);

    /**
     * Example: after setPendingSelection(4, 2), position 4 yields 2 and every other position
     * yields -1.
     */
    public int getPendingSelection(int position) {
        if (position == this.pendingPosition) {
            return this.pendingSelection;
        }
        return -1;
    }

    public void setPendingSelection(int pendingPosition2, int pendingSelection2) {
        this.pendingPosition = pendingPosition2;
        this.pendingSelection = pendingSelection2;
    }

    public void setSelectListener(OnChildSelectedListener onChildSelectedListener) {
        this.selectListener = onChildSelectedListener;
    }

    public void setLifecycleRef(WeakReference<TVLifecycleOwner> lifecycleRef) {
        this.lifecycleRef = lifecycleRef;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    public int getViewTypeAt(int position) {
        // The card type passes through ViewTypeCodec.keepType here. The create, update, bind,
        // show, detach and recycle methods all dispatch on ViewTypeCodec.decodeBase of the view
        // type: 502 selects the tiled layout, and any other value selects the horizontal grid.
        return ViewTypeCodec.keepType(getCardType(position));
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // Grid branch: binds the grid, installs a new wrapper listener for this holder, then
        // consumes any pending selection for this position.
        if (ViewTypeCodec.decodeBase(viewHolder.getItemViewType()) != 502) {
            ((RecyclerView) viewHolder.itemView).bind();
            ((HorizontalGridView) viewHolder.itemView).setFocusScrollStrategy(0);
            ((HorizontalGridView) viewHolder.itemView).setOnChildViewHolderSelectedListener(new ChildSelectedListener(
                    this.selectListener, viewHolder));
            int pendingSelection2 = getPendingSelection(position);
            if (pendingSelection2 != -1) {
                ((HorizontalGridView) viewHolder.itemView).setSelectedPosition(pendingSelection2);
                // Clearing here keeps a later rebind of the same position from jumping back to
                // that child.
                setPendingSelection(-1, -1);
                return;
            }
            return;
        }
        ((TvRecycleTiledLayout) viewHolder.itemView).bindUnboundHolders();
        ((TvRecycleTiledLayout) viewHolder.itemView).setOnChildViewHolderSelectedListener(new TiledChildListener(
                this.selectListener, viewHolder));
        // The tiled branch mirrors the grid branch, binding its unbound child holders and
        // consuming the pending selection the same way.
        int pendingSelection3 = getPendingSelection(position);
        if (pendingSelection3 != -1) {
            ((TvRecycleTiledLayout) viewHolder.itemView).setSelectedPosition(pendingSelection3);
            setPendingSelection(-1, -1);
        }
    }

    @Override
    public void updateItemView(RecyclerView.ViewHolder viewHolder, int position) {
        int cardType = ViewTypeCodec.decodeBase(viewHolder.getItemViewType());
        // The rect is cleared first so that values from a previous row, which used the same static
        // rect, cannot leak into this one.
        Rect pickMarginRect = pickMarginRect();
        pickMarginRect.setEmpty();
        fillMarginRect(pickMarginRect, position);
        int fixedHeight = getFixedHeight(position);
        // Example: a fixed height of 200 gives designpx2px(200), while the default -1 becomes -2,
        // the wrap-content constant for layout params.
        if (fixedHeight < 0) {
            fixedHeight = -2;
        } else {
            fixedHeight = AutoDesignUtils.designpx2px(fixedHeight);
        }
        // Width is -1 (match parent) unless setWrapContent(true) was called, in which case it is
        // -2 (wrap content).
        int width = !wrapContent ? -1 : -2;
        ViewGroup.MarginLayoutParams gridLayoutParams = new GridLayoutManager.LayoutParams(width, fixedHeight);
        gridLayoutParams.leftMargin = AutoDesignUtils.designpx2px(pickMarginRect.left);
        gridLayoutParams.topMargin = AutoDesignUtils.designpx2px(pickMarginRect.top);
        gridLayoutParams.rightMargin = AutoDesignUtils.designpx2px(pickMarginRect.right);
        gridLayoutParams.bottomMargin = AutoDesignUtils.designpx2px(pickMarginRect.bottom);
        // For card type 501 the grid gets extra layout space equal to the larger converted side
        // margin; for example, side margins of 20 and 32 give 32.
        if (cardType == 501) {
            ((BaseGridView) viewHolder.itemView).setExtraLayoutSpace(
                    Math.max(gridLayoutParams.rightMargin, gridLayoutParams.leftMargin));
        }
        viewHolder.itemView.setLayoutParams(gridLayoutParams);
        if (cardType != 502) {
            // Each update creates a new child adapter and takes the pool from
            // getRecycledViewPool2; onItemViewRecycled drops both.
            VerticalRowView.ItemAdapter adapter = createItemAdapter(viewHolder);
            ((RecyclerView) viewHolder.itemView).setRecycledViewPool(getRecycledViewPool2());
            ((RecyclerView) viewHolder.itemView).setAdapter(adapter);
            return;
        }
        VerticalRowView.ItemAdapter adapter2 = createItemAdapter(viewHolder);
        ((TvRecycleTiledLayout) viewHolder.itemView).setRecycledViewPool(getRecycledViewPool2());
        ((TvRecycleTiledLayout) viewHolder.itemView).setAdapter(adapter2);
        // Only tiled rows use layout info, which is fetched for this position and set after the
        // adapter.
        List<IntValueList> layoutInfoList = getLayoutInfoList(position);
        ((TvRecycleTiledLayout) viewHolder.itemView).setLayoutInfo(layoutInfoList);
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup viewGroup, int viewType) {
        View view;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext().getApplicationContext());
        if (ViewTypeCodec.decodeBase(viewType) != 502) {
            view = from.inflate(R.layout.view_horizontal_grid_row, viewGroup, false);
            // The grid container is made non-focusable, leaving focus to its child views; item
            // animations are off and its size may vary with content.
            HorizontalGridView horizontalGridView2 = (HorizontalGridView) view;
            horizontalGridView2.setHasFixedSize(false);
            horizontalGridView2.setItemAnimator(null);
            horizontalGridView2.setFocusable(false);
            horizontalGridView2.setFocusableInTouchMode(false);
        } else {
            view = from.inflate(R.layout.view_tiled_row, viewGroup, false);
        }
        return new RowViewHolder(view);
    }

    @Override
    public void onItemViewShown(RecyclerView.ViewHolder viewHolder) {
        if (ViewTypeCodec.decodeBase(viewHolder.getItemViewType()) != 502) {
            // Moves a row back to its first child when it is shown with a later child selected.
            // The tiled row checks its focus position rather than its selected position.
            if (((BaseGridView) viewHolder.itemView).getSelectedPosition() > 0) {
                ((BaseGridView) viewHolder.itemView).setSelectedPosition(0);
            }
        } else if (((TvRecycleTiledLayout) viewHolder.itemView).getFocusPosition() > 0) {
            ((TvRecycleTiledLayout) viewHolder.itemView).setSelectedPosition(0);
        }
    }

    @Override
    public void onItemViewDetached(RecyclerView.ViewHolder viewHolder) {
        // Undoes bindItemView: it unbinds the children and clears the listener that bind
        // installed, releasing the wrapper that holds this holder and the outer listener.
        if (ViewTypeCodec.decodeBase(viewHolder.getItemViewType()) != 502) {
            ((RecyclerView) viewHolder.itemView).unbind();
            ((BaseGridView) viewHolder.itemView).setWindowAlignment(3);
            ((BaseGridView) viewHolder.itemView).setOnChildViewHolderSelectedListener(null);
            return;
        }
        ((TvRecycleTiledLayout) viewHolder.itemView).unbindAllHolders();
        ((TvRecycleTiledLayout) viewHolder.itemView).setOnChildViewHolderSelectedListener(null);
    }

    @Override
    public void onItemViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Undoes updateItemView by dropping the adapter, any view cache extension and the pool, so
        // a recycled row holds none of them until its next update.
        if (ViewTypeCodec.decodeBase(viewHolder.getItemViewType()) != 502) {
            ((RecyclerView) viewHolder.itemView).setAdapter(null);
            ((RecyclerView) viewHolder.itemView).setViewCacheExtension(null);
            ((RecyclerView) viewHolder.itemView).setRecycledViewPool(null);
            return;
        }
        ((TvRecycleTiledLayout) viewHolder.itemView).setAdapter(null);
        ((TvRecycleTiledLayout) viewHolder.itemView).setViewCacheExtension(null);
        ((TvRecycleTiledLayout) viewHolder.itemView).setRecycledViewPool(null);
    }
}
